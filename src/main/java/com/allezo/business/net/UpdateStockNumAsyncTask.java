/*
 * Sets one stock value for a whole group of the shop's goods in a single request, with a loading
 * dialog shown meanwhile. The group is chosen by onsale rather than by a goods list. The server's
 * result code comes back to the listener as a ResultModel after the dialog is closed.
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
 * 批量设置商品库存
 */
public class UpdateStockNumAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	/**
	 * stock is sent as text, unchanged; no numeric check happens here.
	 */
	private String token, stock, onsale;
	private UpdateStockNumListener updateStockNumListener;

	public UpdateStockNumAsyncTask(Context context, String token, String stock, String onsale) {
		// The cast throws ClassCastException unless the Context is an Activity.
		this.activity = (Activity) context;
		this.token = token;
		this.stock = stock;
		this.onsale = onsale;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 设置库存请求XML
	 */
	private String updateStockRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.UPDATE_STOCK_MODULAY, XFJYUtils.UPDATE_SHOP_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("stock", stock);
		// 范围："" 全部商品，"0" 在售，"1" 下架
		params.put("onsale", onsale);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			// Builds the request and calls getInfo with 1, both on the background thread.
			String resultStr = CommonApplication.getInfo(activity, updateStockRequest(), 1);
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
		if (updateStockNumListener != null) {
			updateStockNumListener.updateStockNumResult(result);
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

	/**
	 * Set this before the task completes, or the result is dropped.
	 */
	public void setUpdateStockNumListener(UpdateStockNumListener updateStockNumListener) {
		this.updateStockNumListener = updateStockNumListener;
	}

	public interface UpdateStockNumListener {
		void updateStockNumResult(ResultModel resultModel);
	}
}
