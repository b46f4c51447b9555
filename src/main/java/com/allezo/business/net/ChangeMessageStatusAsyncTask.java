/*
 * Marks a message as read without any loading dialog and reduces the parsed ResultModel to its
 * resultcode string before handing it to a listener. It keeps a plain Context instead of casting
 * to Activity, so any context can start it. doInBackground builds and sends the request, and
 * onPostExecute only forwards the code.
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
 * 消息置为已读
 */
public class ChangeMessageStatusAsyncTask extends AsyncTask<Void, Void, String> {
	private Context context;
	private String messageid, sendway, token;
	private ChangeMessageListener changeMessageListener;

	public ChangeMessageStatusAsyncTask(Context context, String messageid, String sendway, String token) {
		this.context = context;
		this.messageid = messageid;
		this.sendway = sendway;
		this.token = token;
	}

	/**
	 * 修改消息状态请求XML
	 */
	private String changeMessageRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.CHANGE_MESSAGE_STATUS);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("messageid", messageid);
		params.put("sendway", sendway);
		// The token is sent under the key userkey here, while AddShopRecommAsyncTask sends its
		// token under the key token.
		params.put("userkey", token);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		String result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, changeMessageRequest(), 1);
			ResultModel resultModel = new GetResultCodeAnalysis(resultStr).getResultCode();
			// A null ResultModel and an IOException both leave result null, so the listener cannot
			// tell these two cases apart.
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
		if (changeMessageListener != null) {
			changeMessageListener.changeMessageResult(result);
		}
	}

	public void setChangeMessageListener(ChangeMessageListener changeMessageListener) {
		this.changeMessageListener = changeMessageListener;
	}

	public interface ChangeMessageListener {
		void changeMessageResult(String resultCode);
	}
}
