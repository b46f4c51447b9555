/*
 * Walks the order screens under Robolectric: pending orders and their badges, the shop's order
 * list, order detail with dispatch info, refund handling, the offline panel and history figures.
 * The helpers open activities with an intent, read text and visibility by view id, and reach the
 * adapter a list really uses by unwrapping the footer wrapper. Private list fields are read by
 * reflection. Each test logs in first, then waits until the asynchronously loaded data shows on
 * screen before asserting. The refund test keeps the detail screen's controller so that pause and
 * resume can make the screen reload what changed.
 */
package com.allezo.business.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.allezo.business.AppTestCase;
import com.allezo.business.R;
import com.allezo.business.main.OrderManageActivity;
import com.allezo.business.model.ShopOrderListModel;
import com.allezo.business.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Pending orders, shop orders, order detail, refund handling and history orders through the screens. */
public class OrdersTest extends AppTestCase {

	/**
	 * The intent may be null for screens that need no extras.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The detail and refund screens read the order only from the "ordercode" extra.
	 */
	private static Intent order(String ordercode) {
		return new Intent().putExtra("ordercode", ordercode);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	/** The rows a list shows (its own adapter, without the scroll-load footer). */
	private static Adapter rows(ListView list) {
		// When a list has header or footer views, ListView wraps the adapter in a
		// WrapperListAdapter. Unwrapping it keeps counts and items to the real rows only.
		Adapter a = list.getAdapter();
		return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Gives -1 while no adapter is set, so a wait for a given count cannot match before the list
	 * has loaded.
	 */
	private static int count(ListView list) {
		return rows(list) == null ? -1 : rows(list).getCount();
	}

	/**
	 * Reads a private field by name, so the name must match the activity's field exactly.
	 * Otherwise NoSuchFieldException is thrown.
	 */
	private static ListView list(Activity a, String field) throws Exception {
		java.lang.reflect.Field f = a.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return (ListView) f.get(a);
	}

	@Test
	public void pendingOrdersShipFromTheListAndTheBadgesFollowTheBackend() throws Exception {
		login();
		PickOrderActivity a = open(PickOrderActivity.class, null);
		View root = a.findViewById(android.R.id.content);
		ListView pending = list(a, "wait_pick_listView");
		// The pending list and its badge load asynchronously, so the test waits for three rows
		// with the badge shown.
		waitFor(() -> count(pending) == 3 && shown(root, R.id.wait_pick_num_img) == View.VISIBLE);
		assertEquals(View.VISIBLE, shown(root, R.id.message_num_img));
		// Ships the first row three times, and left counts down 2, 1, 0 to the expected size after
		// each ship. Each getView call inflates a fresh row bound to item 0, and its deliver
		// button ships that order.
		for (int left = 2; left >= 0; left--) {
			String code = ((ShopOrderListModel) rows(pending).getItem(0)).getOrdercode();
			rows(pending).getView(0, null, pending).findViewById(R.id.order_deliver_btn).performClick();
			// A final copy of the loop counter, because the lambda cannot capture the changing
			// variable.
			final int n = left;
			waitFor(() -> count(pending) == n);
			assertEquals("发货成功！", ShadowToast.getTextOfLatestToast());
			// The shipped order must be gone from every remaining row, not just from row 0.
			for (int i = 0; i < n; i++) {
				assertFalse(code.equals(((ShopOrderListModel) rows(pending).getItem(i)).getOrdercode()));
			}
		}
		// Once nothing is pending the pending badge hides, while the message badge stays visible.
		waitFor(() -> shown(root, R.id.wait_pick_num_img) == View.GONE);
		assertEquals(View.VISIBLE, shown(root, R.id.message_num_img));

		// the right tab lists the orders with a refund open; the left tab's area brings the pending list back
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		// Tapping the refund area moves the pager to page 2 and loads the two orders with a refund
		// open.
		a.findViewById(R.id.wait_return_layout).performClick();
		ListView returning = list(a, "wait_return_listView");
		waitFor(() -> count(returning) == 2);
		assertEquals(2, pager.getCurrentItem());
		a.findViewById(R.id.wait_pick_layout).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void pendingOrdersStopPollingTheBadgesOnceClosed() throws Exception {
		login();
		// The controller is kept so that the lifecycle can be driven to destroy afterwards.
		ActivityController<PickOrderActivity> c = Robolectric.buildActivity(PickOrderActivity.class).setup();
		PickOrderActivity a = c.get();
		// After setup the badge-polling runnable is queued on the activity's handler. After
		// destroy it must no longer be queued.
		assertTrue(a.handler.hasCallbacks(a.runnable));
		c.pause().stop().destroy();
		assertFalse(a.handler.hasCallbacks(a.runnable));
	}

	@Test
	public void shopOrdersListEveryOrderAndARowOpensItsDetail() throws Exception {
		login();
		OrderManageActivity a = open(OrderManageActivity.class, null);
		// The order list sits inside a PullToRefreshListView, and the rows live in its inner
		// ListView.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.order_list)).getRefreshableView();
		waitFor(() -> count(list) == 7);
		View row = rows(list).getView(0, null, list);
		assertEquals("订单号：2406050007", text(row, R.id.order_code));
		row.findViewById(R.id.order_layout).performClick();
		// Reading from the activity's own shadow pops the start the row click made.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderManageDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2406050007", next.getStringExtra("ordercode"));
	}

	@Test
	public void orderDetailShowsTheOrderAndItsDispatchAndOpensTheDeliveryPage() throws Exception {
		login();
		OrderManageDetailActivity d = open(OrderManageDetailActivity.class, order("2405310003"));
		View root = d.findViewById(android.R.id.content);
		// The status is waited for first because the detail fills in asynchronously. The other
		// fields are set by then.
		waitFor(() -> "已发货".equals(text(root, R.id.order_status)));
		assertEquals("2405310003", text(root, R.id.order_num));
		assertEquals("张先生 13900000003 和平路3号",
				text(root, R.id.receive_user) + " " + text(root, R.id.user_mobile) + " " + text(root, R.id.receive_address));
		assertEquals("¥39.90", text(root, R.id.truely_pay));
		assertEquals("配送员正在配送", text(root, R.id.status_text));
		assertEquals("配送员：赵师傅      电话：13700000001", text(root, R.id.pick_user_name));
		assertEquals("预计：30分钟送达", text(root, R.id.promise_time));

		// The delivery row opens a page whose URL carries the order code and its times as query
		// parameters.
		d.findViewById(R.id.pick_goods_layout).performClick();
		Intent web = shadowOf(d).getNextStartedActivity();
		assertTrue(web.getStringExtra("url").contains("codeValue=2405310003&xd=2024-05-31 09:00:03&fh=2024-05-31 09:30:00"));
		// The web page screen is opened with that same intent and must load exactly the URL it was
		// given.
		DispatchWebView w = open(DispatchWebView.class, web);
		assertEquals("配送状态", text(w.findViewById(android.R.id.content), R.id.title_text));
		assertEquals(web.getStringExtra("url"), shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	/** Opens the refund screen of goods row i of the detail and returns it. */
	private static ShopReurnDetailActivity refund(OrderManageDetailActivity d, int i) {
		// Each goods row is a child of order_goods_layout. Its refund button starts
		// ShopReurnDetailActivity, which is then opened with the started intent.
		ViewGroup goods = (ViewGroup) d.findViewById(R.id.order_goods_layout);
		goods.getChildAt(i).findViewById(R.id.deal_refund).performClick();
		return open(ShopReurnDetailActivity.class, shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void refundsAreAgreedRefusedAndReceivedAndTheNextDetailShowsIt() throws Exception {
		login();
		// The controller is kept so that pause/resume can make the detail reload after each refund
		// action.
		ActivityController<OrderManageDetailActivity> c =
				Robolectric.buildActivity(OrderManageDetailActivity.class, order("2405300004")).setup();
		View root = c.get().findViewById(android.R.id.content);
		ViewGroup goods = (ViewGroup) root.findViewById(R.id.order_goods_layout);
		// Waits for both goods rows before any refund screen is opened from them.
		waitFor(() -> goods.getChildCount() == 2);

		ShopReurnDetailActivity r = refund(c.get(), 0);
		View page = r.findViewById(android.R.id.content);
		assertEquals("买家申请退货", text(page, R.id.refund_status));
		// Refusing without a reason is stopped on the screen: a toast, and the screen stays open.
		r.findViewById(R.id.refuse_btn).performClick();
		assertEquals("请填写拒绝原因", ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
		r.findViewById(R.id.agree_btn).performClick();
		waitFor(r::isFinishing);
		assertEquals("已同意", ShadowToast.getTextOfLatestToast());

		// The second goods row is refused with a reason, and that finishes its screen.
		ShopReurnDetailActivity other = refund(c.get(), 1);
		((EditText) other.findViewById(R.id.refuse_reason)).setText("商品已拆封");
		other.findViewById(R.id.refuse_btn).performClick();
		waitFor(other::isFinishing);

		// The old row view is kept so that the wait below can tell when the rows have been rebuilt
		// by the reload.
		View old = goods.getChildAt(0);
		// Pausing and resuming makes the detail fetch the order again, so it shows the refund
		// states set above.
		c.pause().resume();
		waitFor(() -> goods.getChildCount() == 2 && goods.getChildAt(0) != old);
		assertEquals("已拒绝退款", text(refund(c.get(), 1).findViewById(android.R.id.content), R.id.refund_status));
		ShopReurnDetailActivity agreed = refund(c.get(), 0);
		assertEquals("已同意退货，等待买家退货", text(agreed.findViewById(android.R.id.content), R.id.refund_status));
		// For the agreed refund the next step is confirming receipt of the return.
		agreed.findViewById(R.id.receive_btn).performClick();
		waitFor(agreed::isFinishing);
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());

		// After another reload, row 0 shows the returned amount and no longer offers the refund
		// button.
		c.pause().resume();
		waitFor(() -> shown(goods.getChildAt(0), R.id.returning_layout) == View.VISIBLE);
		assertEquals("¥5.50", text(goods.getChildAt(0), R.id.return_money_number));
		assertEquals(View.GONE, shown(goods.getChildAt(0), R.id.deal_refund));
	}

	@Test
	public void orderDetailWithoutNetworkShowsTheOfflinePanelAndReloads() throws Exception {
		login();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no network when the detail opens, only the offline panel is shown.
		shadowOf(cm).setActiveNetworkInfo(null);
		OrderManageDetailActivity d = open(OrderManageDetailActivity.class, order("2406010001"));
		View root = d.findViewById(android.R.id.content);
		assertEquals(View.VISIBLE, shown(root, R.id.network_none_orderdetail));
		assertEquals(View.GONE, shown(root, R.id.container_orderdetail));

		// The network is restored before reload is tapped. The detail then loads and the offline
		// panel hides.
		shadowOf(cm).setActiveNetworkInfo(online);
		d.findViewById(R.id.reload).performClick();
		waitFor(() -> "待接单".equals(text(root, R.id.order_status)));
		assertEquals(View.GONE, shown(root, R.id.network_none_orderdetail));
		assertEquals("不要辣", text(root, R.id.buyer_remark));
	}

	@Test
	public void historyOrdersShowYesterdaysSettledFigures() throws Exception {
		login();
		HistoryOrderActivity h = open(HistoryOrderActivity.class, null);
		View root = h.findViewById(android.R.id.content);
		// The history figures arrive asynchronously, so the test waits for the order count first.
		waitFor(() -> "订单数1单".equals(text(root, R.id.predate_order_num)));
		assertEquals("¥20.00 ¥0.00 ¥1.00 ¥19.00", text(root, R.id.predate_order_money) + " " + text(root, R.id.predate_return_money)
				+ " " + text(root, R.id.predate_com) + " " + text(root, R.id.predate_settle));
		// The count is display-only and does not respond to taps.
		assertFalse(root.findViewById(R.id.predate_order_num).isClickable());
	}
}
