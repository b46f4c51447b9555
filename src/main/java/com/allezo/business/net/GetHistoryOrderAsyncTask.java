/*
 * Retrieves the history order summary for the given token and delivers the parsed model to a
 * listener. The constructor makes a loading dialog that onPreExecute shows and onPostExecute
 * closes, both on the UI thread around the background request. historyOrderRequest builds the XML
 * with the token as its only parameter; doInBackground sends it and parses the reply.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetHistoryOrderAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.HistoryOrderModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 历史订单(前一日、上月、上年的账单)
 */
public class GetHistoryOrderAsyncTask extends AsyncTask<Void, Void, HistoryOrderModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String token;
	private HistoryOrderListener historyOrderListener;

	public GetHistoryOrderAsyncTask(Context context, String token) {
		// The context must be an Activity; the cast throws otherwise, before the dialog is
		// created.
		this.activity = (Activity) context;
		this.token = token;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 历史订单请求XML
	 */
	private String historyOrderRequest() {
		// Shares the settle module with the settle-list and wait-settle tasks, differing only in
		// the history action.
		HeadModel headModel = new HeadModel(XFJYUtils.SETTLE, XFJYUtils.QUERY_HISTORY_DATA);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected HistoryOrderModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		HistoryOrderModel result = null;
		try {
			String resultStr = CommonApplication.getInfo(activity, historyOrderRequest(), 6);
			result = new GetHistoryOrderAnalysis(resultStr).getHistoryOrder();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(HistoryOrderModel result) {
		super.onPostExecute(result);
		// Dismisses first, then calls back, so the listener runs with the dialog already closed.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (historyOrderListener != null) {
			historyOrderListener.historyOrderResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Set this before execute; a null listener drops the result silently.
	 */
	public void setHistoryOrderListener(HistoryOrderListener historyOrderListener) {
		this.historyOrderListener = historyOrderListener;
	}

	public interface HistoryOrderListener {
		void historyOrderResult(HistoryOrderModel historyOrderModel);
	}
}
