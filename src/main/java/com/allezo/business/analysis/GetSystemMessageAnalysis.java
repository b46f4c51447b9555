/*
 * Builds MainMessageModel objects from each element under messageList when resultcode is "0". A
 * missing messageList gives an empty list, while a failed or unparsable reply gives null.
 */
package com.allezo.business.analysis;

import com.allezo.business.main.MainMessageModel;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * 消息列表(messageList)，失败时为null
 */
public class GetSystemMessageAnalysis {
	private String result;

	public GetSystemMessageAnalysis(String result) {
		this.result = result;
	}

	public ArrayList<MainMessageModel> getMessageList() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.list(root, "messageList", MainMessageModel.class);
	}
}
