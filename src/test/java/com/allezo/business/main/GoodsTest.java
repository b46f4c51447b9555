/*
 * Drives the goods screens through Robolectric against the backend. Each test logs in, seeds goods
 * with addGoods, builds an activity and waits for its list to load before acting. The helpers read
 * the ListView inside the pull-to-refresh wrapper, count only data rows, click a child view of a
 * built row, and fake a scroll to the end to load the next page. Results are checked through
 * toasts, row contents, view visibility and the intents an activity starts. A started intent is
 * fed to the next activity, so one flow can span several screens.
 */
package com.allezo.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allezo.business.AppTestCase;
import com.allezo.business.R;
import com.allezo.business.model.GoodsModel;
import com.allezo.business.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Goods manage, goods search, edit goods and show image, against the backend stand-in. */
public class GoodsTest extends AppTestCase {

	/**
	 * Unwraps the pull-to-refresh view to the ListView it holds, which is where the adapter and
	 * the rows live.
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.shop_goods_list)).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Returns -1 until an adapter is set, so a waitFor on a row count can't pass before the
		// first load; footer views are subtracted so that only goods rows count.
		return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
	}

	private static GoodsModel good(ListView list, int i) {
		// Rows are the adapter's GoodsModel items, cast directly.
		return (GoodsModel) list.getAdapter().getItem(i);
	}

	/** A row's view (the adapter keeps one per position), whose child id is clicked. */
	private static void click(ListView list, int i, int id) {
		list.getAdapter().getView(i, null, list).findViewById(id).performClick();
	}

	/**
	 * Reports every row as visible, starting at 0, which puts the last row on screen; the paging
	 * tests show this makes the list load its next page.
	 */
	private static void scrollToEnd(Activity a) {
		((PullToRefreshListView) a.findViewById(R.id.shop_goods_list)).onScroll(list(a), 0, list(a).getCount(), list(a).getCount());
	}

	private static void toast(String text) throws InterruptedException {
		// Waits instead of asserting once, because the toast can come after a background call
		// ends.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Adds n goods named name1 to namen, each keyed by its own name, with stock 3 and price 1.00;
	 * for example, addGoods(2, "x", "1") adds x1 and x2. Goods with onsale "0" end up on the
	 * on-sale tab and goods with "1" on the off-sale tab.
	 */
	private void addGoods(int n, String name, String onsale) {
		for (int i = 1; i <= n; i++) {
			backend.add("goods", "goodskey", name + i, "goodsname", name + i, "onsale", onsale, "stock", "3", "price", "1.00");
		}
	}

	@Test
	public void scrollLoadAddsTheNextPageAndOffSaleTakesOnlyTheCheckedGoods() throws Exception {
		login();
		addGoods(20, "测试商品", "0");
		// setup() runs the activity through create, start and resume before the list is read.
		Activity a = Robolectric.buildActivity(GoodsManageActivity.class).setup().get();
		ListView list = list(a);
		// The 24 goods (4 already there plus the 20 added) take two pages, because the first page
		// holds 20 rows.
		waitFor(() -> rows(list) == 20);
		scrollToEnd(a);
		// Waiting for any change and then asserting 24 makes a wrong page size fail on the assert
		// instead of on the wait.
		waitFor(() -> rows(list) != 20);
		assertEquals(24, rows(list));
		// Goods already in the backend come first and the added ones follow, so the last of the 24
		// rows is 测试商品20.
		assertEquals("农夫山泉550ml", good(list, 0).getGoodsname());
		assertEquals("测试商品20", good(list, 23).getGoodsname());

		// Checks row 1 and the last row, so the off-sale takes one good from each page.
		click(list, 1, R.id.goods_check);
		click(list, 23, R.id.goods_check);
		a.findViewById(R.id.down_layout).performClick();
		toast("商品下架成功！");
		// Drains pending main-thread work from the off-sale before the tab switch.
		idle();
		a.findViewById(R.id.under_tab).performClick();
		// The off-sale tab then shows three rows with the checked 测试商品20 last; no other added good
		// appears, so the unchecked rows stayed on sale.
		waitFor(() -> rows(list) == 3);
		assertEquals("康师傅红烧牛肉面", good(list, 0).getGoodsname());
		assertEquals("蒙牛纯牛奶250ml", good(list, 1).getGoodsname());
		assertEquals("测试商品20", good(list, 2).getGoodsname());
	}

	@Test
	public void selectAllPutsTheOffSaleTabOnSaleAndNothingCheckedIsReported() throws Exception {
		login();
		// The two added goods join the one good already off sale, which is why the off-sale tab
		// below lists three rows.
		addGoods(2, "下架商品", "1");
		Activity a = Robolectric.buildActivity(GoodsManageActivity.class).setup().get();
		ListView list = list(a);
		CheckBox all = a.findViewById(R.id.all_check_box);
		a.findViewById(R.id.under_tab).performClick();
		waitFor(() -> rows(list) == 3);
		// With nothing checked, the button only shows a prompt, and the prompt is there at once
		// with no wait.
		a.findViewById(R.id.up_layout).performClick();
		assertEquals("请选择需要上架或下架的商品！", ShadowToast.getTextOfLatestToast());

		// Select-all checks every row. Unchecking one row clears select-all, and checking that row
		// again sets it back; idle() lets the listeners settle after each click.
		all.performClick();
		click(list, 0, R.id.goods_check);
		idle();
		assertFalse(all.isChecked());
		click(list, 0, R.id.goods_check);
		idle();
		assertTrue(all.isChecked());
		// Putting all three goods on sale empties the tab: the empty image shows, the list is
		// hidden and select-all is reset.
		a.findViewById(R.id.up_layout).performClick();
		toast("商品上架成功！");
		waitFor(() -> a.findViewById(R.id.empty_img).getVisibility() == View.VISIBLE);
		assertFalse(all.isChecked());
		assertEquals(View.GONE, a.findViewById(R.id.shop_goods_list).getVisibility());
	}

	@Test
	public void stockSetOnTheOnSaleTabSetsTheOnSaleGoodsOnly() throws Exception {
		login();
		Activity a = Robolectric.buildActivity(GoodsManageActivity.class).setup().get();
		ListView list = list(a);
		// The on-sale tab lists three of the four goods, and the stock dialog then sets 7 on the
		// goods shown there.
		a.findViewById(R.id.up_tab).performClick();
		waitFor(() -> rows(list) == 3);
		a.findViewById(R.id.stock_set_btn).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.stock_num_edit)).setText("7");
		dialog.findViewById(R.id.stock_ok_btn).performClick();
		toast("库存设置成功！");
		// The dialog has closed by the time the success toast shows.
		assertFalse(dialog.isShowing());
		a.findViewById(R.id.all_goods_tab).performClick();
		// The all tab may show the old stock first, so the wait checks row 0's stock and not only
		// the four rows.
		waitFor(() -> rows(list) == 4 && "7".equals(good(list, 0).getStock()));
		// Row 3 is on sale too, and its built view shows the new stock with its label.
		assertEquals("库存：7", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.goods_stock)).getText());
		// Row 2, the one good not on the on-sale tab, keeps stock 0.
		assertEquals("0", good(list, 2).getStock());
	}

	@Test
	public void searchListsTheMatchingGoodsPageAfterPage() throws Exception {
		login();
		// 21 matches are one more than the 20-row page, so the second page holds only 酸奶21.
		addGoods(21, "酸奶", "1");
		Activity a = Robolectric.buildActivity(ShopGoodsSearchActivity.class).setup().get();
		ListView list = list(a);
		((EditText) a.findViewById(R.id.search_input_edit)).setText("酸奶");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> rows(list) == 20);
		scrollToEnd(a);
		waitFor(() -> rows(list) != 20);
		assertEquals(21, rows(list));
		// Rows come in the order the goods were added, 酸奶1 through 酸奶21.
		for (int i = 0; i < 21; i++) {
			assertEquals("酸奶" + (i + 1), good(list, i).getGoodsname());
		}
	}

	@Test
	public void editFromSearchSavesNameTitleAndStocksAndTogglesRecommend() throws Exception {
		login();
		Activity search = Robolectric.buildActivity(ShopGoodsSearchActivity.class).setup().get();
		ListView list = list(search);
		((EditText) search.findViewById(R.id.search_input_edit)).setText("康师傅");
		search.findViewById(R.id.search_btn).performClick();
		waitFor(() -> rows(list) == 1);
		// Clicking the row's layout starts the edit screen; that intent is then used to build the
		// screen, so it carries the goods' extras.
		click(list, 0, R.id.goods_layout);
		Intent intent = shadowOf(search).getNextStartedActivity();
		EditGoodActivity a = Robolectric.buildActivity(EditGoodActivity.class, intent).setup().get();
		ListView skus = a.findViewById(R.id.sku_listview);
		// The SKU list gets its adapter only once the goods details have loaded.
		waitFor(() -> skus.getAdapter() != null);
		TextView recommend = a.findViewById(R.id.recommend_text);
		// The click flips the label from 取消推荐 to 店长推荐, after the success toast.
		assertEquals("取消推荐", recommend.getText());
		recommend.performClick();
		toast("取消推荐成功！");
		assertEquals("店长推荐", recommend.getText());

		EditText name = a.findViewById(R.id.good_name_edit);
		assertEquals("康师傅红烧牛肉面", name.getText().toString());
		// An empty name stops the save at once with a prompt and no dialog.
		name.setText("");
		a.findViewById(R.id.save_button).performClick();
		assertEquals("请输入商品名称！", ShadowToast.getTextOfLatestToast());
		// SKU row 1 gets stock 12 and row 2 gets 0; the 0 makes the save ask for confirmation
		// first.
		name.setText("康师傅酸菜面");
		((EditText) a.findViewById(R.id.promotion_edit)).setText("老坛酸菜");
		((EditText) skus.getAdapter().getView(1, null, skus).findViewById(R.id.sku_stock_edit)).setText("12");
		((EditText) skus.getAdapter().getView(2, null, skus).findViewById(R.id.sku_stock_edit)).setText("0");
		a.findViewById(R.id.save_button).performClick();
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("部分商品库存为0，是否保存", ((TextView) confirm.findViewById(R.id.alert_msg)).getText());
		assertEquals("取消", ((TextView) confirm.findViewById(R.id.alert_neg_btn)).getText());
		// Confirming saves the changes, and the edit screen finishes when the save succeeds.
		confirm.findViewById(R.id.alert_pos_btn).performClick();
		toast("商品信息更新成功！");
		assertTrue(a.isFinishing());
		// The search list reloads with the new name, title, stock and recommend value, so the wait
		// checks the name and not only the row count.
		waitFor(() -> rows(list) == 1 && "康师傅酸菜面".equals(good(list, 0).getGoodsname()));
		assertEquals("老坛酸菜", good(list, 0).getGoodstitle());
		assertEquals("12", good(list, 0).getStock());
		assertEquals("1", good(list, 0).getRecommend());
	}

	@Test
	public void editStartedOfflineShowsNoNetworkAndReloadsWhenBackAndAFailedLoadOffersNoSave() throws Exception {
		login();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info so it can be restored before the reload.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// With no active network while the screen is created, the screen shows its no-network view
		// and hides the save button.
		shadowOf(cm).setActiveNetworkInfo(null);
		// These are the extras the edit screen reads; G01 is a key the backend knows, as the three
		// SKUs loaded below show.
		Intent intent = new Intent().putExtra("recomment", "1").putExtra("goodsKey", "G01").putExtra("goodsName", "水").putExtra("goodstitle", "t");
		EditGoodActivity a = Robolectric.buildActivity(EditGoodActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.network_none_goodsedit).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.save_button).getVisibility());
		// Offline, the recommend toggle shows a network prompt.
		a.findViewById(R.id.recommend_text).performClick();
		assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(wifi);
		// With the network back, reload fetches the goods: the no-network view hides, save shows
		// and the three SKUs are listed.
		a.findViewById(R.id.reload).performClick();
		ListView skus = a.findViewById(R.id.sku_listview);
		waitFor(() -> skus.getAdapter() != null);
		assertEquals(View.GONE, a.findViewById(R.id.network_none_goodsedit).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.save_button).getVisibility());
		assertEquals(3, skus.getCount());

		// putExtra changes the same intent, so the other extras stay and only the key becomes G99;
		// loading that key fails and save stays hidden.
		EditGoodActivity failed = Robolectric.buildActivity(EditGoodActivity.class, intent.putExtra("goodsKey", "G99")).setup().get();
		toast("数据获取失败，请检查网络连接！");
		assertEquals(View.GONE, failed.findViewById(R.id.save_button).getVisibility());
	}

	@Test
	public void goodsImageOpensTheImageScreenWithThePlaceholder() throws Exception {
		login();
		// P1 is on sale and has a picture URL; it becomes row 4, after the four goods already
		// listed.
		backend.add("goods", "goodskey", "P1", "goodsname", "有图商品", "onsale", "0", "goodspic", "http://img.host.example/g/p1.jpg");
		Activity manage = Robolectric.buildActivity(GoodsManageActivity.class).setup().get();
		ListView list = list(manage);
		waitFor(() -> rows(list) == 5);
		// Clicking the image, not the row, starts the image screen with the picture URL as
		// pic_url.
		click(list, 4, R.id.goods_img);
		Intent intent = shadowOf(manage).getNextStartedActivity();
		assertEquals("http://img.host.example/g/p1.jpg", intent.getStringExtra("pic_url"));
		ShowImageActivity a = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		ImageView img = a.findViewById(R.id.img);
		// The placeholder drawable shows while the picture loads, and the second image view stays
		// hidden.
		assertEquals(R.drawable.goods_shop_list_default_img, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, a.findViewById(R.id.img1).getVisibility());
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Advancing the main looper by 500 ms closes the loading dialog.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(loading.isShowing());
		// A touch closes the screen; the test passes null as the event.
		a.onTouchEvent(null);
		assertTrue(a.isFinishing());
	}
}
