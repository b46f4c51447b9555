/*
 * Removes the shop-manager recommendation from one product, keyed by goodskey, and hands the
 * parsed result model to a listener. The steps run in a fixed order: the constructor prepares the
 * loading dialog, onPreExecute shows it, doInBackground sends the XML from deleteRecommRequest,
 * and onPostExecute hides the dialog and then calls back.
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
 * 取消店长推荐
 */
public class DeleteRecommAsyncTask extends AsyncTask<Void, Void, ResultModel> {
	private Activity activity;
	private Dialog loadingDialog;
	private String goodskey, token;
	private DeleteShopRecommListener deleteShopRecommListener;

	public DeleteRecommAsyncTask(Context context, String goodskey, String token) {
		// Throws ClassCastException unless the caller passes an Activity, which the dialog checks
		// rely on.
		this.activity = (Activity) context;
		this.goodskey = goodskey;
		this.token = token;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * 取消推荐请求XML
	 */
	private String deleteRecommRequest() {
		// Unlike the message tasks, this header uses the goods module; the body carries goodskey
		// and token.
		HeadModel headModel = new HeadModel(XFJYUtils.U_GOODS_MODULAY, XFJYUtils.DELETE_GOOD_RECOMM);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("goodskey", goodskey);
		params.put("token", token);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ResultModel doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ResultModel result = null;
		try {
			String resultStr = CommonApplication.getInfo(activity, deleteRecommRequest(), 1);
			result = new GetResultCodeAnalysis(resultStr).getResultCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultModel result) {
		super.onPostExecute(result);
		// The finishing check keeps the dialog from being dismissed on an activity that is already
		// closing.
		if (!activity.isFinishing() && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// 失败时也回调(null)，由调用方提示
		if (deleteShopRecommListener != null) {
			deleteShopRecommListener.deleteRecommResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Must be called before the result arrives; the listener field is read only once, in
	 * onPostExecute.
	 */
	public void setDeleteShopRecommListener(DeleteShopRecommListener deleteShopRecommListener) {
		this.deleteShopRecommListener = deleteShopRecommListener;
	}

	public interface DeleteShopRecommListener {
		void deleteRecommResult(ResultModel resultModel);
	}
}
