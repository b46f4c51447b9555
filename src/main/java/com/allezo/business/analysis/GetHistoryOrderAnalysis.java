/*
 * Wraps one raw reply string and fills a HistoryOrderModel from its root on request.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.HistoryOrderModel;

import org.w3c.dom.Element;

/**
 * 历史订单，失败时为null
 */
public class GetHistoryOrderAnalysis {
	private String result;

	public GetHistoryOrderAnalysis(String result) {
		this.result = result;
	}

	/**
	 * A fresh model is filled on every call; with no root from XmlReply.success, null is returned.
	 */
	public HistoryOrderModel getHistoryOrder() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.fill(root, new HistoryOrderModel());
	}
}
