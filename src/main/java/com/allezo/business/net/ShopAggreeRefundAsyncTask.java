/*
 * Sends a shop's decision on a refund request for one order item to the server and returns the
 * server's code value to a listener. The constructor captures user, order, SKU, refund status,
 * refusal explanation and refund type, and creates a loading dialog. onPreExecute shows the
 * dialog, and doInBackground sends the XML from updateRefundRequest via CommonApplication.getInfo
 * with argument 6. onPostExecute dismisses the dialog, parses the reply with
 * GetOrderCodeValueAnalysis and passes the code to the listener. A null reply, which comes from an
 * IOException, produces no callback at all.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetOrderCodeValueAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShopAggreeRefundAsyncTask extends AsyncTask<Void, Void, String> {
	
	
	private Activity activity;
	private String userkey,ordercode,skukey,refundstatus,refuseexplain,refundtype,address,goodsordercode,istime;
	private Dialog loadingDialog;
	private AgreeShopRefundListener agreeShopRefundListener;

	
	/**
	 * The context must be an Activity, since it is cast here and later used for isFinishing
	 * checks.
	 */
	public ShopAggreeRefundAsyncTask(Context context,String userkey,String ordercode,String skukey,String refundstatus,String refuseexplain,String refundtype){
		this.userkey= userkey;
		this.ordercode= ordercode;
		this.skukey= skukey;
		this.refundstatus= refundstatus;
		this.refuseexplain= refuseexplain;
		this.refundtype= refundtype;
		this.activity = (Activity) context;
		loadingDialog = Common.LoadingDialog(context);
	}

	/**
	 * Public, so callers can build the same request XML without running the task. It uses the
	 * refund module header with the update-refund action and sends exactly six parameters.
	 */
	public String updateRefundRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.REFUND_MODULAY,
				XFJYUtils.UPDATE_REFUND_INFO);
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("userkey", userkey);
		parameterMap.put("ordercode", ordercode);
		parameterMap.put("skukey", skukey);
		parameterMap.put("refundstatus", refundstatus);
        parameterMap.put("refuseexplain", refuseexplain);
        parameterMap.put("refundtype", refundtype);
		return XmlUtils.createXML(headModel, parameterMap, true,
				true, null, null);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String result = null ;
		// An IOException is printed and leaves result null.
		try {
			result = CommonApplication.getInfo(activity, updateRefundRequest(), 6);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is dismissed before parsing, so it closes even when the reply is null and the
		// listener is not called.
		if (!activity.isFinishing()) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		if (result != null) {
			GetOrderCodeValueAnalysis getOrderCodeValueAnalysis = new GetOrderCodeValueAnalysis(result);
			String codevalue = getOrderCodeValueAnalysis.getOrderValue();
			// The listener is optional here; without one the parsed code is discarded.
			if (agreeShopRefundListener != null) {
				agreeShopRefundListener.updateAggreeRefundResult(codevalue);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!activity.isFinishing()) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}
	
	public AgreeShopRefundListener getAgreeShopRefundListener() {
		return agreeShopRefundListener;
	}

	public void setAgreeShopRefundListener(
			AgreeShopRefundListener agreeShopRefundListener) {
		this.agreeShopRefundListener = agreeShopRefundListener;
	}

	public interface AgreeShopRefundListener {
		public void updateAggreeRefundResult(String codeValue);
	}
}
