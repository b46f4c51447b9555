/*
 * Wraps one raw reply string and fills a NoDealModel from its root on request.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.NoDealModel;

import org.w3c.dom.Element;

/**
 * 待处理订单数，失败时为null
 */
public class GetNoDealNumAnalysis {
	private String result;

	public GetNoDealNumAnalysis(String result) {
		this.result = result;
	}

	/**
	 * A fresh model is filled on each call; with no root, null is returned.
	 */
	public NoDealModel getNoDealNum() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.fill(root, new NoDealModel());
	}
}
