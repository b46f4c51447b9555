/*
 * Requests one page of messages of one type in the background, parses the reply into
 * MainMessageModel objects and hands the list to a listener on the main thread. Unlike the order
 * list tasks, the caller passes the token in, and it travels under the key userkey rather than
 * token. No dialog is shown, so the caller controls any progress display.
 */
package com.allezo.business.net;

import android.content.Context;
import android.os.AsyncTask;

import com.allezo.business.analysis.GetSystemMessageAnalysis;
import com.allezo.business.common.CommonApplication;
import com.allezo.business.common.XmlUtils;
import com.allezo.business.main.MainMessageModel;
import com.allezo.business.model.HeadModel;
import com.allezo.business.utils.XFJYUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 某类消息列表(分页)
 */
public class GetSystemMessageAsyncTask extends AsyncTask<Void, Void, ArrayList<MainMessageModel>> {
	private Context context;
	/**
	 * All three values are copied into the request without any checks here.
	 */
	private String token, sendway, typeid;
	private int fromnum, tonum;
	private GetMainMessageListListener getMainMessageListListener;

	public GetSystemMessageAsyncTask(Context context, String token, String sendway, String typeid, int fromnum, int tonum) {
		this.context = context;
		this.token = token;
		this.sendway = sendway;
		this.typeid = typeid;
		this.fromnum = fromnum;
		this.tonum = tonum;
	}

	/**
	 * 消息列表请求XML
	 */
	private String messageListRequest() {
		HeadModel headModel = new HeadModel(XFJYUtils.QUERY_MESSAGE_TYPE_MODULAR, XFJYUtils.QUERY_SYSTEM_MESSAGE_LIST);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userkey", token);
		params.put("sendway", sendway);
		params.put("typeid", typeid);
		// Page bounds become decimal strings; for example, fromnum 10 and tonum 19 give "10" and
		// "19".
		params.put("fromnum", String.valueOf(fromnum));
		params.put("tonum", String.valueOf(tonum));
		return XmlUtils.createXML(headModel, params, false, true, null, null);
	}

	@Override
	protected ArrayList<MainMessageModel> doInBackground(Void... arg0) {
		// 请求或解析失败时为null
		ArrayList<MainMessageModel> result = null;
		try {
			String resultStr = CommonApplication.getInfo(context, messageListRequest(), 1);
			result = new GetSystemMessageAnalysis(resultStr).getMessageList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ArrayList<MainMessageModel> result) {
		super.onPostExecute(result);
		// 失败时也回调(null)，由调用方提示
		if (getMainMessageListListener != null) {
			getMainMessageListListener.getMessageListResult(result);
		}
	}

	/**
	 * The setter name differs from the interface name GetMainMessageListListener. Set the listener
	 * before the task completes, or the list is dropped.
	 */
	public void setGetMessageListListener(GetMainMessageListListener getMainMessageListListener) {
		this.getMainMessageListListener = getMainMessageListListener;
	}

	public interface GetMainMessageListListener {
		void getMessageListResult(ArrayList<MainMessageModel> messageList);
	}
}
