/*
 * Fetches a goods item's SKU list in the background. doInBackground builds an XML request from
 * goodskey and the fromnum/tonum range, sends it through CommonApplication.getInfo and parses the
 * reply with GetGoodSkuListAnalysis. onPostExecute then passes the list to the listener on the UI
 * thread.
 */
package com.allezo.business.model;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetGoodSkuListAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品规格列表
 */
public class GetGoodSkuListFromNet extends AsyncTask<Void, Void, ArrayList<GoodSkuModel>> {
	private Context context;
	private String goodskey, fromnum, tonum;
	private GoodSkuListListener goodSkuListListener;

	public GetGoodSkuListFromNet(Context context, String goodskey, String fromnum, String tonum) {
		this.context = context;
		this.goodskey = goodskey;
		this.fromnum = fromnum;
		this.tonum = tonum;
	}

	/**
	 * 规格列表请求XML
	 */
	private String goodSkuListRequest() {
		// The head carries the module and interface names from XFJYUtils. The three parameters are
		// added unchanged, so the caller is responsible for formatting the range values.
		HeadModel headModel = new HeadModel(XFJYUtils.GOOD_SKU_MODULAR, XFJYUtils.GOOD_SKU_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goodskey", goodskey);
		params.put("fromnum", fromnum);
		params.put("tonum", tonum);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ArrayList<GoodSkuModel> doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ArrayList<GoodSkuModel> result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, goodSkuListRequest(), 1);
			result = new GetGoodSkuListAnalysis(resultStr).getGoodSkuList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<GoodSkuModel> result) {
		super.onPostExecute(result);
		// 失败时也回调(null)，由调用方提示
		if (goodSkuListListener != null) {
			goodSkuListListener.goodSkuListResult(result);
		}
	}

	/**
	 * Set this before execute; if the listener is still null when the task finishes, the result is
	 * dropped.
	 */
	public void setGoodSkuListListener(GoodSkuListListener goodSkuListListener) {
		this.goodSkuListListener = goodSkuListListener;
	}

	public interface GoodSkuListListener {
		void goodSkuListResult(ArrayList<GoodSkuModel> goodSkuList);
	}
}
