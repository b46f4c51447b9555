/*
 * Fetches the list of message types for the current user and hands it to a listener without
 * showing any dialog. messageTypeRequest builds the XML under the message module with the token
 * and usertype, doInBackground posts it and parses the list, and onPostExecute calls the listener
 * on the UI thread with the list or null.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetMessageTypeAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.model.HeadModel;
import com.allezo.business.model.MessageTypeModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息类型列表
 */
public class GetMessageTypeFromNet extends AsyncTask<Void, Void, ArrayList<MessageTypeModel>> {
	private Context context;
	private String token, usertype;
	private MessageTypeListener messageTypeListener;

	public GetMessageTypeFromNet(Context context, String token, String usertype) {
		// Any Context works here because the task never casts it or touches a dialog.
		this.context = context;
		this.token = token;
		this.usertype = usertype;
	}

	/**
	 * 消息类型请求XML
	 */
	private String messageTypeRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.QUERY_MESSAGE_TYPE_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		// 消息模块以userkey发送token(同消息详情)
		params.put("userkey", token);
		// usertype："0" 已有店铺，"" 无店铺
		params.put("usertype", usertype);
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ArrayList<MessageTypeModel> doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ArrayList<MessageTypeModel> result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, messageTypeRequest(), 1);
			// An IOException during the request leaves the result null; it is printed and not
			// rethrown.
			result = new GetMessageTypeAnalysis(resultStr).getMessageTypeList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<MessageTypeModel> result) {
		super.onPostExecute(result);
		// 失败时也回调(null)，由调用方提示
		if (messageTypeListener != null) {
			messageTypeListener.getMessageTypeResult(result);
		}
	}

	/**
	 * The listener is read only in onPostExecute, so it has to be set before the task finishes.
	 */
	public void setMessageTypeListener(MessageTypeListener messageTypeListener) {
		this.messageTypeListener = messageTypeListener;
	}

	public interface MessageTypeListener {
		void getMessageTypeResult(ArrayList<MessageTypeModel> messageTypeList);
	}
}
