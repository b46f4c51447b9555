/*
 * Reads the resultcode text from a raw order-operation reply.
 */
package com.allezo.business.analysis;

import org.w3c.dom.Element;

/**
 * 订单操作的结果码
 */
public class GetOrderCodeValueAnalysis {
	private String result;

	public GetOrderCodeValueAnalysis(String result) {
		this.result = result;
	}

	/**
	 * Uses XmlReply.root rather than success, so any code comes back; null only when there is no
	 * root.
	 */
	public String getOrderValue() {
		Element root = XmlReply.root(result);
		return root == null ? null : XmlReply.text(root, "resultcode");
	}
}
