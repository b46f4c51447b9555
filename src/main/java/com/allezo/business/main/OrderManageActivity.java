/*
 * Paged list of all shop orders. refreshOrderList computes a 1-based row range from currentPage
 * and asks GetShopOrderListAsyncTask for it. Its callback creates or updates
 * ShopAllOrderListAdapter, toggles the empty and no-network views, and advances currentPage only
 * after a full page. Pull-down, the reload button, onResume and adapter messages all restart from
 * page one, while scrolling to the end asks for the next page.
 */
package com.allezo.business.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.allezo.business.R;
import com.allezo.business.adapter.ShopAllOrderListAdapter;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.model.ShopOrderListModel;
import com.allezo.business.model.ShopOrderListResultModel;
import com.allezo.business.net.GetShopOrderListAsyncTask;
import com.allezo.business.refresh.PullToRefreshBase;
import com.allezo.business.refresh.PullToRefreshListView;
import com.allezo.business.utils.BaseActivity;
import com.allezo.business.utils.Tools;

import java.util.ArrayList;

/**
 * 店铺订单：全部状态的订单，每页10条，下拉刷新、滚动加载；点击一行打开订单详情（由适配器完成）
 */
public class OrderManageActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView orderPullToRefreshListView;
	private ListView orderListView;
	private ShopAllOrderListAdapter orderListAdapter;
	private ImageView emptyImg;
	private LinearLayout network_none;
	private FrameLayout container;
	/** 行号从1开始，含首尾 */
	private int fromNum = 0, toNum = 0, pageNum = 10, currentPage = 0;

	/**
	 * 适配器发来的消息：0、1 都从第一页重新加载
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			case 1:
				refreshOrderList(true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manage);
		setClickListener(this);
		initBaseView();
		initView();
	}

	private void initView() {
		showLeftImg(R.drawable.bbs_return);
		setTitleText("店铺订单");
		orderPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.order_list);
		orderPullToRefreshListView.setOnRefreshListener(new OrderListViewRefresh());
		// More rows load when the list is scrolled to the end rather than through a pull-up
		// gesture.
		orderPullToRefreshListView.setPullLoadEnabled(false);
		orderPullToRefreshListView.setScrollLoadEnabled(true);
		orderListView = orderPullToRefreshListView.getRefreshableView();
		orderListView.setDividerHeight(0);
		// Transparent divider and selector, so rows draw with no separators and no press
		// highlight.
		orderListView.setDivider(getResources().getDrawable(R.color.transparent));
		orderListView.setSelector(getResources().getDrawable(R.color.transparent));
		emptyImg = (ImageView) findViewById(R.id.empty_img);
		network_none = (LinearLayout) findViewById(R.id.network_none_ordermanage);
		container = (FrameLayout) findViewById(R.id.container_ordermanage);
		findViewById(R.id.reload).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页（包括第一次打开）都从第一页重新加载，详情里改过的状态随之更新
		refreshOrderList(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.reload:
			refreshOrderList(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置上次刷新的时间
	 */
	private void setLastUpdateTime(PullToRefreshListView refreshView) {
		refreshView.setLastUpdatedLabel(CommonApplication.formatDateTime());
	}

	class OrderListViewRefresh implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshOrderList(true);//刷新
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshOrderList(false);//加载下一页
		}
	}

	/**
	 * isRefresh 为 true 从第一页开始并新建适配器，否则请求下一页
	 */
	private void refreshOrderList(final boolean isRefresh) {
		if (Tools.getNetWrokState(OrderManageActivity.this) == NET_WORK_NOCONNECT) {
			// Offline shows the no-network layout and hides the list; both refresh indicators are
			// closed so no spinner keeps running.
			network_none.setVisibility(View.VISIBLE);
			container.setVisibility(View.GONE);
			orderPullToRefreshListView.onPullDownRefreshComplete();
			orderPullToRefreshListView.onPullUpRefreshComplete();
		} else {
			if (isRefresh) {
				currentPage = 0;
				// Dropping the adapter makes the response build a new one, so old rows are not
				// kept.
				orderListAdapter = null;
			}
			// For example, currentPage 0 requests rows 1 to 10 and currentPage 2 requests rows 21
			// to 30.
			fromNum = currentPage * pageNum + 1;
			toNum = fromNum + pageNum - 1;

			// 订单状态为空即全部状态（"-1" 是待退货那一页用的，只有退款中的订单）
			GetShopOrderListAsyncTask getShopOrderListAsyncTask = new GetShopOrderListAsyncTask(OrderManageActivity.this, "", "", fromNum, toNum, true);
			getShopOrderListAsyncTask.setGetShopOrderGoodsListener(new GetShopOrderListAsyncTask.GetShopOrderGoodsListener() {

				@Override
				public void shopOrderResult(
						ShopOrderListResultModel shopOrderListResultModel,
						String orderstatus) {
					// Stays true when the request fails, so scroll loading can retry the same
					// page.
					boolean hasMoreData = true;
					if (shopOrderListResultModel != null) {
						// A null code is treated like a failure code.
						if (shopOrderListResultModel.getResultcode() != null && shopOrderListResultModel.getResultcode().equals("0")) {
							network_none.setVisibility(View.GONE);
							container.setVisibility(View.VISIBLE);
							ArrayList<ShopOrderListModel> orderListModels = shopOrderListResultModel.getShopOrderListModels();
							if (orderListModels != null) {
								// 只有第一页为空才显示空图片；后面的页为空只是没有更多
								if (orderListModels.size() == 0 && currentPage == 0) {
									emptyImg.setVisibility(View.VISIBLE);
								} else {
									emptyImg.setVisibility(View.GONE);
								}
								if (null == orderListAdapter) {
									orderListAdapter = new ShopAllOrderListAdapter(
											OrderManageActivity.this, orderListModels, mHandler);
									orderListView.setAdapter(orderListAdapter);
								} else {
									// Reached only for later pages, since a refresh has cleared
									// the adapter.
									orderListAdapter.refreshList(orderListModels);
								}
								// 满一页才可能还有下一页
								if (orderListModels.size() == pageNum) {
									currentPage += 1;
									hasMoreData = true;
								} else {
									hasMoreData = false;
								}
							} else {
								// A null list on page one shows the empty image; on later pages it
								// only ends loading.
								if (currentPage == 0) {
									emptyImg.setVisibility(View.VISIBLE);
								}
								hasMoreData = false;
							}
						} else {
							// A server-reported failure leaves the list as it was and shows the
							// description.
							Tools.showToast(OrderManageActivity.this, shopOrderListResultModel.getResultdesc());
						}
					} else {
						// A null model means no usable reply arrived.
						Tools.showToast(OrderManageActivity.this, "获取订单列表失败！");
					}
					// Both completions are called because the callback does not know which gesture
					// started the load.
					orderPullToRefreshListView.onPullDownRefreshComplete();
					orderPullToRefreshListView.onPullUpRefreshComplete();
					orderPullToRefreshListView.setHasMoreData(hasMoreData);
					// The label updates even when loading failed.
					setLastUpdateTime(orderPullToRefreshListView);
				}
			});
			getShopOrderListAsyncTask.execute();
		}
	}
}
