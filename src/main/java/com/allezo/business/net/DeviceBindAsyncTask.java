/*
 * Binds this device's imei and device type to the logged-in user's token on the server and reports
 * only the result code string. It runs without a loading dialog, so it can be started from any
 * Context, not just an Activity. doInBackground sends bindRequest's XML and unwraps the result
 * code, and onPostExecute passes that code to the listener if one is set.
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
 * 推送设备与登录用户绑定
 */
public class DeviceBindAsyncTask extends AsyncTask<Void, Void, String> {
	private Context context;
	private String imei, devicetype, token;
	private DeviceBindListener deviceBindListener;

	public DeviceBindAsyncTask(Context context, String imei, String devicetype, String token) {
		this.context = context;
		this.imei = imei;
		this.devicetype = devicetype;
		this.token = token;
	}

	/**
	 * 设备绑定请求XML
	 */
	private String bindRequest() {
		// Same module as device registration but with the bind action, and the token is added to
		// the imei and devicetype parameters.
		HeadModel headModel = new HeadModel(XFJYUtils.REGISTER_MODULAY, XFJYUtils.BIND_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", imei);
		params.put("devicetype", devicetype);
		params.put("token", token);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		String result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, bindRequest(), 4);
			ResultModel resultModel = new GetResultCodeAnalysis(resultStr).getResultCode();
			// A null model, or an IOException above, leaves the code null; otherwise
			// getResultcode's value is passed through unchanged.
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
		if (deviceBindListener != null) {
			deviceBindListener.deviceBindResult(result);
		}
	}

	public void setDeviceBindListener(DeviceBindListener deviceBindListener) {
		this.deviceBindListener = deviceBindListener;
	}

	public interface DeviceBindListener {
		void deviceBindResult(String resultCode);
	}
}
