/*
 * Wraps a result code and description around a list of ShopOrderListModel entries.
 */
package com.allezo.business.model;

import java.util.ArrayList;

/** 店铺订单列表结果。 */
public class ShopOrderListResultModel {
	private String resultcode;
	private String resultdesc;
	/**
	 * Stays null until setShopOrderListModels is called, so readers must check for null as well as
	 * for an empty list.
	 */
	private ArrayList<ShopOrderListModel> shopOrderListModels;

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultdesc() {
		return resultdesc;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	public ArrayList<ShopOrderListModel> getShopOrderListModels() {
		return shopOrderListModels;
	}

	public void setShopOrderListModels(ArrayList<ShopOrderListModel> shopOrderListModels) {
		this.shopOrderListModels = shopOrderListModels;
	}
}
