/*
 * Covers the settlement overview (unsettled count, month chart, month picker, offline panel) and
 * the four bill list screens: current, unsettled, settling and already settled. Helpers open a
 * bill screen, wait until its expandable list has an adapter, and inflate group views from that
 * adapter to read their text. The last test confirms an unsettled bill and then checks that it has
 * moved from the unsettled list to the settling list.
 */
package com.allezo.business.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allezo.business.AppTestCase;
import com.allezo.business.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.YearMonth;

import lecho.lib.hellocharts.view.LineChartView;

/** Settlement overview and the four bill lists through the screens. */
public class SettleTest extends AppTestCase {

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the first line's point count. It throws if the chart has no line yet, so callers wait
	 * for one line before calling it.
	 */
	private static int points(Activity a) {
		LineChartView chart = (LineChartView) a.findViewById(R.id.line_chart);
		return chart.getLineChartData().getLines().get(0).getValues().size();
	}

	/** Opens a bill list screen and waits until it shows bills; returns the list. */
	private static ExpandableListView list(Class<? extends Activity> cls) throws Exception {
		// The bills arrive asynchronously, so the list is returned only once it has an adapter.
		ExpandableListView list = (ExpandableListView) Robolectric.buildActivity(cls).setup().get().findViewById(R.id.not_account_list);
		waitFor(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	private static ExpandableListAdapter bills(Class<? extends Activity> cls) throws Exception {
		return list(cls).getExpandableListAdapter();
	}

	private static View group(ExpandableListAdapter bills, int i) {
		// A null convertView and parent make each call inflate a new group view.
		return bills.getGroupView(i, true, null, null);
	}

	@Test
	public void overviewPlotsTheMonthsShowsTheUnsettledCountAndPicksAMonth() throws Exception {
		login();
		AccountManageActivity a = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		View root = a.findViewById(android.R.id.content);
		// Both the unsettled count and the single chart line load asynchronously, so the test
		// waits for both.
		waitFor(() -> "2".equals(text(root, R.id.not_account_num)) && ((LineChartView) a.findViewById(R.id.line_chart)).getLineChartData().getLines().size() == 1);
		assertEquals(5, points(a));
		// The label uses YearMonth's yyyy-MM form for the current month.
		assertEquals(YearMonth.now() + " 结算金额", text(root, R.id.date_settle));

		a.findViewById(R.id.calendar_img).performClick();
		PopupWindow months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) months.getContentView().findViewById(R.id.month_list);
		// Item 1 of the month list selects the previous month, changes the label and closes the
		// popup.
		list.performItemClick(null, 1, 1);
		assertEquals(YearMonth.now().minusMonths(1) + " 结算金额", text(root, R.id.date_settle));
		assertFalse(months.isShowing());
	}

	@Test
	public void overviewOfAShopWithTwoMonthsPlotsThoseTwo() throws Exception {
		login();
		// With the shop opened last month, the chart covers only last month and this month: two
		// points.
		backend.setShop("openmonth", YearMonth.now().minusMonths(1).toString());
		AccountManageActivity a = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		waitFor(() -> ((LineChartView) a.findViewById(R.id.line_chart)).getLineChartData().getLines().size() == 1);
		assertEquals(2, points(a));
		assertEquals(YearMonth.now() + " 结算金额", text(a.findViewById(android.R.id.content), R.id.date_settle));
	}

	@Test
	public void overviewWithoutNetworkShowsTheOfflinePanelAndReloadPlotsOnce() throws Exception {
		login();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Starting offline shows the offline panel instead of the chart.
		shadowOf(cm).setActiveNetworkInfo(null);
		AccountManageActivity a = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		View root = a.findViewById(android.R.id.content);
		assertEquals(View.VISIBLE, root.findViewById(R.id.network_none).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.linechart_li).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(online);
		a.findViewById(R.id.reload).performClick();
		waitFor(() -> root.findViewById(R.id.linechart_li).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, root.findViewById(R.id.network_none).getVisibility());
		// After reload the chart shows the same five points as a normal start.
		assertEquals(5, points(a));
	}

	@Test
	public void billListsShowTheirBillsAndConfirmingMovesABillToSettling() throws Exception {
		login();
		ExpandableListAdapter current = bills(CurrentSettleActivity.class);
		// The current bill list shows one bill and no confirm button.
		assertEquals(1, current.getGroupCount());
		assertEquals("账单日期：2024-06-01", text(group(current, 0), R.id.bill_date));
		assertEquals(View.GONE, group(current, 0).findViewById(R.id.sure_settle_btn).getVisibility());
		assertEquals(2, bills(AlreadySettleActivity.class).getGroupCount());
		assertEquals(1, bills(SettleingActivity.class).getGroupCount());

		// The screen's list is kept because confirming installs a new adapter on the same list.
		ExpandableListView screen = list(NotAccountActivity.class);
		ExpandableListAdapter unsettled = screen.getExpandableListAdapter();
		assertEquals(2, unsettled.getGroupCount());
		View bill = group(unsettled, 0);
		assertEquals("账单日期：2024-05-30", text(bill, R.id.bill_date));
		assertEquals("结算金额：¥13.77", text(bill, R.id.bill_money_settle));
		assertEquals("订单号：2405300004", text(unsettled.getChildView(0, 0, true, null, null), R.id.child_order_code));
		// Confirming the first unsettled bill reloads the list: one bill is left, and the settling
		// list grows from one to two, with the moved bill second.
		bill.findViewById(R.id.sure_settle_btn).performClick();
		waitFor(() -> screen.getExpandableListAdapter() != unsettled);
		assertEquals("确认结算成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, screen.getExpandableListAdapter().getGroupCount());

		ExpandableListAdapter settling = bills(SettleingActivity.class);
		assertEquals(2, settling.getGroupCount());
		assertEquals("账单日期：2024-05-30", text(group(settling, 1), R.id.bill_date));
	}
}
