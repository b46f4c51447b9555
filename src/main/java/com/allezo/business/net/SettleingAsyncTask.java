/*
 * Fetches the list of records awaiting settlement for one shop and bill type on a background
 * thread and hands it to a listener on the UI thread. The constructor stores the two filter values
 * and builds a loading dialog. onPreExecute shows the dialog. doInBackground builds the XML
 * request, sends it through CommonApplication.getInfo with argument 6 and parses the reply with
 * AccountListAnalysis. onPostExecute reports the list and then dismisses the dialog. The listener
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

/**
 * 待结算列表
 */
public class SettleingAsyncTask extends AsyncTask<String, Void, ArrayList<AccountModel>> {
	private Activity activity;
	private Dialog loadingDialog;
	private SettleingListener settleingListener;
	private String billtype,shopkey;

	public SettleingAsyncTask(Context context,String billtype,String shopkey) {
		// The context is cast to Activity, so the task must be created from an Activity; any other
		// Context throws ClassCastException here.
		this.activity = (Activity) context;
		this.billtype = billtype;
		this.shopkey = shopkey;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 获取待结算列表请求XML
	 * 
	 * @return
	 */
	private String settleingRequest() {
		// Builds the request body from the settle module header with the query action and the two
		// filter values captured in the constructor.
		HeadModel headModel = new HeadModel(XFJYUtils.SETTLE,
				XFJYUtils.QUERY_SETTLEING_DATA);
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("billtype", billtype);
		hashMap.put("shopkey", shopkey);
		
	
		return XmlUtils.createXML(headModel, hashMap, false,
				true, null, null);
	}

	@Override
	protected ArrayList<AccountModel> doInBackground(String... arg0) {
		ArrayList<AccountModel>list = null;
		// An IOException leaves list null, which onPostExecute passes to the listener as null;
		// other exceptions are not caught here.
		try {
			String resultStr = CommonApplication.getInfo(activity,
					settleingRequest(), 6);
			AccountListAnalysis accountListAnalysis = new AccountListAnalysis(
					resultStr);
			list = accountListAnalysis.getAccountList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<AccountModel> result) {
		super.onPostExecute(result);
		// Both branches pass the same value, so the listener receives either the parsed list or
		// null.
		if (result!=null) {
			settleingListener.settleingListResult(result);
		}else{
			settleingListener.settleingListResult(null);
		}
		// The dialog is dismissed only after the listener has run, and only while the activity is
		// not finishing.
		if (!activity.isFinishing()) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Showing is skipped when the activity is finishing or the dialog is already visible.
		if (!activity.isFinishing()) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	public SettleingListener getSettleingListener() {
		return settleingListener;
	}

	public void setSettleingListener(SettleingListener settleingListener) {
		this.settleingListener = settleingListener;
	}

	/**
	 * 获取订单列表回调
	 * 
	 */
	public interface SettleingListener {
		public void settleingListResult(ArrayList<AccountModel> accountList);
	}
}
