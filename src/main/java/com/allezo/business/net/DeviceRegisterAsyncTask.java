/*
 * Registers this device's imei and device type with the server for push delivery and reports back
 * just the result code. It needs no login token and shows no dialog, so any Context works.
 * registerRequest builds the XML that doInBackground sends; the parsed ResultModel is reduced to
 * its code string, and onPostExecute hands that string to the listener.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetResultCodeAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送设备注册
 */
public class DeviceRegisterAsyncTask extends AsyncTask<Void, Void, String> {
	private Context context;
	private String imei, devicetype;
	private DeviceRegisterListener deviceRegisterListener;

	public DeviceRegisterAsyncTask(Context context, String imei, String devicetype) {
		this.context = context;
		this.imei = imei;
		this.devicetype = devicetype;
	}

	/**
	 * 设备注册请求XML
	 */
	private String registerRequest() {
		// Uses the register module with the register action; the bind task shares the module but
		// sends the bind action plus a token.
		HeadModel headModel = new HeadModel(XFJYUtils.REGISTER_MODULAY, XFJYUtils.REGISTER_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("devicetype", devicetype);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		String result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, registerRequest(), 4);
			ResultModel resultModel = new GetResultCodeAnalysis(resultStr).getResultCode();
			// Guards against a null model so the task returns null instead of throwing when no
			// result model is produced.
			if (resultModel != null) {
				result = resultModel.getResultcode();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// 回调结果码，失败时为null
		if (deviceRegisterListener != null) {
			deviceRegisterListener.deviceRegisterResult(result);
		}
	}

	public void setDeviceRegisterListener(DeviceRegisterListener deviceRegisterListener) {
		this.deviceRegisterListener = deviceRegisterListener;
	}

	public interface DeviceRegisterListener {
		void deviceRegisterResult(String resultCode);
	}
}
