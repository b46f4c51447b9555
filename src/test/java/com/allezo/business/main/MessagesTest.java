/*
 * Drives the message screens against the backend. Tests seed messages or types, build a list
 * screen with the sendway, typeid and name extras, wait for its rows, and then open, read or
 * delete them. Opening a row is checked through the intent it starts, and read state through the
 * unread count the main-info task reports. Some tests stop the backend and resume the screen to
 * check what a failed reload leaves in place.
 */
package com.allezo.business.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allezo.business.AppTestCase;
import com.allezo.business.R;
import com.allezo.business.model.MainPageInfoModel;
import com.allezo.business.net.GetMainInfoFromNet;
import com.allezo.business.order.OrderManageDetailActivity;
import com.allezo.business.order.OrderMessageListActivity;
import com.allezo.business.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Message types, order messages, system messages and their detail, against the backend stand-in. */
public class MessagesTest extends AppTestCase {

	private static ListView list(Activity a) {
		// Unwraps the pull-to-refresh view to its ListView.
		return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Returns -1 until an adapter exists, so count waits can't pass early; footers don't count
		// as rows.
		return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
	}

	private static String title(ListView list, int i) {
		return ((MainMessageModel) list.getAdapter().getItem(i)).getTitle();
	}

	private static View row(ListView list, int i) {
		// Builds row i with no view to reuse; the tests read and click its children.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Clicks row i as the list would and returns the intent that click started, or null if it
	 * started none.
	 */
	private static Intent opened(Activity a, ListView list, int i) {
		list.performItemClick(row(list, i), i, i);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Runs the main-info task to its end and returns the unread message count it reports, as text.
	 */
	private static String unread() throws Exception {
		final MainPageInfoModel[] info = {null};
		GetMainInfoFromNet task = new GetMainInfoFromNet();
		task.setMainInfoListener(model -> info[0] = model);
		task.execute();
		finish(task);
		return info[0].getMessageNum();
	}

	/** Deletes the first row, by its long press and delete, until the reloads list none. */
	private static void deleteEach(ListView list) throws InterruptedException {
		// Counts down from rows-1: with 2 rows it waits for 1 row and then for 0, deleting row 0
		// each time.
		for (int left = rows(list) - 1; left >= 0; left--) {
			// The long press shows the row's delete button, which is then clicked.
			list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
			row(list, 0).findViewById(R.id.message_del).performClick();
			final int n = left;
			waitFor(() -> rows(list) == n);
		}
	}

	private static Intent extras(String sendway, String typeid, String name) {
		// These are the extras the list screens read: the sendway and typeid to list, and the name
		// shown as the title.
		return new Intent().putExtra("sendway", sendway).putExtra("typeid", typeid).putExtra("name", name);
	}

	@Test
	public void messageTypesOpenTheListOfTheirSendway() throws Exception {
		login();
		// Adds a third type, with sendway 5, to the two already there.
		backend.add("msgtype", "typeid", "9", "sendway", "5", "name", "活动消息");
		Activity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = a.findViewById(R.id.message_type_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getCount());
		assertEquals("活动消息", ((TextView) row(list, 2).findViewById(R.id.message_type_name)).getText());

		// The order type in row 1 opens the order message list with its typeid.
		Intent order = opened(a, list, 1);
		assertEquals(OrderMessageListActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("2", order.getStringExtra("typeid"));
		// The added type opens the system message list with all three of its extras.
		Intent activity = opened(a, list, 2);
		assertEquals(UserSystemMessage.class.getName(), activity.getComponent().getClassName());
		assertEquals("5", activity.getStringExtra("sendway"));
		assertEquals("9", activity.getStringExtra("typeid"));
		assertEquals("活动消息", activity.getStringExtra("name"));
	}

	@Test
	public void orderMessageOpensItsOrderMarksItReadAndLongPressDeletes() throws Exception {
		login();
		// An unread order message linked to an order; it lists first and raises the unread count
		// to 4.
		backend.add("message", "id", "M9", "sendway", "3", "typeid", "2", "title", "催发货", "content", "请尽快发货",
				"sendtime", "2024-06-05 09:00:00", "connectid", "2406050007", "isread", "0");
		Activity a = Robolectric.buildActivity(OrderMessageListActivity.class, extras("3", "2", "订单消息")).setup().get();
		ListView list = list(a);
		waitFor(() -> rows(list) == 3);
		assertEquals("订单消息", ((TextView) a.findViewById(R.id.title_text)).getText());
		assertEquals("催发货", ((TextView) row(list, 0).findViewById(R.id.message_title)).getText());
		assertEquals("4", unread());

		// Opening it starts the order detail with its connectid as the order code, and the unread
		// count then drops to 3.
		Intent detail = opened(a, list, 0);
		assertEquals(OrderManageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2406050007", detail.getStringExtra("ordercode"));
		idle();
		assertEquals("3", unread());

		// Long-pressing row 1 shows its delete; deleting reloads the list to two rows, with the
		// new message first.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		View delete = row(list, 1).findViewById(R.id.message_del);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 2);
		assertEquals("催发货", title(list, 0));
		assertEquals("退款申请", title(list, 1));

		// deleting the rest: the reload after the last one lists nothing, and no failure is shown
		deleteEach(list);
		// The last reload lists nothing, yet the latest toast is still the delete success.
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderMessageRowsStillShowTheirDeleteAfterAFailedReload() throws Exception {
		login();
		ActivityController<OrderMessageListActivity> screen = Robolectric.buildActivity(OrderMessageListActivity.class, extras("3", "2", "订单消息")).setup();
		ListView list = list(screen.get());
		waitFor(() -> rows(list) == 2);
		// With the backend stopped, resuming reloads and fails, but the rows already shown keep
		// their delete.
		backend.stop();
		screen.pause().resume();
		waitFor(() -> "数据获取失败，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.message_del).getVisibility());
	}

	@Test
	public void systemMessageOpensItsDetail() throws Exception {
		login();
		// A system message with no order link; it lists first.
		backend.add("message", "id", "M8", "sendway", "0", "typeid", "1", "title", "停电通知", "content", "明日停电两小时",
				"sendtime", "2024-06-06 08:00:00", "isread", "0");
		ActivityController<UserSystemMessage> screen = Robolectric.buildActivity(UserSystemMessage.class, extras("0", "1", "系统消息")).setup();
		Activity a = screen.get();
		ListView list = list(a);
		waitFor(() -> rows(list) == 3);
		assertEquals("停电通知", title(list, 0));

		Intent intent = opened(a, list, 0);
		// Opening it passes the message id to the detail screen.
		assertEquals("M8", intent.getStringExtra("id"));
		Activity detail = Robolectric.buildActivity(UserSystemMessageDetail.class, intent).setup().get();
		TextView content = detail.findViewById(R.id.content_txt);
		// The detail content loads later, so the test waits for it; the screen shows it indented
		// by six spaces.
		waitFor(() -> content.getText().length() > 0);
		assertEquals("系统消息", ((TextView) detail.findViewById(R.id.title_text)).getText());
		assertEquals("停电通知", ((TextView) detail.findViewById(R.id.title_txt)).getText());
		assertEquals("      明日停电两小时", content.getText().toString());
		assertEquals("2024-06-06 08:00:00", ((TextView) detail.findViewById(R.id.date_txt)).getText());
		assertEquals("3", unread());

		// back on the list with the backend gone: the list shown stays and its rows still open and delete
		backend.stop();
		screen.pause().resume();
		waitFor(() -> "信息获取失败，请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("M8", opened(a, list, 0).getStringExtra("id"));
		// Long-pressing row 1 still shows delete after the failed reload.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.message_del).getVisibility());
	}

	@Test
	public void systemMessagesDeletedToTheLastListNothing() throws Exception {
		login();
		ListView list = list(Robolectric.buildActivity(UserSystemMessage.class, extras("0", "1", "系统消息")).setup().get());
		// Two system messages exist at first; deleting both leaves the delete-success toast as the
		// last one shown.
		waitFor(() -> rows(list) == 2);
		deleteEach(list);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}
}
