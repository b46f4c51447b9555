/*
 * Shows a paged, pull-to-refresh list of messages for the sendway and typeid passed in the
 * launching intent, and opens a detail screen for a tapped item. Every load goes through
 * refreshList. It checks connectivity, turns currentPage and dataNum into a 1-based inclusive row
 * range, and starts a GetSystemMessageAsyncTask with this activity as the listener.
 * getMessageListResult then either builds the adapter or hands the rows to the existing one,
 * advances currentPage when a full page arrives, and always ends the refresh state. A full reload
 * from page 0 runs on each onResume, on pull-down, on the reload button, and when mHandler
 * receives what 0.
 */
package com.allezo.business.main;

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
import com.allezo.business.adapter.UserSysMessageAdapter;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.net.GetSystemMessageAsyncTask;
import com.allezo.business.refresh.PullToRefreshBase;
import com.allezo.business.refresh.PullToRefreshListView;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

/**
 * @description: 用户系统消息首页
 */
public class UserSystemMessage extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, GetSystemMessageAsyncTask.GetMainMessageListListener{
	private PullToRefreshListView messageRefreshView;
	private UserSysMessageAdapter sysMessageAdapter = null;
	private ListView listView = null;
	/**
	 * Zero-based page index: reset to 0 on a full refresh and raised by one only after a full page
	 * comes back.
	 */
	private int currentPage = 0;
	/**
	 * Page size, and also the row count at which more data is assumed to exist.
	 */
	private int dataNum = 20;
	/**
	 * Together with toNum, the inclusive 1-based row range sent with the request; both are
	 * recomputed in refreshList before each request.
	 */
	private int fromNum = 0;
	private int toNum = 0;
	
	private String sendway;
	private String typeid;
	private String name;
	private LinearLayout network_none;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with sendway, typeid and name.
		sendway = getIntent().getExtras().getString("sendway");
		typeid = getIntent().getExtras().getString("typeid");
		name = getIntent().getExtras().getString("name");
		setContentView(R.layout.user_system_message_main);
		setClickListener(this);
		initBaseView();
		initView();
	}
	
	private void initView(){
		showLeftImg(R.drawable.bbs_return);
		setTitleText(name);
		messageRefreshView = (PullToRefreshListView) findViewById(R.id.listView);
		messageRefreshView.setOnRefreshListener(this);
		// These two flags make scroll loading, not a pull-up gesture, request further pages.
		messageRefreshView.setPullLoadEnabled(false);
		messageRefreshView.setScrollLoadEnabled(true);
		
		listView = messageRefreshView.getRefreshableView();
		listView.setVerticalScrollBarEnabled(true);
		listView.setSelector(R.drawable.transparent);
		listView.setDivider(ContextCompat.getDrawable(this,R.drawable.transparent));
		listView.setDividerHeight(0);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setOnItemClickListener(new ListItemClickListener());
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapter,
					View view, int pos, long id) {
				// The long press only reveals the delete view inside that row. Returning true
				// consumes the press, so no item click follows it.
				view.findViewById(R.id.message_del).setVisibility(View.VISIBLE);
				return true;
			}

		});
		network_none = (LinearLayout) findViewById(R.id.network_none_message);
		findViewById(R.id.reload).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.reload:// 网络请求
			refreshList(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Ends both the pull-down and the pull-up state whichever one started, so one call fits every
	 * request.
	 */
	public void setRefreshViewState(boolean hasMoreData) {
		messageRefreshView.onPullDownRefreshComplete();
		messageRefreshView.onPullUpRefreshComplete();
		messageRefreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
		messageRefreshView.setHasMoreData(hasMoreData);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads page 0 each time the screen comes to the front, including right after onCreate, so
		// onCreate does not load anything itself.
		refreshList(true);
	}
	
	private void refreshList(boolean isRefresh) {
		// When offline, shows the no-network panel, hides the list and sends no request; the
		// paging state is left as it was.
		if(Tools.getNetWrokState(this)==NET_WORK_NOCONNECT){
			network_none.setVisibility(View.VISIBLE);
			messageRefreshView.setVisibility(View.GONE);
		}else{
			if (isRefresh){
				currentPage = 0;
				// Clearing the adapter makes the next result build a new adapter rather than pass
				// its rows to the old one.
				sysMessageAdapter = null;
			}
			// Example: page 0 gives rows 1 to 20 and page 1 gives rows 21 to 40.
			fromNum = currentPage * dataNum + 1;//起始值
			toNum = fromNum + dataNum - 1;
			
			// The token comes from the static XFJYUtils.loginInfoModel, so a login must have
			// filled it before this runs.
			GetSystemMessageAsyncTask getSystemMessageTask = new GetSystemMessageAsyncTask(this, XFJYUtils.loginInfoModel.getToken(), sendway, typeid, fromNum, toNum);
			getSystemMessageTask.setGetMessageListListener(this);
			getSystemMessageTask.execute((Void)null);
		}
	}
	
	private class ListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			MainMessageModel mainMessageModel = (MainMessageModel)adapter.getItemAtPosition(position);
			if(null != mainMessageModel){
				Intent detailIntent = new Intent(UserSystemMessage.this,UserSystemMessageDetail.class);
				// Only "id" and "istype" are read by UserSystemMessageDetail as shown.
				detailIntent.putExtra("id",mainMessageModel.getMessageid());
				detailIntent.putExtra("istype",mainMessageModel.getSendway());
				detailIntent.putExtra("wapurl",mainMessageModel.getWapurl());
				detailIntent.putExtra("picurl",mainMessageModel.getPciurl());
				detailIntent.putExtra("connectid",mainMessageModel.getConnectid());
				startActivity(detailIntent);
			}
		}
	}

	@Override
	public void getMessageListResult(ArrayList<MainMessageModel> mainMessageModels) {
		boolean hasMoreData = false;
		if (mainMessageModels != null) {
			network_none.setVisibility(View.GONE);
			messageRefreshView.setVisibility(View.VISIBLE);
			if(null==sysMessageAdapter){
				sysMessageAdapter = new UserSysMessageAdapter(this, mainMessageModels, mHandler);
				listView.setAdapter(sysMessageAdapter);
			}else {
				sysMessageAdapter.refreshList(mainMessageModels);
			}
			// A page of 20 rows sets hasMoreData and moves page 0 to 1, while 7 rows stops paging.
			// If the last page holds exactly 20 rows, one more request is still made.
			if (mainMessageModels.size() >= dataNum) {
				hasMoreData = true;
				currentPage = currentPage + 1;
			} else {
				hasMoreData = false;
			}
		} else {
			// A null list (the request failed): the current list stays and no further page is
			// offered.
			Tools.showToast(this,"信息获取失败，请检查网络连接");
		}
		// Runs after success and failure alike, so the refresh indicator always stops.
		setRefreshViewState(hasMoreData);
	}

	/**
	 * Built on the main thread with the no-argument constructor, so handleMessage runs on the UI
	 * thread. It is passed to the adapter, and what 0 triggers a full reload.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refreshList(true);
				break;
			default:
				break;
			}
		}
	};
}
