/*
 * Searches the shop's goods by the text in the input box and shows the results in a
 * pull-to-refresh list, 20 at a time. A search click, a reload click, a pull-down or a message
 * with what 3 on mHandler restarts from page 0, and scroll loading fetches the next page. Each
 * load first checks the network, then runs GetShopGoodsAsyncTask with a 1-based inclusive row
 * range built from currentPage. Its listener switches between the empty image, the offline layout
 * and the list, then builds or extends the adapter. It advances currentPage only when a full page
 * comes back. mHandler is registered with the application and passed to the adapter.
 */
package com.allezo.business.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allezo.business.R;
import com.allezo.business.adapter.ShopGoodsListAdapter;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.GoodsModel;
import com.allezo.business.net.GetShopGoodsAsyncTask;
import com.allezo.business.refresh.PullToRefreshBase;
import com.allezo.business.refresh.PullToRefreshListView;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

/**
 * Description: 商品搜索
 */
public class ShopGoodsSearchActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	private CommonApplication app;
	private ImageView back;
	private PullToRefreshListView goodsPullToRefreshListView;
	private ListView goods_listView;
	/**
	 * fromNum and toNum are recomputed from currentPage and dataNum before every request, so their
	 * initial values are never sent.
	 */
	private int fromNum = 0;// 最小条数
	private int toNum = 0;// 最大条数
	private int dataNum = 20;// 每次最大条数
	private int currentPage = 0;// 开始为0，每次增加1
	private ImageView empty_img;
	private ShopGoodsListAdapter shopGoodsListAdapter = null;
	private AppCompatTextView searchBtn;
	private String searchStr = "";
	private EditText search_input_edt;
	private LinearLayout network_none;//无网络

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_search);
		initView();
	}

	private void initView() {
		app = (CommonApplication) getApplication();
		// Shares this activity's handler through the application object, where a message with what
		// 3 reloads this list.
		app.setRefreshOrderHandler(mHandler);
		goodsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.shop_goods_list);
		goodsPullToRefreshListView.setOnRefreshListener(this);
		// Pull-up loading is off and scroll loading is on, so further pages come through
		// onPullUpToRefresh when scroll loading fires.
		goodsPullToRefreshListView.setPullLoadEnabled(false);
		goodsPullToRefreshListView.setScrollLoadEnabled(true);
		goods_listView = goodsPullToRefreshListView.getRefreshableView();
		goods_listView.setSelector(ContextCompat.getDrawable(this,
						R.drawable.transparent));
		goods_listView.setDividerHeight(0);
		goods_listView.setVerticalScrollBarEnabled(false);
		goods_listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		goods_listView.setDivider(ContextCompat.getDrawable(this,R.drawable.order_shi_fg));
		goods_listView.setCacheColorHint(0);
		empty_img = (ImageView) findViewById(R.id.empty_img);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		searchBtn = (AppCompatTextView) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		search_input_edt = (EditText) findViewById(R.id.search_input_edit);
		network_none = (LinearLayout) findViewById(R.id.network_none_goodssearch);
		findViewById(R.id.reload).setOnClickListener(this);
	}

	private void refreshListView(boolean isRefresh) {
		// -1 离线
		if (Tools.getNetWrokState(this) == NET_WORK_NOCONNECT) {
			network_none.setVisibility(View.VISIBLE);
			goodsPullToRefreshListView.setVisibility(View.GONE);
			empty_img.setVisibility(View.GONE);
		} else {
			if (isRefresh) {
				currentPage = 0;
			}
			// Example: page 0 gives rows 1 to 20, and page 2 gives rows 41 to 60.
			fromNum = currentPage * dataNum + 1;
			toNum = fromNum + dataNum - 1;
			// The search text is read again on every load, so text edited after a search is used
			// for later pages too.
			searchStr = search_input_edt.getEditableText().toString();
			GetShopGoodsAsyncTask getShopGoodsAsyncTask = new GetShopGoodsAsyncTask(
					this, "", XFJYUtils.loginInfoModel.getShopkey(),"", "", "", "", "","", searchStr,"","", "", fromNum, toNum);
			getShopGoodsAsyncTask.setGetShopGoodsListener(new GetShopGoodsAsyncTask.GetShopGoodsListener() {
				
				@Override
				public void goodsListResult(ArrayList<GoodsModel> goodModels) {
					// A null result leaves hasMoreData true and currentPage unchanged, so the same
					// page can be requested again.
					boolean hasMoreData = true;
					if (goodModels != null) {
						// The empty image shows only for an empty first page; an empty later page
						// keeps the list already shown.
						if (goodModels.size() == 0 && currentPage == 0) {
							empty_img.setVisibility(View.VISIBLE);
							network_none.setVisibility(View.GONE);
							goodsPullToRefreshListView.setVisibility(View.GONE);
						} else {
							network_none.setVisibility(View.GONE);
							goodsPullToRefreshListView.setVisibility(View.VISIBLE);
							empty_img.setVisibility(View.GONE);
						}
						// 加载更多时追加到原列表（新建适配器只会显示这一页）
						if (currentPage > 0 && shopGoodsListAdapter != null) {
							shopGoodsListAdapter.refreshList(goodModels);
						} else {
						// A refresh or first page replaces the adapter, which drops any earlier
						// pages.
						shopGoodsListAdapter = new ShopGoodsListAdapter(ShopGoodsSearchActivity.this, goodModels, mHandler, 3,
								XFJYUtils.loginInfoModel.getIssupermarket());
						goods_listView.setAdapter(shopGoodsListAdapter);
						}
						// Only a full page of 20 moves to the next page; a short page ends
						// loading, so a 17-item result stops at page 0.
						if (goodModels.size() == dataNum) {
							currentPage++;
							hasMoreData = true;
						} else {
							hasMoreData = false;
						}
					}
					// Both completion calls are made because this one callback serves both
					// pull-down and scroll loads.
					goodsPullToRefreshListView.onPullDownRefreshComplete();
					goodsPullToRefreshListView.onPullUpRefreshComplete();
					goodsPullToRefreshListView.setHasMoreData(hasMoreData);
					setLastUpdateTime(goodsPullToRefreshListView);
				}
			});
			getShopGoodsAsyncTask.execute();
		}
	}

	private void setLastUpdateTime(PullToRefreshListView refreshView) {
		refreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshListView(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshListView(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_btn:
			refreshListView(true);
			break;
		case R.id.reload:
			refreshListView(true);
		default:
			break;
		}
	}

	/**
	 * Message code 3 is handled here and also given to the adapter as a constructor argument.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				refreshListView(true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

}
