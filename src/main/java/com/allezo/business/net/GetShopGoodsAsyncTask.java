/*
 * Fetches one page of a shop's goods in the background. The constructor stores the filter, sort
 * and page values, and doInBackground builds an XML request from them and sends it through
 * CommonApplication.getInfo. GetShopGoodsAnalysis turns the reply into GoodsModel objects, and
 * onPostExecute passes that list to the listener on the main thread. The listener must be set
 * before the task finishes, because onPostExecute reads the field only once.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetShopGoodsAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.GoodsModel;
import com.allezo.business.model.HeadModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 店铺商品列表(分页)
 */
public class GetShopGoodsAsyncTask extends AsyncTask<Void, Void, ArrayList<GoodsModel>> {
	private Context context;
	/**
	 * All twelve filter and sort values are Strings, so swapping two constructor arguments still
	 * compiles and silently sends each value under the wrong key.
	 */
	private String goodskey, shopkey, onsale, recommend, typekey, brandkey, minprice, maxprice, goodsname, barcode, orderfield, ordertype;
	/**
	 * Page bounds stay ints until the request is built, where String.valueOf turns them into text.
	 */
	private int fromnum, tonum;
	private GetShopGoodsListener getShopGoodsListener;

	public GetShopGoodsAsyncTask(Context context, String goodskey, String shopkey, String onsale, String recommend, String typekey, String brandkey, String minprice, String maxprice, String goodsname, String barcode, String orderfield, String ordertype, int fromnum, int tonum) {
		this.context = context;
		this.goodskey = goodskey;
		this.shopkey = shopkey;
		this.onsale = onsale;
		this.recommend = recommend;
		this.typekey = typekey;
		this.brandkey = brandkey;
		this.minprice = minprice;
		this.maxprice = maxprice;
		this.goodsname = goodsname;
		this.barcode = barcode;
		this.orderfield = orderfield;
		this.ordertype = ordertype;
		this.fromnum = fromnum;
		this.tonum = tonum;
	}

	/**
	 * 商品列表请求XML
	 */
	private String shopGoodsRequest() {
		// No token is put into this request; the shop is selected only through shopkey.
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.GET_SHOP_GOODS_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		// 空串表示不按该项筛选；onsale "0" 在售，"1" 下架，"3" 或 "" 全部；goodsname 为搜索词
		params.put("goodskey", goodskey);
		params.put("shopkey", shopkey);
		params.put("onsale", onsale);
		params.put("recommend", recommend);
		params.put("typekey", typekey);
		params.put("brandkey", brandkey);
		params.put("minprice", minprice);
		params.put("maxprice", maxprice);
		params.put("goodsname", goodsname);
		params.put("barcode", barcode);
		params.put("orderfield", orderfield);
		params.put("ordertype", ordertype);
		// For example, fromnum 0 and tonum 19 go out as "0" and "19".
		params.put("fromnum", String.valueOf(fromnum));
		params.put("tonum", String.valueOf(tonum));
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ArrayList<GoodsModel> doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ArrayList<GoodsModel> result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, shopGoodsRequest(), 1);
			// Whatever GetShopGoodsAnalysis returns, including an empty list, is what the listener
			// receives; this task does not inspect it.
			result = new GetShopGoodsAnalysis(resultStr).getGoodsList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<GoodsModel> result) {
		super.onPostExecute(result);
		// 失败时也回调(null)，由调用方提示
		if (getShopGoodsListener != null) {
			getShopGoodsListener.goodsListResult(result);
		}
	}

	/**
	 * Call this before execute(). A listener set after onPostExecute has run never sees the
	 * result, and with none set the result is dropped.
	 */
	public void setGetShopGoodsListener(GetShopGoodsListener getShopGoodsListener) {
		this.getShopGoodsListener = getShopGoodsListener;
	}

	public interface GetShopGoodsListener {
		void goodsListResult(ArrayList<GoodsModel> goodsList);
	}
}
