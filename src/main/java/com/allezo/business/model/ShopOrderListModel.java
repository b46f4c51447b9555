/*
 * One entry of a shop's order list. It holds the trade type, shop key, order code, add time, user,
 * amount, order and print status, and the ordered goods as MyOrderGoodsModel entries, all behind
 * plain accessors.
 */
package com.allezo.business.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 店铺订单列表项。 */
public class ShopOrderListModel implements Serializable {
	/**
	 * Fixed version id; a filled instance serializes only if the MyOrderGoodsModel elements in its
	 * goods list are serializable as well.
	 */
	private static final long serialVersionUID = 1L;
	private String tradetype;
	private String shopkey;
	private String ordercode;
	private String addtime;
	private String username;
	private String transactionamount;
	private String orderstatus;
	/**
	 * Order status and print status are separate strings, so changing one never updates the other.
	 */
	private String printstatus;
	/**
	 * The goods list reference is stored and returned unchanged; null means no list was set.
	 */
	private ArrayList<MyOrderGoodsModel> shopGoodListModels;

	public String getTradetype() {
		return tradetype;
	}

	public void setTradetype(String tradetype) {
		this.tradetype = tradetype;
	}

	public String getShopkey() {
		return shopkey;
	}

	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTransactionamount() {
		return transactionamount;
	}

	public void setTransactionamount(String transactionamount) {
		this.transactionamount = transactionamount;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getPrintstatus() {
		return printstatus;
	}

	public void setPrintstatus(String printstatus) {
		this.printstatus = printstatus;
	}

	public ArrayList<MyOrderGoodsModel> getShopGoodListModels() {
		return shopGoodListModels;
	}

	public void setShopGoodListModels(ArrayList<MyOrderGoodsModel> shopGoodListModels) {
		this.shopGoodListModels = shopGoodListModels;
	}
}
