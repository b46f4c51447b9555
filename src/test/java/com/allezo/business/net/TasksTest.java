/*
 * Exercises the goods, stock, sale-state, activity, settlement and shop-detail tasks. Each helper
 * builds a task, wires its listener to store into a box and hands it to run, which executes and
 * finishes the task and fails if the listener never fired. Most results are flattened by keys into
 * comma-joined strings, so one assertion checks both the order and the contents of a list. The
 * tests check that writes are seen by later queries, that bad tokens and unknown shops give error
 * codes, and that with the backend stopped every listener receives null.
 */
package com.allezo.business.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.os.AsyncTask;

import com.allezo.business.AppTestCase;
import com.allezo.business.model.ActivityModel;
import com.allezo.business.model.GetGoodSkuListFromNet;
import com.allezo.business.model.GoodSkuModel;
import com.allezo.business.model.GoodsModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.model.SettleFaModel;
import com.allezo.business.model.ShopModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/** The tasks of net/ against the backend stand-in: the rules they rest on and how failures reach their listeners. */
public class TasksTest extends AppTestCase {
	/**
	 * A sentinel compared by identity. Listeners can legitimately deliver null, so null cannot
	 * mark "not called".
	 */
	private static final Object UNSET = new Object();
	private static final String SHOP = "SK1001";

	/** Runs the task; its listener must have been called (it stores into box[0]). */
	@SuppressWarnings("unchecked")
	private static <T> T run(AsyncTask<Void, ?, ?> task, Object[] box) throws Exception {
		// The box is reset on every run, so a value left from an earlier run cannot satisfy the
		// check.
		box[0] = UNSET;
		task.execute();
		finish(task);
		assertNotSame("listener not called", UNSET, box[0]);
		return (T) box[0];
	}

	/**
	 * A null list gives null and an empty list gives "", because joining an empty stream yields
	 * the empty string. The tests use both outcomes.
	 */
	private static <T> String keys(List<T> list, Function<T, String> key) {
		return list == null ? null : list.stream().map(key).collect(Collectors.joining(","));
	}

	/** As GoodsManageActivity (onsale per tab) and ShopGoodsSearchActivity (onsale "", search text) call it. */
	private ArrayList<GoodsModel> goods(String onsale, String name, int from, int to) throws Exception {
		// Only the shop, sale state, name and the from/to page bounds vary; every other filter is
		// passed as "".
		Object[] r = {null};
		GetShopGoodsAsyncTask t = new GetShopGoodsAsyncTask(activity(), "", SHOP, onsale, "", "", "", "", "", name, "", "", "", from, to);
		t.setGetShopGoodsListener(l -> r[0] = l);
		return run(t, r);
	}

	private String goodsKeys(String onsale, String name, int from, int to) throws Exception {
		return keys(goods(onsale, name, from, to), GoodsModel::getGoodskey);
	}

	/**
	 * Each activity becomes "releaseId/id/auditState". An audit state that is not set prints as
	 * "null", as in "R1/R1/null".
	 */
	private String activities(String querytype) throws Exception {
		Object[] r = {null};
		GetActivityListFromNet t = new GetActivityListFromNet(activity(), SHOP, querytype, "1", "20", 0);
		t.setGetActivityListener((l, loadType) -> r[0] = l);
		ArrayList<ActivityModel> list = run(t, r);
		return keys(list, a -> a.getActivityreleaseid() + "/" + a.getId() + "/" + a.getAuditstate());
	}

	private ResultModel onSale(ArrayList<GoodsModel> goods, String onsale, String token) throws Exception {
		Object[] r = {null};
		GoodsOnSaleAsyncTask t = new GoodsOnSaleAsyncTask(activity(), goods, onsale, token);
		t.setGoodsOnSaleListener(m -> r[0] = m);
		return run(t, r);
	}

	private ShopModel shop(String shopkey) throws Exception {
		Object[] r = {null};
		GetShopDetailAsyncTask t = new GetShopDetailAsyncTask(activity(), shopkey);
		t.setGetShopDetailListener(m -> r[0] = m);
		return run(t, r);
	}

	@Test
	public void goodsAreFilteredByTabAndSearchTextAndPaged() throws Exception {
		login();
		// Paging over tab "0": rows 1–2 give G01,G02, rows 3–4 give only G04, and rows 5–6 give
		// nothing. Tab "0" therefore holds three goods.
		assertEquals("G01,G02", goodsKeys("0", "", 1, 2));
		assertEquals("G04", goodsKeys("0", "", 3, 4));
		assertEquals("", goodsKeys("0", "", 5, 6));
		// Tab "1" holds only G03, tab "3" lists all four, and the search text matches G02 and G03
		// regardless of tab.
		assertEquals("G03", goodsKeys("1", "", 1, 20));
		assertEquals("G01,G02,G03,G04", goodsKeys("3", "", 1, 20));
		assertEquals("G02,G03", goodsKeys("", "牛", 1, 20));
	}

	@Test
	public void stockAndSaleUpdatesAreSeenByTheNextQuery() throws Exception {
		String token = login().getToken();
		Object[] r = {null};
		// After the stock update, G03's only SKU reads "7" while G01's two SKUs stay "100,20", so
		// the update touched one SKU only.
		UpdateStockNumAsyncTask stock = new UpdateStockNumAsyncTask(activity(), token, "7", "1");
		stock.setUpdateStockNumListener(m -> r[0] = m);
		assertEquals("0", ((ResultModel) run(stock, r)).getResultcode());
		assertEquals("7", skus("G03"));
		assertEquals("100,20", skus("G01"));

		// Every goods in tab "1" (just G03) is set to sale state "0". Tab "1" then empties and tab
		// "0" grows from three to four.
		assertEquals("0", onSale(goods("1", "", 1, 20), "0", token).getResultcode());
		assertEquals("", goodsKeys("1", "", 1, 20));
		assertEquals("G01,G02,G03,G04", goodsKeys("0", "", 1, 20));
	}

	private String skus(String goodskey) throws Exception {
		Object[] r = {null};
		GetGoodSkuListFromNet t = new GetGoodSkuListFromNet(activity(), goodskey, "1", "10000");
		t.setGoodSkuListListener(l -> r[0] = l);
		ArrayList<GoodSkuModel> list = run(t, r);
		return keys(list, GoodSkuModel::getSkustock);
	}

	@Test
	public void joiningAndCancellingMoveTheActivityBetweenTabs() throws Exception {
		login();
		// Before joining, tab "0" offers R1, with its id equal to its release id and no audit
		// state.
		assertEquals("R1/R1/null", activities("0"));
		Object[] r = {null};
		// Joining R1 takes it out of tab "0" and appends it to tab "1" as J4 with audit state 0,
		// after the two entries already there.
		JoinActivityAsyncTask join = new JoinActivityAsyncTask(activity(), "R1", "1", SHOP, "2030-01-01 00:00:00",
				"2030-01-31 23:59:59", "3", "新用户立减：新用户立减3元；", null);
		join.setJoinActivityListener(m -> r[0] = m);
		assertEquals("0", ((ResultModel) run(join, r)).getResultcode());
		assertEquals("", activities("0"));
		assertEquals("R2/J1/3,R3/J2/2,R1/J4/0", activities("1"));

		// Cancelling J4 removes it from tab "1" and returns R1 to tab "0" in its original form.
		// Tab "2" keeps its own R1 entry.
		CancelActivityAsyncTask cancel = new CancelActivityAsyncTask(activity(), "J4", "1", SHOP);
		cancel.setCancelActivityListener(m -> r[0] = m);
		assertEquals("0", ((ResultModel) run(cancel, r)).getResultcode());
		assertEquals("R2/J1/3,R3/J2/2", activities("1"));
		assertEquals("R1/R1/null", activities("0"));
		assertEquals("R1/J3/2", activities("2"));
	}

	@Test
	public void failuresReachTheListenerAsEachTaskSays() throws Exception {
		login();
		// A bad token is reported as a result code with a description, not as a null model.
		ResultModel badToken = onSale(goods("1", "", 1, 20), "0", "not-a-token");
		assertEquals("900001", badToken.getResultcode());
		assertEquals("登录信息已失效，请重新登录", badToken.getResultdesc());
		Object[] r = {null};
		GetSettleListAsyncTask settle = new GetSettleListAsyncTask(activity(), "not-a-token", "5");
		settle.setGetSettleListListener(m -> r[0] = m);
		assertEquals("900001", ((SettleFaModel) run(settle, r)).getResultcode());
		// An unknown shop key gives "090003", while the known shop's detail carries its name.
		assertEquals("090003", shop("SK9999").getResultcode());
		assertEquals("阿莱佐便利店", shop(SHOP).getShopName());

		// Once the backend is stopped, each of these listeners still fires but receives null.
		backend.stop();
		assertNull(goods("0", "", 1, 20));
		assertNull(onSale(new ArrayList<GoodsModel>(), "0", "not-a-token"));
		assertNull(shop(SHOP));
		assertNull(activities("0"));
	}
}
