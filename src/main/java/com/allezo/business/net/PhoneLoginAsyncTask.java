/*
 * Logs in with an account and a verification code. It follows PassLoginAsyncTask except for the
 * request body and the interface code in the header. The request XML is sent through
 * CommonApplication.getInfo with selector 1 on a background thread. onPostExecute closes the
 * loading dialog, parses the reply with PhoneLoginAnalysis, and passes the model, or null on a
 * network or parse failure, to the listener together with the account.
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
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;

public class PhoneLoginAsyncTask extends AsyncTask<Void, Void, String> {
	private Dialog loadingDialog; // 模态对话框
	private String account;
	private PhoneLoginListener phoneLoginListener;
	private Activity activity;
	private String code;

	public PhoneLoginAsyncTask(Context context,String account,String code) {
		activity = (Activity) context;
		this.account=account;
		this.code=code;
		loadingDialog=Common.LoadingDialog(context);
	}

	/**
	 * Only the account and code go into the body. No password, location or mac fields are sent.
	 */
	private String phoneLoginRequest() {
		HeadModel headModel = new HeadModel(
				XFJYUtils.LOGIN_MODULAR,
				XFJYUtils.PHONE_LOGIN);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("code", code);
		return XmlUtils.createXML(headModel, params, false, true,
				null, null);
	}

	@Override
	protected String doInBackground(Void... params) {
		String info = null;
		try {
			info = CommonApplication.getInfo(activity,
					phoneLoginRequest(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null here means getInfo threw IOException.
		return info;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (result != null) {
			PhoneLoginAnalysis phoneLoginAnalysis=new PhoneLoginAnalysis(result);
			// A parse exception is reported the same way as a missing reply: a null model with the
			// original account.
			try {
				LoginInfoModel loginInfoModel=phoneLoginAnalysis.getLoginInfo();
				phoneLoginListener.phoneLoginResult(loginInfoModel,account);
			} catch (Exception e) {
				e.printStackTrace();
				phoneLoginListener.phoneLoginResult(null,account);
			}
			
		} else {
			phoneLoginListener.phoneLoginResult(null,account);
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

	/**
	 * This interface is declared separately from PassLoginAsyncTask.PhoneLoginListener, so the two
	 * are different types even though their methods match.
	 */
	public interface PhoneLoginListener {
		void phoneLoginResult(LoginInfoModel loginInfoModel,String acc);
	}

}
