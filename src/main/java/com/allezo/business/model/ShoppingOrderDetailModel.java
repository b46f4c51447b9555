/*
 * Holds the full detail of one order as strings. This covers amounts, several timestamps and
 * statuses, buyer and consignee contact data, account number, waybill code, and the ordered goods
 * as MyOrderGoodsModel entries. Every field has a plain getter and setter, so the class does no
 * parsing, validation or cross-field checks, and callers decide what each text value means.
 */
package com.allezo.business.model;

import java.util.ArrayList;

/** 订单详情。 */
public class ShoppingOrderDetailModel {
	/**
	 * isallrefunds is a string, not a boolean, so it holds whatever text was set and nothing here
	 * maps it to true or false.
	 */
	private String isallrefunds;
	/**
	 * discountmoney, shoptransactionamount and transactionamount are all text, so no sum or
	 * difference between them is computed or enforced here.
	 */
	private String discountmoney;
	/**
	 * addtime, sendtime, paytime, updatetime and promisetime are stored in whatever format they
	 * were set in, and no ordering between them is checked.
	 */
	private String addtime;
	private String sendtime;
	/**
	 * orderstatus, returnstatus and status are three independent strings; setting one leaves the
	 * others unchanged.
	 */
	private String orderstatus;
	private String shoptransactionamount;
	private String paytime;
	private String remark;
	/**
	 * username and consigneename are separate fields, so the account holder and the receiver can
	 * differ.
	 */
	private String username;
	private String consigneename;
	private String consigneetel;
	private String consigneeaddress;
	private String returnstatus;
	/**
	 * The goods list reference is kept as given and is null until set.
	 */
	private ArrayList<MyOrderGoodsModel> myOrderGoodsModels;
	private String tradetype;
	private String shopkey;
	private String transactionamount;
	private String status;
	private String accountnum;
	/**
	 * name has no prefix, and nothing here ties it to username or consigneename.
	 */
	private String name;
	private String updatetime;
	private String waybillcode;
	private String promisetime;

	public String getIsallrefunds() {
		return isallrefunds;
	}

	public void setIsallrefunds(String isallrefunds) {
		this.isallrefunds = isallrefunds;
	}

	public String getDiscountmoney() {
		return discountmoney;
	}

	public void setDiscountmoney(String discountmoney) {
		this.discountmoney = discountmoney;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getShoptransactionamount() {
		return shoptransactionamount;
	}

	public void setShoptransactionamount(String shoptransactionamount) {
		this.shoptransactionamount = shoptransactionamount;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getConsigneename() {
		return consigneename;
	}

	public void setConsigneename(String consigneename) {
		this.consigneename = consigneename;
	}

	public String getConsigneetel() {
		return consigneetel;
	}

	public void setConsigneetel(String consigneetel) {
		this.consigneetel = consigneetel;
	}

	public String getConsigneeaddress() {
		return consigneeaddress;
	}

	public void setConsigneeaddress(String consigneeaddress) {
		this.consigneeaddress = consigneeaddress;
	}

	public String getReturnstatus() {
		return returnstatus;
	}

	public void setReturnstatus(String returnstatus) {
		this.returnstatus = returnstatus;
	}

	public ArrayList<MyOrderGoodsModel> getMyOrderGoodsModels() {
		return myOrderGoodsModels;
	}

	public void setMyOrderGoodsModels(ArrayList<MyOrderGoodsModel> myOrderGoodsModels) {
		this.myOrderGoodsModels = myOrderGoodsModels;
	}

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

	public String getTransactionamount() {
		return transactionamount;
	}

	public void setTransactionamount(String transactionamount) {
		this.transactionamount = transactionamount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAccountnum() {
		return accountnum;
	}

	public void setAccountnum(String accountnum) {
		this.accountnum = accountnum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getWaybillcode() {
		return waybillcode;
	}

	public void setWaybillcode(String waybillcode) {
		this.waybillcode = waybillcode;
	}

	public String getPromisetime() {
		return promisetime;
	}

	public void setPromisetime(String promisetime) {
		this.promisetime = promisetime;
	}
}
