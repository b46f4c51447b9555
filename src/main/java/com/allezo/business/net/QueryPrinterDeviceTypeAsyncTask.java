/*
 * Queries the printer device information for the logged-in session and reports it through a
 * listener with two methods. The token comes from XFJYUtils.loginInfoModel, which must be filled
 * before the task runs. onPreExecute shows the loading dialog. doInBackground sends the request
 * with selector 2 and returns the raw reply, or null. onPostExecute parses the reply with
 * GetPrintDeviceTypeAnalysis, calls onSuccess for result code "0" and onfail otherwise, and then
 * closes the dialog.
 */
package com.allezo.business.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetPrintDeviceTypeAnalysis;
import com.allezo.business.common.Common;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.PrintDeviceTypeModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QueryPrinterDeviceTypeAsyncTask extends AsyncTask<Void, Void, String> {

	private Dialog loadingDialog; // 模态对话框
	private GetPrintDeviceTypeListener getPrintDeviceTypeListener;
	private Activity activity;

	public QueryPrinterDeviceTypeAsyncTask(Context context) {
		this.activity = (Activity) context;
		loadingDialog = Common.LoadingDialog(context);
	}


	/**
	 * The body contains only the session token.
	 */
	public String printDeviceTypeRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.printerdata,
				XFJYUtils.queryPrintDevinceInfo);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", XFJYUtils.loginInfoModel.getToken());
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}


	@Override
	protected String doInBackground(Void... params) {
		String info = null;
		try {
			info = CommonApplication.getInfo(activity,
					printDeviceTypeRequest(), 2);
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
				GetPrintDeviceTypeAnalysis getPrintDeviceTypeAnalysis = new GetPrintDeviceTypeAnalysis(
						result);
				PrintDeviceTypeModel printDeviceTypeModel = getPrintDeviceTypeAnalysis.getPrintResult();
						// A null model or a null result code throws here, and the catch below
						// turns it into the "-1" failure.
						if(printDeviceTypeModel.getResultcode().equals("0")){
							getPrintDeviceTypeListener.onSuccess(printDeviceTypeModel);
						}else{
							// Non-zero codes are passed through with the server's own description.
							getPrintDeviceTypeListener.onfail(printDeviceTypeModel.getResultcode(),
									printDeviceTypeModel.getResultdesc());
						}
			} else {
				// A null reply means getInfo threw IOException. The fixed message tells the user
				// to retry.
				getPrintDeviceTypeListener.onfail("-1",
						"打印设备信息获取失败，请重试");
			}
		} catch (Exception e) {
			e.printStackTrace();
			getPrintDeviceTypeListener.onfail("-1",
					"打印设备信息获取失败，请重试");
		}
		// The dialog is closed after the callback on every path, as long as the activity is not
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

	public GetPrintDeviceTypeListener getGetPrintDeviceTypeListener() {
		return getPrintDeviceTypeListener;
	}

	public void setGetPrintDeviceTypeListener(
			GetPrintDeviceTypeListener getPrintDeviceTypeListener) {
		this.getPrintDeviceTypeListener = getPrintDeviceTypeListener;
	}

	public interface GetPrintDeviceTypeListener {
		void onSuccess(PrintDeviceTypeModel printDeviceTypeModel);
		void onfail(String resultcode, String resultdesc);
	}

}
