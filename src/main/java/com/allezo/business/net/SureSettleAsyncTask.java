/*
 * Confirms settlement of one bill, identified by its bill code and sent with the token the caller
 * passes in, while a loading dialog covers the screen. onPreExecute shows the dialog.
 * doInBackground sends the request and parses the result code. onPostExecute dismisses the dialog
 * and reports the ResultModel to the listener.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetResultCodeAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 确认结算(未结算账单)
 */
public class SureSettleAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	/**
	 * Both values are sent unchanged, under the keys token and billcode.
	 */
	private String token, billcode;
	private SureSettleListener sureSettleListener;

	public SureSettleAsyncTask(Context context, String token, String billcode) {
		// The cast throws ClassCastException unless the Context is an Activity.
		this.activity = (Activity) context;
		this.token = token;
		this.billcode = billcode;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 确认结算请求XML
	 */
	private String sureSettleRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.SETTLE, XFJYUtils.SURE_SETTLE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("billcode", billcode);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			// Passes 6 to getInfo, like the two order list tasks, rather than the 1 that most
			// tasks here use.
			String resultStr = CommonApplication.getInfo(activity, sureSettleRequest(), 6);
			result = new GetResultCodeAnalysis(resultStr).getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultModel result) {
		super.onPostExecute(result);
		// If the Activity is already finishing, the dialog is left as it is, but the listener is
		// still called.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (sureSettleListener != null) {
			sureSettleListener.sureSettleResult(result);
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
	 * Set this before the task completes, or the result is dropped.
	 */
	public void setSureSettleListener(SureSettleListener sureSettleListener) {
		this.sureSettleListener = sureSettleListener;
	}

	public interface SureSettleListener {
		void sureSettleResult(ResultModel resultModel);
	}
}
