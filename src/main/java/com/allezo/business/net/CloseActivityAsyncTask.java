/*
 * Sends one request to end a shop's activity entry and returns the parsed ResultModel to a
 * listener on the UI thread. It uses the same module constant and parameter keys as
 * CancelActivityAsyncTask, but with the CLOSE_ACTIVITY action and a different constructor argument
 * order. onPreExecute shows the loading dialog. doInBackground builds the XML, calls
 * CommonApplication.getInfo and parses the reply, and onPostExecute dismisses the dialog and calls
 * the listener.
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
 * 结束活动(已审核通过)
 */
public class CloseActivityAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String activityshopid, shopkey, activitytypesign;
	private CloseActivityListener closeActivityListener;

	/**
	 * Arguments run activityshopid, shopkey, activitytypesign, unlike CancelActivityAsyncTask, so
	 * callers must follow this signature; the context must be an Activity.
	 */
	public CloseActivityAsyncTask(Context context, String activityshopid, String shopkey, String activitytypesign) {
		this.activity = (Activity) context;
		this.activityshopid = activityshopid;
		this.shopkey = shopkey;
		this.activitytypesign = activitytypesign;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 结束活动请求XML
	 */
	private String closeActivityRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.ACTIVITY_MODULAR, XFJYUtils.CLOSE_ACTIVITY);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("activityshopid", activityshopid);
		params.put("shopkey", shopkey);
		params.put("activitytypesign", activitytypesign);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			String resultStr = CommonApplication.getInfo(activity, closeActivityRequest(), 1);
			result = new GetResultCodeAnalysis(resultStr).getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultModel result) {
		super.onPostExecute(result);
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (closeActivityListener != null) {
			closeActivityListener.closeActivityResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Show is skipped when the activity is finishing or the dialog already shows, so a task
		// started from a closing screen runs without a dialog.
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void setCloseActivityListener(CloseActivityListener closeActivityListener) {
		this.closeActivityListener = closeActivityListener;
	}

	/**
	 * The callback can receive null, so implementations must null-check before reading the result
	 * code.
	 */
	public interface CloseActivityListener {
		void closeActivityResult(ResultModel resultModel);
	}
}
