/*
 * Wraps one raw reply string and fills an AlreadyJoinDetailModel from its root on request.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.AlreadyJoinDetailModel;

import org.w3c.dom.Element;

/**
 * 已参加活动详情，失败时为null
 */
public class GetAlreadyJoinDetailAnalysis {
	private String result;

	public GetAlreadyJoinDetailAnalysis(String result) {
		this.result = result;
	}

	/**
	 * A fresh model is filled on every call; with no root from XmlReply.success, null is returned
	 * instead.
	 */
	public AlreadyJoinDetailModel getDetail() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.fill(root, new AlreadyJoinDetailModel());
	}
}
