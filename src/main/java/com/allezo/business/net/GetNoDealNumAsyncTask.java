/*
 * Gets the per-status counts of unhandled orders for a shop and passes the parsed model to a
 * listener. It runs without a dialog. noDealNumRequest builds the XML from shopkey alone,
 * doInBackground sends and parses it, and onPostExecute calls back on the UI thread.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetNoDealNumAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.NoDealModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 各状态未处理订单数(角标)
 */
public class GetNoDealNumAsyncTask extends AsyncTask<Void, Void, NoDealModel> {
	private Context context;
	private String shopkey;
	private GetNoDealNumListener getNoDealNumListener;

	public GetNoDealNumAsyncTask(Context context, String shopkey) {
		// The context is used only for the request call, so it need not be an Activity.
		this.context = context;
		this.shopkey = shopkey;
	}

	/**
	 * 未处理订单数请求XML
	 */
	private String noDealNumRequest() {
		// Sent under the wait-deal module; the shop is identified by shopkey alone, with no token.
		HeadModel headModel = new HeadModel(XFJYUtils.WAIT_DEAL_MODULAY, XFJYUtils.GET_NODEAL_ORDER_NUM);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shopkey", shopkey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected NoDealModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		NoDealModel result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, noDealNumRequest(), 5);
			// Only an IOException is caught; the model stays null in that case.
			result = new GetNoDealNumAnalysis(resultStr).getNoDealNum();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(NoDealModel result) {
		super.onPostExecute(result);
		// 失败时也回调(null)，由调用方提示
		if (getNoDealNumListener != null) {
			getNoDealNumListener.getNoDealNum(result);
		}
	}

	public void setGetNoDealNumListener(GetNoDealNumListener getNoDealNumListener) {
		this.getNoDealNumListener = getNoDealNumListener;
	}

	public interface GetNoDealNumListener {
		void getNoDealNum(NoDealModel noDealModel);
	}
}
