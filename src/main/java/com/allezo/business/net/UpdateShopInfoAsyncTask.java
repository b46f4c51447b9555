/*
 * Changes the shop's business status on the server using the caller's token and shop key, with a
 * loading dialog shown until the reply arrives. The request carries only token, shopkey and
 * businessstatus. The result code parsed by GetResultCodeAnalysis goes to the listener after the
 * dialog is closed.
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
 * 修改店铺营业状态
 */
public class UpdateShopInfoAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String token, shopkey, businessstatus;
	private UpdateShopInfoListener updateShopInfoListener;

	/**
	 * businessstatus "0" 营业中，"1" 暂停营业(同ShopHomeActivity的显示)
	 */
	public UpdateShopInfoAsyncTask(Context context, String token, String shopkey, String businessstatus) {
		// The cast throws ClassCastException for a Context that is not an Activity.
		this.activity = (Activity) context;
		this.token = token;
		this.shopkey = shopkey;
		this.businessstatus = businessstatus;
		// Created once per task; onPreExecute shows it and onPostExecute dismisses it.
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 修改店铺信息请求XML
	 */
	private String updateShopInfoRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_SHOP_MODULAY, XFJYUtils.UPDATE_SHOP_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("shopkey", shopkey);
		params.put("businessstatus", businessstatus);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			// Request building and the network call both run here, on the background thread.
			String resultStr = CommonApplication.getInfo(activity, updateShopInfoRequest(), 1);
			result = new GetResultCodeAnalysis(resultStr).getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultModel result) {
		super.onPostExecute(result);
		// When the Activity is finishing, the dismiss is skipped, but the listener is still
		// called.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (updateShopInfoListener != null) {
			updateShopInfoListener.updateShopInfoResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Show is skipped when the Activity is finishing or the dialog is already visible.
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Set this before the task completes, or the result is dropped.
	 */
	public void setUpdateShopInfoListener(UpdateShopInfoListener updateShopInfoListener) {
		this.updateShopInfoListener = updateShopInfoListener;
	}

	public interface UpdateShopInfoListener {
		void updateShopInfoResult(ResultModel resultModel);
	}
}
