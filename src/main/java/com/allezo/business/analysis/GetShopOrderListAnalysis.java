/*
 * Fills a ShopOrderListResultModel from the whole reply; resultcode is left for the caller to
 * check, and null means parsing failed.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.ShopOrderListResultModel;

/**
 * 订单列表
 */
public class GetShopOrderListAnalysis {
	private String result;

	public GetShopOrderListAnalysis(String result) {
		this.result = result;
	}

	public ShopOrderListResultModel getShopOrderList() {
		return XmlReply.bean(result, new ShopOrderListResultModel());
	}
}
