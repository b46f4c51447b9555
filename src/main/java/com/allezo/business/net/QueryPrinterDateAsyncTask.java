/*
 * Fetches the print data for one order and turns it into a detail model ready for printing. The
 * request carries the session token from XFJYUtils.loginInfoModel, so a login must have filled it
 * first. doInBackground returns the raw reply. onPostExecute parses the reply into a
 * PrintDataModel. For result code "0" with a mactype other than "1", it Base64-decodes the print
 * content, parses that as a second document with GetPrintGoodsAnalysis, and calls onSuccess with
 * both models. Every other path ends in onfail, and the dialog is closed afterwards.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.allezo.business.analysis.GetPrintGoodsAnalysis;
import com.allezo.business.analysis.GetPrintResultAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.PrintDataModel;
import com.allezo.business.model.PrintDetailModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QueryPrinterDateAsyncTask extends AsyncTask<Void, Void, String> {

	private Dialog loadingDialog; // 模态对话框
	private String ordercode;
	private GetPrintDetailListener getPrintDetailListener;
	private Activity activity;

	public QueryPrinterDateAsyncTask(Context context, String ordercode) {
		// The cast requires an Activity, which is used for the isFinishing checks and as the
		// getInfo context.
		this.activity = (Activity) context;
		this.ordercode = ordercode;
		loadingDialog = Common.LoadingDialog(context);

	}

	/**
	 * 查询订单打印数据的请求
	 */

	public String printOrderDetailRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.printerdata,
				XFJYUtils.queryPrinterDate);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", XFJYUtils.loginInfoModel.getToken());
		// isphone is sent as 0, alongside the token and the order code.
		params.put("isphone", 0);
		params.put("ordercode", ordercode);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}


	@Override
	protected String doInBackground(Void... params) {
		String info = null;
		try {
			// Selector 2 is shared with QueryPrinterDeviceTypeAsyncTask.
			info = CommonApplication.getInfo(activity,
                    printOrderDetailRequest(), 2);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (result != null) {
				GetPrintResultAnalysis getPrintResultAnalysis = new GetPrintResultAnalysis(
						result);
				PrintDataModel printDataModel = getPrintResultAnalysis.getPrintResult();
				if (printDataModel != null) {
					// equals is called on the result code, so a null code throws and reaches the
					// catch below as the generic "-1" failure.
					if (printDataModel.getResultcode().equals("0")) {
						if(printDataModel.getMactype()!=null){
							// A mactype of "1", or a null mactype, goes to onfail with the
							// server's code "0" and its description, even though the server
							// reported success.
							if(!printDataModel.getMactype().equals("1")){

								// The decoded bytes are turned into a String with the platform
								// default charset before the second parse.
								String content = new String(
										Base64.decode(printDataModel.getPrintcontent().getBytes(), Base64.DEFAULT));
								GetPrintGoodsAnalysis getPrintGoodsAnalysis = new GetPrintGoodsAnalysis(content);
								PrintDetailModel printDetailModel = getPrintGoodsAnalysis.getPrintResult();
								getPrintDetailListener.onSuccess(printDataModel,printDetailModel);
							}else{
								getPrintDetailListener.onfail(printDataModel.getResultcode(),
										printDataModel.getResultdesc());
							}
						}else{
							getPrintDetailListener.onfail(printDataModel.getResultcode(),
									printDataModel.getResultdesc());
						}


					} else {
						getPrintDetailListener.onfail(printDataModel.getResultcode(),
								printDataModel.getResultdesc());
					}
				} else {
					// A missing model and a missing reply both give code "-1" with the same fixed
					// failure message.
					getPrintDetailListener.onfail("-1",
							"打印数据获取失败");
				}
			} else {
				getPrintDetailListener.onfail("-1",
						"打印数据获取失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			getPrintDetailListener.onfail("-1",
					"打印数据获取失败");
		}
		// This runs after every branch, including the catch, as long as the activity is still
		// alive.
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

	public GetPrintDetailListener getGetPrintDetailListener() {
		return getPrintDetailListener;
	}

	public void setGetPrintDetailListener(
			GetPrintDetailListener getPrintDetailListener) {
		this.getPrintDetailListener = getPrintDetailListener;
	}

	public interface GetPrintDetailListener {
		void onSuccess(PrintDataModel printDataModel,PrintDetailModel printDetailModel);
		void onfail(String resultcode, String resultdesc);
	}

}
