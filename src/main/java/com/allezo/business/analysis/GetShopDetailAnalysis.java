/*
 * Fills a ShopModel from the whole reply without a resultcode check; null means the text could not
 * be parsed.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.ShopModel;

/**
 * 店铺信息
 */
public class GetShopDetailAnalysis {
	private String result;

	public GetShopDetailAnalysis(String result) {
		this.result = result;
	}

	public ShopModel getShopDetail() {
		return XmlReply.bean(result, new ShopModel());
	}
}
