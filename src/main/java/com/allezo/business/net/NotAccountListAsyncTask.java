/*
 * Fetches the account list for one bill type and shop on a background thread, with a loading
 * dialog shown while the request runs. The constructor stores the parameters and builds the
 * dialog. onPreExecute shows the dialog. doInBackground builds the XML request, sends it through
 * CommonApplication.getInfo and parses the reply with AccountListAnalysis. onPostExecute passes
 * the list, or null after an IOException, to the listener and then closes the dialog. The listener
 * must be set before execute, because onPostExecute calls it without a null check.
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

public class NotAccountListAsyncTask extends AsyncTask<String, Void, ArrayList<AccountModel>> {
	private Activity activity;
	private Dialog loadingDialog;
	private String billtype;
	private NotAccountListener notAccountListener;
	private String shopkey;
	public NotAccountListAsyncTask(Context context, String billtype, String shopkey) {
		// The cast requires the context to be an Activity. The activity is used for the
		// isFinishing checks and as the context passed to getInfo.
		activity = (Activity) context;
		this.billtype = billtype;
		this.shopkey = shopkey;
		loadingDialog=Common.LoadingDialog(context);
	}
	/**
	 * The request header uses the settle module and the account-query interface code, and the body
	 * carries the billtype and shopkey stored by the constructor.
	 */
	private String notAccountListRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.SETTLE,
				XFJYUtils.QUERY_ACCOUNT_DATA);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("billtype", billtype);
		params.put("shopkey", shopkey);
		return XmlUtils.createXML(headModel, params, false, true,
				null, null);
	}

	@Override
	protected ArrayList<AccountModel> doInBackground(String... strings) {

		// This stays null when getInfo throws IOException, and onPostExecute forwards that null
		// unchanged.
		ArrayList<AccountModel> accountList = null;

		try {
			String xml = CommonApplication.getInfo(activity,
					notAccountListRequest(), 6);
			AccountListAnalysis accountListAnalysis = new AccountListAnalysis(
					xml);
			accountList = accountListAnalysis.getAccountList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return accountList;
	}

	@Override
	protected void onPostExecute(ArrayList<AccountModel> result) {
		super.onPostExecute(result);
		// Both branches pass the same value, so the listener receives either the parsed list or
		// null.
		if (result != null) {
			notAccountListener.notAccountListResult(result);
		} else {
			notAccountListener.notAccountListResult(null);
		}
		// The dialog is closed only after the listener returns, and only while the activity is not
		// finishing.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public NotAccountListener getNotAccountListener() {
		return notAccountListener;
	}

	public void setNotAccountListener(NotAccountListener notAccountListener) {
		this.notAccountListener = notAccountListener;
	}

	public interface NotAccountListener {
		void notAccountListResult(ArrayList<AccountModel> accountList);
	}
}
