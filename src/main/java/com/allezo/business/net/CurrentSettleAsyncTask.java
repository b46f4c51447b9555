/*
 * Loads the accounts waiting for settlement for one shop and bill type and passes them to a
 * listener. The constructor creates the loading dialog, onPreExecute shows it on the UI thread,
 * doInBackground builds the request with currentSettleRequest and posts it, and onPostExecute
 * closes the dialog before calling back. The listener must be set before the task completes; if it
 * is still null then, the list is dropped.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.AccountListAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.AccountModel;
import com.allezo.business.model.HeadModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 当前结算(待结算)列表
 */
public class CurrentSettleAsyncTask extends AsyncTask<Void, Void, ArrayList<AccountModel>> {
	private Activity activity;
	private Dialog loadingDialog;
	private String billtype, shopkey;
	private CurrentSettleListener currentSettleListener;

	public CurrentSettleAsyncTask(Context context, String billtype, String shopkey) {
		// The cast makes this task usable only from an Activity context; any other Context throws
		// ClassCastException here.
		this.activity = (Activity) context;
		this.billtype = billtype;
		this.shopkey = shopkey;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 待结算列表请求XML
	 */
	private String currentSettleRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.SETTLE, XFJYUtils.QUERY_WAIT_SETTLE_DATA);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("billtype", billtype);
		params.put("shopkey", shopkey);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ArrayList<AccountModel> doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ArrayList<AccountModel> result = null;
		try {
			// Only an IOException is caught, which leaves result null; the request XML is also
			// built on this background thread.
			String resultStr = CommonApplication.getInfo(activity, currentSettleRequest(), 6);
			result = new AccountListAnalysis(resultStr).getAccountList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<AccountModel> result) {
		super.onPostExecute(result);
		// Skips the dialog once the activity is finishing, and dismisses it only while it is
		// showing.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (currentSettleListener != null) {
			currentSettleListener.currentSettleListResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void setCurrentSettleListener(CurrentSettleListener currentSettleListener) {
		this.currentSettleListener = currentSettleListener;
	}

	public interface CurrentSettleListener {
		void currentSettleListResult(ArrayList<AccountModel> accountList);
	}
}
