/*
 * Wraps one raw reply string and fills a JoinActivityModel from its root on request.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.JoinActivityModel;

import org.w3c.dom.Element;

/**
 * 活动详情，失败时为null
 */
public class GetJoinActivityDetailAnalysis {
	private String result;

	public GetJoinActivityDetailAnalysis(String result) {
		this.result = result;
	}

	/**
	 * A fresh model is filled on every call; with no root from XmlReply.success, null is returned.
	 */
	public JoinActivityModel getDetail() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.fill(root, new JoinActivityModel());
	}
}
