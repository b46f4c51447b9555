/*
 * Turns an order-detail reply into a ShoppingOrderDetailModel, but only when XmlReply.success
 * finds resultcode "0". fill then copies the root's child elements into the model through its
 * setters.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.ShoppingOrderDetailModel;

import org.w3c.dom.Element;

/**
 * 订单详情，失败时为null
 */
public class GetOrderDetailInfoAnalysis {
	private String result;

	public GetOrderDetailInfoAnalysis(String result) {
		this.result = result;
	}

	public ShoppingOrderDetailModel GetOrderDetail() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.fill(root, new ShoppingOrderDetailModel());
	}
}
