/*
 * Sends one batch on-sale or off-sale change for a list of goods while a loading dialog is shown.
 * onPreExecute shows the dialog on the main thread. doInBackground builds the XML with the goods
 * list attached and parses the server's result code. onPostExecute dismisses the dialog and then
 * calls the listener. The context must be an Activity, because the constructor casts it and the
 * dialog checks use isFinishing.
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
import com.allezo.business.model.GoodsModel;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品批量上架(onsale "0")/下架(onsale "1")
 */
public class GoodsOnSaleAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String onsale, token;
	private ArrayList<GoodsModel> goodslist;
	private GoodsOnSaleListener goodsOnSaleListener;

	public GoodsOnSaleAsyncTask(Context context, ArrayList<GoodsModel> goodslist, String onsale, String token) {
		// The cast throws ClassCastException for a non-Activity Context such as the application
		// context.
		this.activity = (Activity) context;
		this.goodslist = goodslist;
		this.onsale = onsale;
		this.token = token;
		// Created once per task; onPreExecute shows it and onPostExecute dismisses it.
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 上下架请求XML
	 */
	private String goodsOnSaleRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.GOODS_ON_SALE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("onsale", onsale);
		params.put("token", token);
		// 商品以goodslist列表发送，每项一个item
		return XmlUtils.createXML2(headModel, params, false, true, null, null, goodslist);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			// The goods list is read while the request is built on the background thread, so the
			// caller should not change it while the task runs.
			String resultStr = CommonApplication.getInfo(activity, goodsOnSaleRequest(), 1);
			result = new GetResultCodeAnalysis(resultStr).getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultModel result) {
		super.onPostExecute(result);
		// If the Activity is already finishing, the dismiss is skipped, but the listener below is
		// still called.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (goodsOnSaleListener != null) {
			goodsOnSaleListener.goodsOnSaleResult(result);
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

	public void setGoodsOnSaleListener(GoodsOnSaleListener goodsOnSaleListener) {
		this.goodsOnSaleListener = goodsOnSaleListener;
	}

	public interface GoodsOnSaleListener {
		void goodsOnSaleResult(ResultModel resultModel);
	}
}
