/*
 * Wraps one raw reply string and turns its skuList entries into GoodSkuModel objects on request.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.GoodSkuModel;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * 商品规格列表(skuList)，失败时为null
 */
public class GetGoodSkuListAnalysis {
	private String result;

	public GetGoodSkuListAnalysis(String result) {
		this.result = result;
	}

	/**
	 * Parses anew on each call; with no root from XmlReply.success, null comes back and no list is
	 * read.
	 */
	public ArrayList<GoodSkuModel> getGoodSkuList() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.list(root, "skuList", GoodSkuModel.class);
	}
}
