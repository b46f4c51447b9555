/*
 * Logs in with an account and password. The request is an XML login message sent on a background
 * thread, and the reply is parsed into a LoginInfoModel on the UI thread. onPreExecute shows a
 * loading dialog, and doInBackground returns the raw reply, or null on IOException. onPostExecute
 * closes the dialog first and then calls the listener. The listener always receives the account
 * back, together with either the parsed model or null when the request or the parsing failed. It
 * must be set before execute.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.PhoneLoginAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.LoginInfoModel;
import com.allezo.business.utils.Tools;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PassLoginAsyncTask extends AsyncTask<Void, Void, String> {
	private Dialog loadingDialog; // 模态对话框
	private String account;
	private String password;
	private PhoneLoginListener phoneLoginListener;
	private Activity activity;

	public PassLoginAsyncTask(Context context, String account, String password) {
		this.account = account;
		this.password = password;
		// In a new instance the field is always null at this point, so each task creates its own
		// dialog.
		if (loadingDialog == null) {
			loadingDialog = Common.LoadingDialog(context);
		}
		activity = (Activity) context;
	}

	/**
	 * The body carries verifytype "0", logintype 2, and empty longitude, latitude and mac fields.
	 * The password goes in as its Tools.md5 digest.
	 */
	private String passLoginRequest() {

		HeadModel headModel = new HeadModel(
				XFJYUtils.LOGIN_MODULAR,
				XFJYUtils.INTERFACE_USER_LOGIN);
		Map<String, Object> bodyParams = new HashMap<String, Object>();
		bodyParams.put("account", account);
		bodyParams.put("verifytype", "0");

		bodyParams.put("password", Tools.md5(password));

		bodyParams.put("logintype", 2);
		bodyParams.put("loginlongitude", "");
		bodyParams.put("loginlatitude", "");
		bodyParams.put("mac", "");
		return XmlUtils.createXML(headModel, bodyParams, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		String info = null;
		try {
			// Selector 1 here is the same value used by PhoneLoginAsyncTask and
			// ResetUserPassAsyncTask.
			info = CommonApplication.getInfo(activity,
					passLoginRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Here the dialog is closed before the listener is called, which is the reverse of the
		// order in NotAccountListAsyncTask.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (result != null) {
			PhoneLoginAnalysis phoneLoginAnalysis = new PhoneLoginAnalysis(
					result);
			// Any exception from getLoginInfo is caught and reported as a null model, so the
			// caller sees the same result as for a network failure.
			try {
				LoginInfoModel loginInfoModel = phoneLoginAnalysis
						.getLoginInfo();
				phoneLoginListener.phoneLoginResult(loginInfoModel, account);
			} catch (Exception e) {
				e.printStackTrace();
				phoneLoginListener.phoneLoginResult(null, account);
			}

		} else {
			phoneLoginListener.phoneLoginResult(null, account);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void setPhoneLoginListener(PhoneLoginListener phoneLoginListener) {
		this.phoneLoginListener = phoneLoginListener;
	}

	public interface PhoneLoginListener {
		void phoneLoginResult(LoginInfoModel loginInfoModel, String acc);
	}

}
