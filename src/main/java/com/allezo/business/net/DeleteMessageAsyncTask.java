/*
 * Asks the server to delete one message, identified by messageid under the user's token, and
 * reports the parsed result model to a listener. A loading dialog made in the constructor is shown
 * before the request and closed when it ends, both on the UI thread. deleteMessageRequest supplies
 * the XML that doInBackground sends; onPostExecute then calls the listener, if one was set, with
 * the result or null.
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
 * 删除消息(系统消息和订单消息共用)
 */
public class DeleteMessageAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String token, messageid;
	private DeleteMessageListener deleteMessageListener;

	public DeleteMessageAsyncTask(Context context, String token, String messageid) {
		// Requires an Activity context because the dialog handling calls isFinishing; other
		// contexts fail this cast.
		this.activity = (Activity) context;
		this.token = token;
		this.messageid = messageid;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 删除消息请求XML
	 */
	private String deleteMessageRequest() {
		// The same module and delete action are sent for every message, so the message kind is not
		// part of this request; only token and messageid vary.
		HeadModel headModel = new HeadModel(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.DELETE_SYSTEM_MESSAGE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("messageid", messageid);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			String resultStr = CommonApplication.getInfo(activity, deleteMessageRequest(), 1);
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
		if (deleteMessageListener != null) {
			deleteMessageListener.deleteMessageResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shows the dialog only if the activity is still alive and the dialog is not already up.
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void setDeleteMessageListener(DeleteMessageListener deleteMessageListener) {
		this.deleteMessageListener = deleteMessageListener;
	}

	public interface DeleteMessageListener {
		void deleteMessageResult(ResultModel resultModel);
	}
}
