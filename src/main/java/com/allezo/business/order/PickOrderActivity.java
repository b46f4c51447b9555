/*
 * Shows three order lists as swipeable pages in a ViewPager and keeps two badges up to date with
 * the server's pending counts. Page 0 loads through WaitPickOrderListAsyncTask with status "1",
 * page 1 through GetShopOrderListAsyncTask with "2", and page 2 through the same task with "-1".
 * Each load runs through one refresh method that fills its own adapter and empty image. The flag
 * field records which list is shown and steers reloads from the reload button, adapter messages
 * and onResume. All three lists share one paging counter, so only the shown list should page at a
 * time. A self-reposting Runnable polls the badge counts every DELYED ms until onDestroy removes
 * it.
 */
package com.allezo.business.order;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.allezo.business.R;
import com.allezo.business.adapter.AlreadyPickOrderListAdapter;
import com.allezo.business.adapter.OrderViewAdapter;
import com.allezo.business.adapter.ShopAllOrderListAdapter;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.NoDealModel;
import com.allezo.business.model.ShopOrderListModel;
import com.allezo.business.model.ShopOrderListResultModel;
import com.allezo.business.net.GetNoDealNumAsyncTask;
import com.allezo.business.net.GetShopOrderListAsyncTask;
import com.allezo.business.net.WaitPickOrderListAsyncTask;
import com.allezo.business.refresh.PullToRefreshBase;
import com.allezo.business.refresh.PullToRefreshListView;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.util.ArrayList;

public class PickOrderActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager viewPager;
	private TextView wait_pick, wait_return,already_pick;
	private LinearLayout wait_return_layout,wait_pick_layout;
	private PullToRefreshListView pickPullToRefreshListView,returnPullToRefreshListView,alreadyPullToRefreshListView;
	// 待处理数量提示图片
	private ImageView message_num_img,wait_pick_num_img;
	/**用于解析上下文提供的xml布局资源*/
	private LayoutInflater mInflater; 
	/** 实际内容视图 */
	private ArrayList<View> views;
	/**实际内容视图,待拣货和已拣货*/
	private View wait_pick_view,already_pick_view;
	/**实际内容视图,待退货*/
	private View wait_return_view;
	/** 实际内容 开始和截止*/
	private int fromNum = 0, toNum = 0,pageNum = 20,currentPage = 0;
	/**
	 * myOrderListAdapter backs page 0 and myOrderListAdapter1 backs page 2; a null adapter tells
	 * the next result to build a fresh adapter and attach it to the list.
	 */
	private ShopAllOrderListAdapter myOrderListAdapter,myOrderListAdapter1;
	private AlreadyPickOrderListAdapter alreadyPickOrderListAdapter;
	private ListView wait_pick_listView,wait_return_listView,already_pick_listView;
	/**
	 * emptyLayout1 lives in the page 0 view, emptyLayout2 in the page 2 view and emptyLayout3 in
	 * the page 1 view, as set in initView.
	 */
	private ImageView emptyLayout1,emptyLayout2,emptyLayout3;
	/**
	 * Tab code rather than page index: 0 for page 0, 2 for page 1, 1 for page 2. It starts at 0,
	 * matching the first page shown.
	 */
	private int flag;
	private LinearLayout network_none;
	/**
	 * Badge poll period in milliseconds, used for both the first delay and each repost.
	 */
	private int DELYED = 5000;
	/**
	 * Runs only the badge poll, so onDestroy can cancel it by removing the runnable alone.
	 */
	Handler handler = new Handler();
    
	/**
	 * Messages come from the list adapters. A what of 0 reloads whichever tab flag names, and a
	 * what of 1 reloads the page 2 list if it is shown (the shared page counter belongs to the
	 * shown tab; a hidden page 2 reloads when selected). Both then refresh the badges.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if(flag == 0){
					refreshWaitPickList(true);//刷新
				}
				if(flag == 1){
					refreshWaitReturnList(true);//刷新
				}
				if(flag == 2){
					refreshAlreadyPickList(true);//刷新
				}
				getDealNum();
				break;
			case 1:
				if(flag == 1){
					refreshWaitReturnList(true);//刷新
				}
				getDealNum();
				break;
			}
		}
	};
	
	/** 定时刷新待处理数量 */
	Runnable runnable = new Runnable() {
	    @Override
	    public void run() {
			try {
				// Reposting before the work keeps the poll alive even when getDealNum throws,
				// since the catch only logs.
				handler.postDelayed(this, DELYED);
				getDealNum();
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_order);
		// The base views and click setup come first so initView can set the title and find views.
		initBaseView();
		setClickListener(this);
		initView();
		// One count fetch right away, then the poll repeats every 5 s from here. No list is loaded
		// here; with flag still 0, onResume makes the first page 0 load.
		getDealNum();
		handler.postDelayed(runnable, DELYED);
	}
	
	private void initView(){
		setTitleText("待处理订单");
		views = new ArrayList<View>();
		mInflater = LayoutInflater.from(this);
		showNull();
		// 顶部一级目录
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// The same layout is inflated three times, so each page has its own deal_lsit and
		// empty_img. The order added below fixes the page index of each view.
		wait_pick_view = mInflater.inflate(R.layout.activity_wait_deal, null);
		already_pick_view = mInflater.inflate(R.layout.activity_wait_deal, null);
		wait_return_view = mInflater.inflate(R.layout.activity_wait_deal, null);
		views.add(wait_pick_view);//将要第一个显示的View物件，也添加到ArrayList集合中
		views.add(already_pick_view);
		views.add(wait_return_view);
		
		emptyLayout1 = (ImageView) wait_pick_view.findViewById(R.id.empty_img);
		emptyLayout2 = (ImageView) wait_return_view.findViewById(R.id.empty_img);
		emptyLayout3 = (ImageView) already_pick_view.findViewById(R.id.empty_img);

		// OrderViewAdapter gets the three views in the order they were added, which sets their
		// page numbers.
		viewPager.setAdapter(new OrderViewAdapter(views));//必须加上这一句，不然不会有可以滑动的效果
		viewPager.setCurrentItem(0);//显示第一个View
		// With three pages, a limit of 2 keeps every page view alive, so a list keeps its adapter
		// when swiped away.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		pickPullToRefreshListView = (PullToRefreshListView) wait_pick_view.findViewById(R.id.deal_lsit);
		pickPullToRefreshListView.setOnRefreshListener(new WaitPickListViewRefresh());
		// Pull-up loading is off; the next page loads on scroll to the bottom, which calls
		// onPullUpToRefresh with isRefresh false.
		pickPullToRefreshListView.setPullLoadEnabled(false);
		pickPullToRefreshListView.setScrollLoadEnabled(true);
		
		alreadyPullToRefreshListView = (PullToRefreshListView) already_pick_view.findViewById(R.id.deal_lsit);
		alreadyPullToRefreshListView.setOnRefreshListener(new AlreadyListViewRefresh());
		alreadyPullToRefreshListView.setPullLoadEnabled(false);
		alreadyPullToRefreshListView.setScrollLoadEnabled(true);
		
		returnPullToRefreshListView = (PullToRefreshListView) wait_return_view.findViewById(R.id.deal_lsit);
		returnPullToRefreshListView.setOnRefreshListener(new WaitReturnListViewRefresh());
		returnPullToRefreshListView.setPullLoadEnabled(false);
		returnPullToRefreshListView.setScrollLoadEnabled(true);
		
		wait_pick_listView = pickPullToRefreshListView.getRefreshableView();
		already_pick_listView = alreadyPullToRefreshListView.getRefreshableView();
		wait_return_listView = returnPullToRefreshListView.getRefreshableView();
		wait_pick_listView.setDividerHeight(0);
		wait_pick_listView.setDivider(getResources().getDrawable(R.color.transparent));
		wait_pick_listView.setSelector(getResources().getDrawable(R.color.transparent));
		
		already_pick_listView.setDividerHeight(0);
		already_pick_listView.setDivider(getResources().getDrawable(R.color.transparent));
		already_pick_listView.setSelector(getResources().getDrawable(R.color.transparent));
		
		wait_return_listView.setDividerHeight(0);
		wait_return_listView.setDivider(getResources().getDrawable(R.color.transparent));
		wait_return_listView.setSelector(getResources().getDrawable(R.color.transparent));
		
		wait_pick = (TextView) this.findViewById(R.id.wait_pick);
		already_pick = (TextView) this.findViewById(R.id.already_pick);
		wait_return = (TextView) this.findViewById(R.id.wait_return);
		this.wait_return_layout = (LinearLayout) this.findViewById(R.id.wait_return_layout);
		this.wait_pick_layout = (LinearLayout) this.findViewById(R.id.wait_pick_layout);
		message_num_img = (ImageView) this.findViewById(R.id.message_num_img);
		wait_pick_num_img = (ImageView) this.findViewById(R.id.wait_pick_num_img);
		// 标签点击事件
		wait_pick.setOnClickListener(this);
		wait_return_layout.setOnClickListener(this);
		already_pick.setOnClickListener(this);
		wait_return.setOnClickListener(this);
		wait_pick_layout.setOnClickListener(this);
		
		// Only page 0's label is set to selected here, because onPageSelected does not run for the
		// initial page.
		wait_pick.setTextColor(Color.WHITE);
		
		network_none = (LinearLayout) this.findViewById(R.id.network_none_pickorder);
		this.findViewById(R.id.reload).setOnClickListener(this);
	}
	
		private void getDealNum(){
			// With no network it does nothing, leaving the badges as they were; the poll simply
			// tries again next time.
			if (Tools.getNetWrokState(PickOrderActivity.this) != NET_WORK_NOCONNECT) {
				// 获取当前待处理数量
				GetNoDealNumAsyncTask GetNoDealNumAsyncTask1 = new GetNoDealNumAsyncTask(this,XFJYUtils.loginInfoModel.getShopkey());
				GetNoDealNumAsyncTask1.setGetNoDealNumListener(new GetNoDealNumAsyncTask.GetNoDealNumListener() {
					
					@Override
					public void getNoDealNum(NoDealModel num) {
							if(num != null){
							// Counts come as strings; a badge shows for any non-null value other
							// than "0". Refund_num drives message_num_img and Send_num drives
							// wait_pick_num_img.
							if(num.getRefund_num() != null && !num.getRefund_num().equals("0")){
								message_num_img.setVisibility(View.VISIBLE);
							} else{
								message_num_img.setVisibility(View.GONE);
							}
							if(num.getSend_num() != null && !num.getSend_num().equals("0")){
								wait_pick_num_img.setVisibility(View.VISIBLE);
							} else{
								wait_pick_num_img.setVisibility(View.GONE);
							}
						}
					}
				});
				GetNoDealNumAsyncTask1.execute((Void) null);
			}
		}


	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager with animation; the page change listener then sets flag,
		// styles the tabs and reloads the list.
		switch (v.getId()) {
		case R.id.wait_pick_layout:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.wait_pick:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.already_pick:
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.wait_return_layout:
			viewPager.setCurrentItem(2, true);
			break;
		case R.id.wait_return:
			viewPager.setCurrentItem(2, true);
			break;
		case R.id.reload:
			// Reload retries the list named by flag from its first page, plus the badges; a
			// success there hides the no-network panel again.
			if(flag == 0){
				refreshWaitPickList(true);//刷新
			}
			if(flag == 1){
				refreshWaitReturnList(true);//刷新
			}
			if(flag == 2){
				refreshAlreadyPickList(true);//刷新
			}
			getDealNum();
			break;
		}
	}

	/**
	 * 设置上次刷新的时间
	 */
	private void setLastUpdateTime(PullToRefreshListView refreshView) {
		refreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}
	
	class WaitPickListViewRefresh implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshWaitPickList(true);//刷新
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshWaitPickList(false);//刷新
		}
	}
	
	class AlreadyListViewRefresh implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshAlreadyPickList(true);//刷新
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshAlreadyPickList(false);//刷新
		}
	}
	
	
	class WaitReturnListViewRefresh implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshWaitReturnList(true);//刷新
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshWaitReturnList(false);//刷新
		}
	}

	
	/**
	 * Loads a page of the page 0 list; with isRefresh true it restarts from page 0 and drops the
	 * adapter, otherwise it asks for the next page. Offline, it swaps the pager for the no-network
	 * panel and loads nothing, so the pull indicator is not completed here.
	 */
	private void refreshWaitPickList(final boolean isRefresh){
		if (Tools.getNetWrokState(PickOrderActivity.this) == NET_WORK_NOCONNECT) {
			network_none.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		} else {
			if (isRefresh) {
				currentPage = 0;
				myOrderListAdapter =null;
			}
			// Rows are 1-based and inclusive: currentPage 0 asks for 1 to 20, and currentPage 2
			// asks for 41 to 60.
			fromNum = currentPage * pageNum + 1;
			toNum = fromNum + pageNum - 1;
			
			WaitPickOrderListAsyncTask waitPickOrderListAsyncTask = new WaitPickOrderListAsyncTask(PickOrderActivity.this,"1","",fromNum,toNum);
			waitPickOrderListAsyncTask.setWaitPickOrderListListener(new WaitPickOrderListAsyncTask.WaitPickOrderListListener() {

				@Override
				public void waitPickOrderResult(
						ShopOrderListResultModel shopOrderListResultModel) {
					boolean hasMoreData = true;
					// A null result skips all list handling with no message, and hasMoreData stays
					// true.
					if (shopOrderListResultModel != null) {
						if (shopOrderListResultModel.getResultcode() != null && shopOrderListResultModel.getResultcode().equals("0")) {
							network_none.setVisibility(View.GONE);
							viewPager.setVisibility(View.VISIBLE);
							ArrayList<ShopOrderListModel> orderListGoodsModels = shopOrderListResultModel.getShopOrderListModels();
							if (orderListGoodsModels != null) {
								// The empty image shows only when the very first page comes back
								// empty; an empty later page keeps the rows already shown.
								if (orderListGoodsModels.size() == 0 && currentPage == 0) {
									emptyLayout1.setVisibility(View.VISIBLE);
								} else {
									emptyLayout1.setVisibility(View.GONE);
								}
								if (null == myOrderListAdapter) {
									myOrderListAdapter = new ShopAllOrderListAdapter(
											PickOrderActivity.this, orderListGoodsModels,mHandler);
									wait_pick_listView.setAdapter(myOrderListAdapter);
								} else {
									myOrderListAdapter.refreshList(orderListGoodsModels);
								}
								// A full page of 20 means more may follow, so the counter moves
								// on. A short page, for example 7 rows, ends paging and leaves
								// currentPage unchanged.
								if (orderListGoodsModels.size() == pageNum) {
									currentPage += 1;
									hasMoreData = true;
								} else {
									hasMoreData = false;
								}
							} else {
								emptyLayout1.setVisibility(View.VISIBLE);
							}
						} else {
							// A non-"0" result code shows the server's description and leaves the
							// list and counter as they were.
							Tools.showToast(PickOrderActivity.this, shopOrderListResultModel.getResultdesc());
						}
					} 
					// Both completions run on every outcome, so the indicator stops whichever
					// gesture started the load.
					pickPullToRefreshListView.onPullDownRefreshComplete();
					pickPullToRefreshListView.onPullUpRefreshComplete();
					pickPullToRefreshListView.setHasMoreData(hasMoreData);
					setLastUpdateTime(pickPullToRefreshListView);
				}
			});
			waitPickOrderListAsyncTask.execute();
		}
	}
	
	/**
	 * Loads the page 1 list with the same paging, adapter and empty-image rules as page 0, writing
	 * to emptyLayout3 and alreadyPickOrderListAdapter. Unlike page 0, a null result shows a
	 * failure toast.
	 */
	private void refreshAlreadyPickList(final boolean isRefresh){
		if (Tools.getNetWrokState(PickOrderActivity.this) == NET_WORK_NOCONNECT) {
			network_none.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		} else {
			if (isRefresh) {
				currentPage = 0;
				alreadyPickOrderListAdapter =null;
			}
			fromNum = currentPage * pageNum + 1;
			toNum = fromNum + pageNum - 1;
			
			// The final true argument is passed here and for page 2 alike; the status string is
			// what tells the two lists apart.
			GetShopOrderListAsyncTask getShopOrderListAsyncTask = new GetShopOrderListAsyncTask(PickOrderActivity.this,"2","",fromNum,toNum,true);
			getShopOrderListAsyncTask.setGetShopOrderGoodsListener(new GetShopOrderListAsyncTask.GetShopOrderGoodsListener() {

				@Override
				public void shopOrderResult(
						ShopOrderListResultModel shopOrderListResultModel,
						String orderstatus) {
					boolean hasMoreData = true;
					if (shopOrderListResultModel != null) {
						if (shopOrderListResultModel.getResultcode() != null && shopOrderListResultModel.getResultcode().equals("0")) {
							network_none.setVisibility(View.GONE);
							viewPager.setVisibility(View.VISIBLE);
							ArrayList<ShopOrderListModel> orderListGoodsModels = shopOrderListResultModel.getShopOrderListModels();
							if (orderListGoodsModels != null) {
								if (orderListGoodsModels.size() == 0 && currentPage == 0) {
									emptyLayout3.setVisibility(View.VISIBLE);
								} else {
									emptyLayout3.setVisibility(View.GONE);
								}
								
								if (null == alreadyPickOrderListAdapter) {
									alreadyPickOrderListAdapter = new AlreadyPickOrderListAdapter(
											PickOrderActivity.this, orderListGoodsModels,mHandler);
									already_pick_listView.setAdapter(alreadyPickOrderListAdapter);
								} else {
									alreadyPickOrderListAdapter.refreshList(orderListGoodsModels);
								}
								if (orderListGoodsModels.size() == pageNum) {
									currentPage += 1;
									hasMoreData = true;
								} else {
									hasMoreData = false;
								}
							} else {
								emptyLayout3.setVisibility(View.VISIBLE);
							}
						} else {
							Tools.showToast(PickOrderActivity.this, shopOrderListResultModel.getResultdesc());
						}
					} else {
						Tools.showToast(PickOrderActivity.this, "获取订单列表失败！");
					}
					alreadyPullToRefreshListView.onPullDownRefreshComplete();
					alreadyPullToRefreshListView.onPullUpRefreshComplete();
					alreadyPullToRefreshListView.setHasMoreData(hasMoreData);
					setLastUpdateTime(alreadyPullToRefreshListView);
				}
			});
			getShopOrderListAsyncTask.execute();
		}
	}
	
	/**
	 * Loads the page 2 list with status "-1", using the same paging and empty rules. Adapter
	 * messages with a what of 1 land here while page 2 is shown.
	 */
	private void refreshWaitReturnList(final boolean isRefresh){
		if (Tools.getNetWrokState(PickOrderActivity.this) == NET_WORK_NOCONNECT) {
			network_none.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
		} else {
			if (isRefresh) {
				currentPage = 0;
				myOrderListAdapter1 =null;
			}
			fromNum = currentPage * pageNum + 1;
			toNum = fromNum + pageNum - 1;
			
			GetShopOrderListAsyncTask getShopOrderListAsyncTask = new GetShopOrderListAsyncTask(PickOrderActivity.this,"-1","",fromNum,toNum,true);
			getShopOrderListAsyncTask.setGetShopOrderGoodsListener(new GetShopOrderListAsyncTask.GetShopOrderGoodsListener() {

				@Override
				public void shopOrderResult(
						ShopOrderListResultModel shopOrderListResultModel,
						String orderstatus) {
					boolean hasMoreData = true;
					if (shopOrderListResultModel != null) {
						if (shopOrderListResultModel.getResultcode() != null && shopOrderListResultModel.getResultcode().equals("0")) {
							network_none.setVisibility(View.GONE);
							viewPager.setVisibility(View.VISIBLE);
							ArrayList<ShopOrderListModel> orderListGoodsModels = shopOrderListResultModel.getShopOrderListModels();
							if (orderListGoodsModels != null) {
								if (orderListGoodsModels.size() == 0 && currentPage == 0) {
									emptyLayout2.setVisibility(View.VISIBLE);
								} else {
									emptyLayout2.setVisibility(View.GONE);
								}
								
								if (null == myOrderListAdapter1) {
									myOrderListAdapter1 = new ShopAllOrderListAdapter(
											PickOrderActivity.this, orderListGoodsModels,mHandler);
									wait_return_listView.setAdapter(myOrderListAdapter1);
								} else {
									myOrderListAdapter1.refreshList(orderListGoodsModels);
								}
								if (orderListGoodsModels.size() == pageNum) {
									currentPage += 1;
									hasMoreData = true;
								} else {
									hasMoreData = false;
								}
							} else {
								emptyLayout2.setVisibility(View.VISIBLE);
							}
						} else {
							Tools.showToast(PickOrderActivity.this, shopOrderListResultModel.getResultdesc());
						}
					} else {
						// A null result here also toasts, and paging is left unchanged.
						Tools.showToast(PickOrderActivity.this, "获取订单列表失败！");
					}
					
					returnPullToRefreshListView.onPullDownRefreshComplete();
					returnPullToRefreshListView.onPullUpRefreshComplete();
					returnPullToRefreshListView.setHasMoreData(hasMoreData);
					setLastUpdateTime(returnPullToRefreshListView);
				}
			});
			getShopOrderListAsyncTask.execute();
		}
	}
	
	// 根据ViewPager当前显示的页面切换标签状态并刷新对应列表
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * arg0 is the page index; each case maps it to its flag value, restyles the three tabs so
		 * only the chosen one is white on a checked background, and reloads that list from its
		 * first page.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			///显示第一个页面
			case 0:
				flag = 0;
				wait_pick.setTextColor(Color.WHITE);
				wait_return.setTextColor(Color.RED);
				already_pick.setTextColor(Color.RED);
				wait_pick_layout.setBackgroundResource(R.drawable.left_checked);
				already_pick.setBackgroundResource(R.drawable.middle_uncheck);
				wait_return_layout.setBackgroundResource(R.drawable.right_uncheck);
				refreshWaitPickList(true);//刷新
				break;
			///显示第二个页面
			case 1:
				flag = 2;
				wait_pick.setTextColor(Color.RED);
				wait_return.setTextColor(Color.RED);
				already_pick.setTextColor(Color.WHITE);
				wait_pick_layout.setBackgroundResource(R.drawable.left_uncheck);
				wait_return_layout.setBackgroundResource(R.drawable.right_uncheck);
				already_pick.setBackgroundResource(R.drawable.middle_checked);
				// Switching tabs always restarts from page 0, which also resets the shared
				// currentPage for the newly shown list.
				refreshAlreadyPickList(true);//刷新
				break;
			///显示第三个页面
			case 2:
				flag = 1;
				wait_pick.setTextColor(Color.RED);
				already_pick.setTextColor(Color.RED);
				wait_return.setTextColor(Color.WHITE);
				wait_pick_layout.setBackgroundResource(R.drawable.left_uncheck);
				already_pick.setBackgroundResource(R.drawable.middle_uncheck);
				wait_return_layout.setBackgroundResource(R.drawable.right_checked);
				refreshWaitReturnList(true);//刷新
				break;
			}
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Returning to the screen reloads page 0 or page 2 from their first page; page 1 (flag 2)
		// is not reloaded here and keeps its rows until selected or refreshed.
		if(flag == 0){
			refreshWaitPickList(true);//刷新
		}
		if(flag == 1){
			refreshWaitReturnList(true);//刷新
		}
	}
	
	@Override
	protected void onDestroy() {
		// Ends the badge poll, which would otherwise repost itself for good.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
}
