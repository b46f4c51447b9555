/*
 * Shows a paged list of messages for one sender and type, both taken from the launching intent, in
 * a pull-to-refresh list. onResume, pull-down, the reload button and handler message 0 all call
 * refreshList(true), which resets paging. Scrolling to the end calls refreshList(false).
 * refreshList turns currentPage into an inclusive 1-based range and starts
 * GetSystemMessageAsyncTask. Its callback, getMessageListResult, builds or feeds the adapter and
 * moves to the next page only when a full page arrives. Tapping a row sends a status change and,
 * if the message has no wap url, opens the order detail screen.
 */
package com.allezo.business.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allezo.business.R;
import com.allezo.business.adapter.DeliveryRemindAdapter;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.main.MainMessageModel;
import com.allezo.business.net.ChangeMessageStatusAsyncTask;
import com.allezo.business.net.GetSystemMessageAsyncTask;
import com.allezo.business.refresh.PullToRefreshBase;
import com.allezo.business.refresh.PullToRefreshListView;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

/**
 * <p/>
 * 发货订单提醒列表界面
 */
public class OrderMessageListActivity extends BaseActivity implements View.OnClickListener, GetSystemMessageAsyncTask.GetMainMessageListListener, PullToRefreshBase.OnRefreshListener<ListView>, ChangeMessageStatusAsyncTask.ChangeMessageListener {
    /**
     * Null means the next result builds a new adapter and sets it on the list; refreshList(true)
     * clears it so a reload replaces the whole list.
     */
    private DeliveryRemindAdapter deliveryRemindAdapter = null;
    private ListView listView = null;
    /**
     * Zero-based index of the next page to request; only getMessageListResult advances it, after a
     * full page.
     */
    private int currentPage = 0;//当前页数
    private int dataNum = 20;   //每页请求的数据数量
    /**
     * fromNum and toNum are the inclusive, 1-based range sent to the server: page 0 gives 1 to 20,
     * and page 1 gives 21 to 40.
     */
    private int fromNum = 0;
    private int toNum = 0;
    private PullToRefreshListView orderListRefreshView;
    private String sendway;                                //获取消息列表
    private String typeid;                                //根据消息类别，获取消息列表
    private String name;
    private LinearLayout network_none;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws.
        sendway = this.getIntent().getExtras().getString("sendway");
        typeid = this.getIntent().getExtras().getString("typeid");
        name = this.getIntent().getExtras().getString("name");

        // initView looks views up by id, so it must run after setContentView; the first fetch
        // happens in onResume, not here.
        setContentView(R.layout.delivery_remind_main);
        setClickListener(this);
        initBaseView();
        initView();
    }

    private void initView() {
        showLeftImg(R.drawable.bbs_return);
        setTitleText(name); //设置标题

        orderListRefreshView = (PullToRefreshListView) findViewById(R.id.listView);
        listView = orderListRefreshView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.transparent);
        listView.setDivider(ContextCompat.getDrawable(this, R.drawable.transparent));
        listView.setDividerHeight(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);//设置overScrollMode属性为  OVER_SCROLL_NEVER  不显示滑动到头及底部时,滑到边界阴影

        //下拉刷新上拉加载对象
        orderListRefreshView.setOnRefreshListener(this);
        // 设置上拉加载更多是否可用
        orderListRefreshView.setPullLoadEnabled(false);
        // 设置滚动到底自动加载是否可用
        orderListRefreshView.setScrollLoadEnabled(true);

        listView.setOnItemClickListener(new ListItemClickListener());
        // A long press reveals the row's delete control; returning true consumes the event, so no
        // item click follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                arg1.findViewById(R.id.message_del).setVisibility(View.VISIBLE);
                return true;
            }
        });
        network_none = (LinearLayout) findViewById(R.id.network_none_ordermessage);

        findViewById(R.id.reload).setOnClickListener(this);
    }

    /**
     * Runs after every fetch result, success or failure, so both loading indicators always stop;
     * isHasMore decides whether scrolling to the end keeps loading.
     */
    public void setRefreshViewState(boolean isHasMore) {
        // 停止刷新、加载更多
        orderListRefreshView.onPullDownRefreshComplete();
        orderListRefreshView.onPullUpRefreshComplete();
        // 设置最后刷新时间
        orderListRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
        //设置可否加载更多
        orderListRefreshView.setHasMoreData(isHasMore);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.reload:
                // The reload button, shown while offline, restarts from page 0.
                refreshList(true);
                break;
        }
    }

    //listView item点击事件
    class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            MainMessageModel mainMessageModel = (MainMessageModel) adapterView.getAdapter().getItem(position);

            //更新消息状态
            ChangeMessageStatusAsyncTask changeMessageStatusAsyncTask = new ChangeMessageStatusAsyncTask(
                    OrderMessageListActivity.this, mainMessageModel.getMessageid(), "3", XFJYUtils.loginInfoModel.getToken());
            changeMessageStatusAsyncTask.setChangeMessageListener(OrderMessageListActivity.this);
            changeMessageStatusAsyncTask.execute();

            // A null, empty or literal "null" wap url counts as absent; only then is the detail
            // screen opened, with the message's connect id passed as the order code.
            if (mainMessageModel.getWapurl() == null || mainMessageModel.getWapurl().equals("") || mainMessageModel.getWapurl().equals("null")) {
                //进入该信息的详情页面
                Intent orderManageDetailIntent = new Intent(OrderMessageListActivity.this, OrderManageDetailActivity.class);
                orderManageDetailIntent.putExtra("ordercode", mainMessageModel.getConnectid());
                startActivity(orderManageDetailIntent);
            }
        }
    }

    private void refreshList(boolean isRefresh) {
        // When offline, the placeholder replaces the list and no request is sent, so the page
        // counters stay as they were.
        if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
            network_none.setVisibility(View.VISIBLE);
            orderListRefreshView.setVisibility(View.GONE);
        } else {
            if (isRefresh) {
                currentPage = 0;
                deliveryRemindAdapter = null;
            }
            //列表分页
            fromNum = currentPage * dataNum + 1;
            toNum = fromNum + dataNum - 1;
            GetSystemMessageAsyncTask getSystemMessageAsyncTask;
            getSystemMessageAsyncTask = new GetSystemMessageAsyncTask(OrderMessageListActivity.this, XFJYUtils.loginInfoModel.getToken(), sendway, typeid, fromNum, toNum);
            getSystemMessageAsyncTask.setGetMessageListListener(OrderMessageListActivity.this);
            getSystemMessageAsyncTask.execute((Void) null);
        }
    }

    //刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList(true);
    }

    //加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshList(false);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshList(true);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display as well as every return to this screen, so the list is reloaded
        // from page 0 each time.
        refreshList(true);
    }

    @Override
    public void getMessageListResult(ArrayList<MainMessageModel> mainMessageModelList) {
        boolean isHasMore = false;
        if (mainMessageModelList != null) {
            network_none.setVisibility(View.GONE);
            orderListRefreshView.setVisibility(View.VISIBLE);
            // A refresh cleared the adapter, so the first page builds a new one; later pages hand
            // their batch to the existing adapter.
            if (deliveryRemindAdapter == null) {
                deliveryRemindAdapter = new DeliveryRemindAdapter(OrderMessageListActivity.this, mainMessageModelList, mHandler);
                listView.setAdapter(deliveryRemindAdapter);
            } else {
                deliveryRemindAdapter.refreshList(mainMessageModelList);//刷新时，直接更新数据源
            }

            // A full page of 20 may mean more data, so the page advances and scroll loading stays
            // on; 7 items would stop it. If the last page holds exactly 20, one more request is
            // made and its shorter result turns loading off.
            if (mainMessageModelList.size() >= dataNum) {
                currentPage++;
                isHasMore = true;
            } else {
                isHasMore = false;
            }
        } else {
            // A null list means the fetch failed; the adapter and page stay unchanged, and
            // isHasMore stays false, so scroll loading stops.
            Tools.showToast(OrderMessageListActivity.this, "数据获取失败，请检查网络连接");
        }
        //设置刷新视图状态
        setRefreshViewState(isHasMore);
    }

    @Override
    public void changeMessageResult(String resultCode) {

    }
}
