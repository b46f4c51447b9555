/*
 * Wraps one raw reply string and turns its messageTypeList entries into MessageTypeModel objects
 * on request.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.MessageTypeModel;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * 消息类型列表(messageTypeList)，失败时为null
 */
public class GetMessageTypeAnalysis {
	private String result;

	public GetMessageTypeAnalysis(String result) {
		this.result = result;
	}

	/**
	 * Parses anew on each call; with no root from XmlReply.success, null comes back and no list is
	 * read.
	 */
	public ArrayList<MessageTypeModel> getMessageTypeList() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.list(root, "messageTypeList", MessageTypeModel.class);
	}
}
