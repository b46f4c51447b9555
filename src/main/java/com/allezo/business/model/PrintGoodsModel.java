/*
 * One goods line of a receipt, with name, SKU, quantity and line total all held as strings behind
 * plain accessors.
 */
package com.allezo.business.model;

/** 打印小票中的商品。 */
public class PrintGoodsModel {
	private String goodsName;
	private String goodsSku;
	/**
	 * Quantity and line total are text, so no arithmetic is done or checked here.
	 */
	private String goodsNum;
	private String goodsTotal;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsSku() {
		return goodsSku;
	}

	public void setGoodsSku(String goodsSku) {
		this.goodsSku = goodsSku;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsTotal() {
		return goodsTotal;
	}

	public void setGoodsTotal(String goodsTotal) {
		this.goodsTotal = goodsTotal;
	}
}
