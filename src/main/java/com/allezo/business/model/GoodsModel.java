/*
 * Serializable holder for one goods item, so it can travel in Intents and fill
 * AlreadyJoinDetailModel's discount list. Apart from the check flag, every field is a String with
 * no parsing or validation.
 */
package com.allezo.business.model;

import java.io.Serializable;

/** 商品。 */
public class GoodsModel implements Serializable {
	/**
	 * A fixed id keeps earlier serialized forms loadable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String goodskey;
	private String goodsname;
	private String goodstitle;
	private String goodspic;
	private String recommend;
	private String onsale;
	private String stock;
	/**
	 * price and discount are plain text here; nothing in this class relates one to the other or
	 * computes a final amount.
	 */
	private String price;
	private String discount;
	/**
	 * Defaults to false and is serialized along with the rest of the object.
	 */
	private boolean check;

	public String getGoodskey() {
		return goodskey;
	}

	public void setGoodskey(String goodskey) {
		this.goodskey = goodskey;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodstitle() {
		return goodstitle;
	}

	public void setGoodstitle(String goodstitle) {
		this.goodstitle = goodstitle;
	}

	public String getGoodspic() {
		return goodspic;
	}

	public void setGoodspic(String goodspic) {
		this.goodspic = goodspic;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getOnsale() {
		return onsale;
	}

	public void setOnsale(String onsale) {
		this.onsale = onsale;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
