/*
 * Reads one platform parameter value by key from the server and returns it as a string to a
 * listener. parameterValueRequest puts the key into the request XML, doInBackground sends it and
 * extracts the value, and onPostExecute calls the listener with that value or null. No dialog is
 * shown, so any Context can start it.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetParameterValueAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台参数值(如客服电话SERVICETEL)
 */
public class GetParameterValueAsyncTask extends AsyncTask<Void, Void, String> {
	private Context context;
	private String key;
	private GetParameterValueListener getParameterValueListener;

	public GetParameterValueAsyncTask(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	/**
	 * 参数值请求XML
	 */
	private String parameterValueRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.GETPARAMETERVALUE_MODULAY, XFJYUtils.GETPARAMETERVALUE_INFO);
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is sent as given; this code does not check it against known parameter names.
		params.put("key", key);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		String result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, parameterValueRequest(), 1);
			// The parsed value is returned directly; an IOException leaves null instead.
			result = new GetParameterValueAnalysis(resultStr).getParameterValue();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// 失败时也回调(null)，由调用方提示
		if (getParameterValueListener != null) {
			getParameterValueListener.getParameterValueResult(result);
		}
	}

	/**
	 * If no listener is set before completion, the value is discarded.
	 */
	public void setGetParameterValueListener(GetParameterValueListener getParameterValueListener) {
		this.getParameterValueListener = getParameterValueListener;
	}

	public interface GetParameterValueListener {
		void getParameterValueResult(String parameterValue);
	}
}
