/*
 * Asks the server to send a verification code by SMS to one phone number while a loading dialog is
 * shown. The phone number is the only parameter. The reply is reduced to a ResultModel and passed
 * to the listener after the dialog is closed.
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
 * 发送短信验证码
 */
public class SendSmsAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String phone;
	private SendSmsListener sendSmsListener;

	public SendSmsAsyncTask(Context context, String phone) {
		// The cast throws ClassCastException unless the Context is an Activity.
		this.activity = (Activity) context;
		this.phone = phone;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 短信验证码请求XML
	 */
	private String sendSmsRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.INTERFACE_SEND_SMS_MODULAR, XFJYUtils.INTERFACE_SEND_SMS);
		Map<String, Object> params = new HashMap<String, Object>();
		// The number is sent exactly as given; any format check has to happen before the task is
		// built.
		params.put("phone", phone);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			// Uses 3 as the last getInfo argument, whereas most tasks in this package pass 1.
			String resultStr = CommonApplication.getInfo(activity, sendSmsRequest(), 3);
			result = new GetResultCodeAnalysis(resultStr).getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultModel result) {
		super.onPostExecute(result);
		// The dialog closes before the listener runs, so the listener may show its own UI without
		// this dialog still on screen.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (sendSmsListener != null) {
			sendSmsListener.sendSmsResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Show is skipped when the Activity is finishing or the dialog is already up.
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void setSendSmsListener(SendSmsListener sendSmsListener) {
		this.sendSmsListener = sendSmsListener;
	}

	public interface SendSmsListener {
		void sendSmsResult(ResultModel resultModel);
	}
}
