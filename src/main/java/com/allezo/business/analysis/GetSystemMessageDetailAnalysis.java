/*
 * Fills a UserSysMessageModel from the root's child elements when resultcode is "0"; otherwise,
 * including unparsable text, the method returns null.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.UserSysMessageModel;

import org.w3c.dom.Element;

/**
 * 系统消息详情，失败时为null
 */
public class GetSystemMessageDetailAnalysis {
	private String result;

	public GetSystemMessageDetailAnalysis(String result) {
		this.result = result;
	}

	public UserSysMessageModel getMessageModel() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.fill(root, new UserSysMessageModel());
	}
}
