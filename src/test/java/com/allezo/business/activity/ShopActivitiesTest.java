/*
 * Drives the shop's activity screens under Robolectric against the seeded backend. These cover a
 * list with three tabs (joinable, joined and finished releases), the join detail, the rule
 * dialogs, the goods discount screen, and the joined and finished details. Helpers read each row
 * or screen as its visible texts joined by spaces, open whatever activity a screen started last,
 * and find dialogs through Robolectric's latest-dialog record. Requests run in background tasks
 * that post to the main looper, so every check after a click waits with waitFor or toast rather
 * than asserting at once.
 */
package com.allezo.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allezo.business.AppTestCase;
import com.allezo.business.R;
import com.allezo.business.net.CloseActivityAsyncTask;
import com.allezo.business.net.JoinActivityAsyncTask;
import com.allezo.business.refresh.PullToRefreshLayout;
import com.allezo.business.utils.XFJYUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop activities against the seed: release R1 新用户立减 (joinable), R2 满额立减 joined as J1 (rejected, tiers 20,2),
 * R3 商品折扣 joined as J2 (passed, G01 9折, G04 8.5折), J3 a finished 新用户立减; every rule is the shop's (rulecreator 1).
 */
public class ShopActivitiesTest extends AppTestCase {
	/**
	 * Kept so back() can pause and resume the same list instance that the test already holds.
	 */
	private ActivityController<ShopActivityActivity> screen;

	/**
	 * Logs in first because the list's requests rely on the login the base class stores. It then
	 * waits until the first tab has rows, so callers start from a loaded list.
	 */
	private ShopActivityActivity list() throws Exception {
		login();
		screen = Robolectric.buildActivity(ShopActivityActivity.class).setup();
		waitFor(() -> rows(screen.get()).size() > 0);
		return screen.get();
	}

	/** Back on the list from another screen: onResume reloads the tab. */
	private ShopActivityActivity back() {
		// Pausing and resuming runs onResume, which reloads the current tab without building a new
		// screen.
		return screen.pause().resume().get();
	}

	/** What each row of the list shows: its visible texts. */
	private static List<String> rows(ShopActivityActivity a) {
		// The loop condition yields no rows while the list is hidden or has no adapter. An empty
		// tab therefore reads as List.of() even though the empty image shows in its place.
		ListView list = a.findViewById(R.id.activity_list);
		List<String> r = new ArrayList<>();
		for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			r.add(shown(row(a, i)));
		return r;
	}

	private static View row(ShopActivityActivity a, int i) {
		ListView list = a.findViewById(R.id.activity_list);
		// A null convertView makes the adapter build a new row, so texts are read without
		// depending on the list's layout pass.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Works depth first. Hidden views give "", a TextView gives its text, and a group joins its
	 * children's non-empty texts with single spaces. For example, a row with visible name and
	 * status texts reads "满额立减 审核不通过", while a row whose status is hidden reads only its name.
	 */
	private static String shown(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = shown(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) s.append(s.length() > 0 ? " " : "").append(t);
		}
		return s.toString();
	}

	/**
	 * One entry per good row, in screen order.
	 */
	private static List<String> goods(Activity a) {
		ViewGroup layout = a.findViewById(R.id.goods_layout);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < layout.getChildCount(); i++) r.add(shown(layout.getChildAt(i)));
		return r;
	}

	/** Ticks (or unticks) the good's box in DiscountGoodsSetActivity and types its discount. */
	private static void choose(Activity a, String name, boolean tick, String discount) {
		ViewGroup layout = a.findViewById(R.id.goods_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View row = layout.getChildAt(i);
			if (!text(row, R.id.goods_name).equals(name)) continue;
			if (((android.widget.CheckBox) row.findViewById(R.id.goods_check)).isChecked() != tick) row.findViewById(R.id.goods_check).performClick();
			((TextView) row.findViewById(R.id.discount_edit)).setText(discount);
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The activity the screen started last, opened. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	/**
	 * This is the latest dialog shown by any screen, so read it right after the click that shows
	 * it.
	 */
	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	/**
	 * Passes as soon as the latest toast matches, including a matching toast that was already
	 * showing.
	 */
	private static void toast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Pulls the list down (dy > 0, refresh) or up (load more) and lets go. */
	private static void drag(ShopActivityActivity a, int dy) {
		PullToRefreshLayout l = a.findViewById(R.id.refresh_layout);
		long t = SystemClock.uptimeMillis();
		int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 10}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}};
		for (int[] m : moves) l.onTouchEvent(MotionEvent.obtain(t, t, m[0], 0, 1000 + m[1], 0));
	}

	/** The joined row of the list's joined tab that shows text, opened (AlreadyJoinActivityDetail, loaded). */
	private AlreadyJoinActivityDetail joined(String text) throws Exception {
		ShopActivityActivity a = back();
		a.findViewById(R.id.tab2).performClick();
		waitFor(() -> rows(a).contains(text));
		row(a, rows(a).indexOf(text)).findViewById(R.id.activity_layout).performClick();
		AlreadyJoinActivityDetail d = open(a);
		waitFor(() -> !text(d, R.id.verify_status).isEmpty());
		return d;
	}

	/**
	 * The first tab holds only R1, the joined tab J1 and J2, and the finished tab J3. A pull up on
	 * the finished tab has nothing more to load. R1 is then joined through a task outside the
	 * screen, so the first tab still lists it until a pull down fetches again and shows the empty
	 * image.
	 */
	@Test
	public void theTabsListTheShopsActivitiesAndPullingFetchesThemAgain() throws Exception {
		ShopActivityActivity a = list();
		assertEquals(List.of("新用户立减 参加"), rows(a));
		a.findViewById(R.id.tab2).performClick();
		waitFor(() -> rows(a).equals(List.of("满额立减 审核不通过", "商品折扣 审核通过")));
		a.findViewById(R.id.tab3).performClick();
		waitFor(() -> rows(a).equals(List.of("新用户立减")));
		drag(a, -1000);
		toast("亲暂无更多活动");
		assertEquals(List.of("新用户立减"), rows(a));

		a.findViewById(R.id.tab1).performClick();
		waitFor(() -> rows(a).equals(List.of("新用户立减 参加")));
		JoinActivityAsyncTask join = new JoinActivityAsyncTask(activity(), "R1", "1", XFJYUtils.loginInfoModel.getShopkey(),
				"2024-06-01 00:00:00", "2024-06-30 23:59:59", "4", "新用户立减：新用户立减4元；", null);
		join.execute();
		finish(join);
		drag(a, 1000);
		waitFor(() -> a.findViewById(R.id.empty_img).getVisibility() == View.VISIBLE);
		assertEquals(List.of(), rows(a));
	}

	/**
	 * The join button opens the detail. Once its type label loads, joining shows the new-user
	 * dialog, and the typed amount 5 appears in the joined row's description. The release then
	 * leaves the first tab, which shows the empty image.
	 */
	@Test
	public void joiningSendsTheAmountEnteredAndTheActivityMovesToTheJoinedTab() throws Exception {
		ShopActivityActivity a = list();
		row(a, 0).findViewById(R.id.join_activity).performClick();
		ActivityDetailActivity d = open(a);
		waitFor(() -> text(d, R.id.activity_type).equals("活动类型：新用户立减"));
		d.findViewById(R.id.activity_join_btn).performClick();
		Dialog rule = dialog();
		type(rule, R.id.new_user_money_edit, "5");
		rule.findViewById(R.id.new_user_ok_btn).performClick();
		toast("新用户立减活动申请成功!");
		waitFor(d::isFinishing);

		AlreadyJoinActivityDetail j = joined("新用户立减 审核中");
		assertEquals("新用户立减：新用户立减5元；", text(j, R.id.discount_describe));
		ShopActivityActivity list = back();
		list.findViewById(R.id.tab1).performClick();
		waitFor(() -> list.findViewById(R.id.empty_img).getVisibility() == View.VISIBLE);
	}

	/** ActivityDetailActivity of the release, as a row's join opens it, once its detail request has answered. */
	private static ActivityDetailActivity detail(String activitytypesign, String activityreleaseid) throws Exception {
		Intent i = new Intent().putExtra("activitytypesign", activitytypesign).putExtra("activityreleaseid", activityreleaseid);
		ActivityDetailActivity d = Robolectric.buildActivity(ActivityDetailActivity.class, i).setup().get();
		waitFor(() -> !dialog().isShowing());
		return d;
	}

	/**
	 * R9 is not seeded, so the detail fails to load and joining only toasts. With R2 set as a
	 * platform rule, both a missing tier string and a four-tier string leave the detail open.
	 * idle() is used because nothing visible appears to wait for.
	 */
	@Test
	public void joinWithoutALoadedDetailOrWithAPlatformRuleOfNoneOrFourTiersSendsNothing() throws Exception {
		login();
		detail("3", "R9").findViewById(R.id.activity_join_btn).performClick();
		toast("获取数据失败，请检查网络连接!");

		backend.setRelease("R2", "rulecreator", "0");
		for (String tiers : new String[] { null, "10,1;20,2;30,3;40,4" }) {
			backend.setRelease("R2", "discountruledetail", tiers);
			ActivityDetailActivity d = detail("2", "R2");
			d.findViewById(R.id.activity_join_btn).performClick();
			idle();
			assertFalse(d.isFinishing());
		}
	}

	/**
	 * Closing J2 first makes R3 joinable again, so the first tab lists two rows. Joining the goods
	 * discount opens the goods screen with flag "0" for a new choice, and two goods at 7.5 and 9
	 * give a description using the lower value, 7.5. Changing the choice reopens that screen with
	 * flag "1" and pre-filled rows. There one good is cleared, another moves from 9 to 8 and a
	 * third is added at 6.5, and the view screen then lists only the two chosen goods with their
	 * discounts.
	 */
	@Test
	public void aGoodsDiscountIsJoinedAndChangedWithTheChosenGoodsWhichTheDetailLists() throws Exception {
		login();
		CloseActivityAsyncTask close = new CloseActivityAsyncTask(activity(), "J2", XFJYUtils.loginInfoModel.getShopkey(), "3");
		close.execute();
		finish(close);
		ShopActivityActivity a = list();
		assertEquals(List.of("新用户立减 参加", "商品折扣 参加"), rows(a));
		row(a, 1).findViewById(R.id.item_layout).performClick();
		ActivityDetailActivity d = open(a);
		waitFor(() -> text(d, R.id.activity_type).equals("活动类型：商品折扣"));
		d.findViewById(R.id.activity_join_btn).performClick();
		DiscountGoodsSetActivity set = open(d);
		assertEquals("0", set.getIntent().getStringExtra("flag"));
		waitFor(() -> goods(set).size() == 4);
		choose(set, "康师傅红烧牛肉面", true, "7.5");
		choose(set, "蒙牛纯牛奶250ml", true, "9");
		set.findViewById(R.id.commit_btn).performClick();
		toast("商品折扣活动申请成功!");

		AlreadyJoinActivityDetail j = joined("商品折扣 审核中");
		assertEquals("折扣商品：活动商品最低7.5折起；", text(j, R.id.discount_describe));
		j.findViewById(R.id.reset_btn).performClick();
		DiscountGoodsSetActivity change = open(j);
		assertEquals("1", change.getIntent().getStringExtra("flag"));
		waitFor(() -> goods(change).contains("康师傅红烧牛肉面 7.5"));
		choose(change, "康师傅红烧牛肉面", false, "");
		choose(change, "蒙牛纯牛奶250ml", true, "8");
		choose(change, "金龙鱼大米5kg", true, "6.5");
		change.findViewById(R.id.commit_btn).performClick();
		toast("商品折扣活动修改成功!");

		AlreadyJoinActivityDetail again = joined("商品折扣 审核中");
		again.findViewById(R.id.view_btn).performClick();
		Activity shown = open(again);
		assertEquals(List.of("蒙牛纯牛奶250ml 8折", "金龙鱼大米5kg 6.5折"), goods(shown));
		assertEquals("未审核", text(shown, R.id.verify_status));
	}

	/**
	 * J1 was rejected, and its reset dialog opens with tier 1 filled with threshold 20. Two new
	 * tiers are typed, which the dialog joins as "100,10;200,30", and the description lists both
	 * tiers. Cancelling through the confirm dialog removes J1 from the joined tab and returns R2
	 * to the first tab.
	 */
	@Test
	public void aRejectedActivitysTiersAreChangedThenItIsCancelled() throws Exception {
		list();
		AlreadyJoinActivityDetail j = joined("满额立减 审核不通过");
		assertEquals("减免力度不足", text(j, R.id.remark));
		j.findViewById(R.id.reset_btn).performClick();
		Dialog rule = dialog();
		assertEquals("20", text(rule.getWindow().getDecorView(), R.id.rule_full1_edit));
		type(rule, R.id.rule_full1_edit, "100");
		type(rule, R.id.rule_cut1_edit, "10");
		type(rule, R.id.rule_full2_edit, "200");
		type(rule, R.id.rule_cut2_edit, "30");
		rule.findViewById(R.id.rule_ok_btn).performClick();
		toast("满额立减活动重新申请成功!");

		AlreadyJoinActivityDetail again = joined("满额立减 审核中");
		assertEquals("满额立减：店铺订单满100元减10元，满200减30元；", text(again, R.id.discount_describe));
		again.findViewById(R.id.cancel_btn).performClick();
		dialog().findViewById(R.id.custom_ok_btn).performClick();
		toast("取消活动成功!");
		ShopActivityActivity a = back();
		waitFor(() -> rows(a).equals(List.of("商品折扣 审核通过")));
		a.findViewById(R.id.tab1).performClick();
		waitFor(() -> rows(a).equals(List.of("新用户立减 参加", "满额立减 参加")));
	}

	/**
	 * With R2 and R3 set as platform rules, J1 is re-applied unchanged and keeps its 20/2 tier. J2
	 * has passed, so it shows a finish button. Confirming ends it and moves it to the finished
	 * tab, listed before J3.
	 */
	@Test
	public void aPlatformRuleIsReappliedAsItIsAndAPassedActivityIsEnded() throws Exception {
		backend.setRelease("R2", "rulecreator", "0");
		backend.setRelease("R3", "rulecreator", "0");
		list();
		AlreadyJoinActivityDetail j = joined("满额立减 审核不通过");
		j.findViewById(R.id.apply_btn).performClick();
		toast("您已重新申请成功!");
		AlreadyJoinActivityDetail again = joined("满额立减 审核中");
		assertEquals("满额立减：店铺订单满20元减2元；", text(again, R.id.discount_describe));

		AlreadyJoinActivityDetail passed = joined("商品折扣 审核通过");
		assertEquals(android.view.View.VISIBLE, passed.findViewById(R.id.finish_btn).getVisibility());
		passed.findViewById(R.id.finish_btn).performClick();
		Dialog confirm = dialog();
		assertEquals("是否确定结束活动？", text(confirm.getWindow().getDecorView(), R.id.custom_content_text));
		confirm.findViewById(R.id.custom_ok_btn).performClick();
		toast("结束活动成功!");
		ShopActivityActivity a = back();
		a.findViewById(R.id.tab3).performClick();
		waitFor(() -> rows(a).equals(List.of("商品折扣", "新用户立减")));
	}

	/**
	 * A finished row opens a screen that only shows the release's type, times, description and
	 * agreement.
	 */
	@Test
	public void aFinishedActivityShowsItsDetailOnly() throws Exception {
		ShopActivityActivity a = list();
		a.findViewById(R.id.tab3).performClick();
		waitFor(() -> rows(a).equals(List.of("新用户立减")));
		row(a, 0).findViewById(R.id.item_layout).performClick();
		FinishActivity f = open(a);
		waitFor(() -> text(f, R.id.discount_describe).equals("新用户立减：新用户立减3元；"));
		assertEquals("活动类型：新用户立减", text(f, R.id.activity_type));
		assertEquals("2024-04-01 00:00:00", text(f, R.id.begin_time));
		assertEquals("同意活动协议", text(f, R.id.activity_agreement));
	}

	/**
	 * A cut equal to its threshold (20 of 20) and a discount of 10 are each refused with a toast,
	 * and both screens stay open. The last check shows nothing reached the backend, because J1
	 * still describes its seeded 20/2 tier.
	 */
	@Test
	public void aCutNotBelowItsThresholdOrADiscountOf10IsRefusedAndNothingIsSent() throws Exception {
		list();
		AlreadyJoinActivityDetail j = joined("满额立减 审核不通过");
		j.findViewById(R.id.reset_btn).performClick();
		type(dialog(), R.id.rule_cut1_edit, "20");
		dialog().findViewById(R.id.rule_ok_btn).performClick();
		toast("请重新设置优惠额度!");
		assertFalse(j.isFinishing());

		Intent i = new Intent().putExtra("activitytypesign", "3").putExtra("activityreleaseid", "R3").putExtra("flag", "0")
				.putExtra("begintime", "2024-06-01 00:00:00").putExtra("endtime", "2024-06-30 23:59:59").putExtra("rulecreator", "1");
		DiscountGoodsSetActivity set = Robolectric.buildActivity(DiscountGoodsSetActivity.class, i).setup().get();
		waitFor(() -> goods(set).size() == 4);
		choose(set, "农夫山泉550ml", true, "10");
		set.findViewById(R.id.commit_btn).performClick();
		idle();
		assertEquals("请为农夫山泉550ml输入0到10之间的折扣", ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
		assertEquals("满额立减：店铺订单满20元减2元；", text(joined("满额立减 审核不通过"), R.id.discount_describe));
	}

	/**
	 * Two taps before the first reply must not double the rows. idle() lets any second reply land
	 * before the exact list is compared.
	 */
	@Test
	public void aTabTappedAgainBeforeItsReplyListsItsActivitiesOnce() throws Exception {
		ShopActivityActivity a = list();
		a.findViewById(R.id.tab2).performClick();
		a.findViewById(R.id.tab2).performClick();
		waitFor(() -> rows(a).size() >= 2);
		idle();
		assertEquals(List.of("满额立减 审核不通过", "商品折扣 审核通过"), rows(a));
	}
}
