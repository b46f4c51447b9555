/*
 * Plain holder for one SKU of a goods item. Key, name, stock and price are kept as Strings, so
 * stock and price need parsing before arithmetic.
 */
package com.allezo.business.model;

/** 商品规格。 */
public class GoodSkuModel {
	private String skukey;
	private String skuname;
	private String skustock;
	private String skuprice;
	/**
	 * Defaults to false until setChange is called.
	 */
	private boolean change;

	public String getSkukey() {
		return skukey;
	}

	public void setSkukey(String skukey) {
		this.skukey = skukey;
	}

	public String getSkuname() {
		return skuname;
	}

	public void setSkuname(String skuname) {
		this.skuname = skuname;
	}

	public String getSkustock() {
		return skustock;
	}

	public void setSkustock(String skustock) {
		this.skustock = skustock;
	}

	public String getSkuprice() {
		return skuprice;
	}

	public void setSkuprice(String skuprice) {
		this.skuprice = skuprice;
	}

	public boolean isChange() {
		return change;
	}

	public void setChange(boolean change) {
		this.change = change;
	}
}
