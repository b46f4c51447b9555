/*
 * Builds GoodsModel objects from the items under goodsList once resultcode is "0". A missing
 * goodsList gives an empty list, and a failed or unparsable reply gives null.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.GoodsModel;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * 店铺商品列表(goodsList)，失败时为null
 */
public class GetShopGoodsAnalysis {
	private String result;

	public GetShopGoodsAnalysis(String result) {
		this.result = result;
	}

	public ArrayList<GoodsModel> getGoodsList() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.list(root, "goodsList", GoodsModel.class);
	}
}
