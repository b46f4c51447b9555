/*
 * Serializable holder for one goods line of an order, so it can be passed in Intents. Quantity,
 * amounts, prices and the refund state are all Strings, so callers must parse them and handle
 * null.
 */
package com.allezo.business.model;

import java.io.Serializable;

/** 订单中的商品。 */
public class MyOrderGoodsModel implements Serializable {
	/**
	 * A fixed id keeps earlier serialized forms loadable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * refundstatus and refundmoney are independent fields; this class does not check that a refund
	 * amount is present when a status is set.
	 */
	private String refundstatus;
	private String refundmoney;
	private String goodskey;
	/**
	 * Uses the same names as GoodsModel.goodskey and GoodSkuModel.skukey, but this class holds no
	 * reference to those objects.
	 */
	private String skukey;
	private String goodspic;
	private String goodsspec;
	private String purchasenum;
	private String goodsname;
	private String tranamount;
	private String originalprice;

	public String getRefundstatus() {
		return refundstatus;
	}

	public void setRefundstatus(String refundstatus) {
		this.refundstatus = refundstatus;
	}

	public String getRefundmoney() {
		return refundmoney;
	}

	public void setRefundmoney(String refundmoney) {
		this.refundmoney = refundmoney;
	}

	public String getGoodskey() {
		return goodskey;
	}

	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}

	public String getSkukey() {
		return skukey;
	}

	public void setSkukey(String skukey) {
		this.skukey = skukey;
	}

	public String getGoodspic() {
		return goodspic;
	}

	public void setGoodspic(String goodspic) {
		this.goodspic = goodspic;
	}

	public String getGoodsspec() {
		return goodsspec;
	}

	public void setGoodsspec(String goodsspec) {
		this.goodsspec = goodsspec;
	}

	public String getPurchasenum() {
		return purchasenum;
	}

	public void setPurchasenum(String purchasenum) {
		this.purchasenum = purchasenum;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getTranamount() {
		return tranamount;
	}

	public void setTranamount(String tranamount) {
		this.tranamount = tranamount;
	}

	public String getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(String originalprice) {
		this.originalprice = originalprice;
	}
}
