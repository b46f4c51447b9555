/*
 * Fetches one shop's details by shopkey and hands the parsed ShopModel to a listener.
 * shopDetailRequest builds the XML under the shop module, doInBackground sends it and parses the
 * reply, and onPostExecute delivers the model on the UI thread. It shows no dialog and never casts
 * the context, so it can run from any Context.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetShopDetailAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.ShopModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 店铺信息
 */
public class GetShopDetailAsyncTask extends AsyncTask<Void, Void, ShopModel> {
	private Context context;
	private String shopkey;
	private GetShopDetailListener getShopDetailListener;

	public GetShopDetailAsyncTask(Context context, String shopkey) {
		this.context = context;
		this.shopkey = shopkey;
	}

	/**
	 * 店铺信息请求XML
	 */
	private String shopDetailRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.SHOP_KEY_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		// Only shopkey is sent; no token is part of this request.
		params.put("shopkey", shopkey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ShopModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ShopModel result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, shopDetailRequest(), 1);
			// An IOException leaves result null; it is printed and not rethrown.
			result = new GetShopDetailAnalysis(resultStr).getShopDetail();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ShopModel result) {
		super.onPostExecute(result);
		// 应答无法解析时回调null；结果码不为"0"时也交回(调用方按结果码提示)
		if (getShopDetailListener != null) {
			getShopDetailListener.getShopDetailResult(result);
		}
	}

	/**
	 * Set this before execute; the listener is checked once, when the task completes.
	 */
	public void setGetShopDetailListener(GetShopDetailListener getShopDetailListener) {
		this.getShopDetailListener = getShopDetailListener;
	}

	public interface GetShopDetailListener {
		void getShopDetailResult(ShopModel shopModel);
	}
}
