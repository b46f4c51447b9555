/*
 * Serializable holder for a bill or settlement record. Every value is kept as a String, so counts
 * and amounts must be parsed before any arithmetic, and orderModels nests further entries of this
 * same type.
 */
package com.allezo.business.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 账单（对账/结算）信息。 */
public class AccountModel implements Serializable {
	/**
	 * A fixed id means adding or removing fields does not by itself reject earlier serialized
	 * data; without it, the JVM derives an id from the class structure and most such changes break
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;
	private String billstatedate;
	private String billstatemonth;
	private String billstateyear;
	private String ordercount;
	private String moneytotal;
	private String refundmoney;
	private String moneycom;
	private String moneysettle;
	private String ordercode;
	private String addtime;
	private String billcode;
	/**
	 * Same type as the outer object, so a record can carry nested records. ArrayList and
	 * AccountModel are both Serializable, so the whole tree serializes together; null until set,
	 * which is distinct from an empty list.
	 */
	private ArrayList<AccountModel> orderModels;

	public String getBillstatedate() {
		return billstatedate;
	}

	public void setBillstatedate(String billstatedate) {
		this.billstatedate = billstatedate;
	}

	public String getBillstatemonth() {
		return billstatemonth;
	}

	public void setBillstatemonth(String billstatemonth) {
		this.billstatemonth = billstatemonth;
	}

	public String getBillstateyear() {
		return billstateyear;
	}

	public void setBillstateyear(String billstateyear) {
		this.billstateyear = billstateyear;
	}

	public String getOrdercount() {
		return ordercount;
	}

	public void setOrdercount(String ordercount) {
		this.ordercount = ordercount;
	}

	public String getMoneytotal() {
		return moneytotal;
	}

	public void setMoneytotal(String moneytotal) {
		this.moneytotal = moneytotal;
	}

	public String getRefundmoney() {
		return refundmoney;
	}

	public void setRefundmoney(String refundmoney) {
		this.refundmoney = refundmoney;
	}

	public String getMoneycom() {
		return moneycom;
	}

	public void setMoneycom(String moneycom) {
		this.moneycom = moneycom;
	}

	public String getMoneysettle() {
		return moneysettle;
	}

	public void setMoneysettle(String moneysettle) {
		this.moneysettle = moneysettle;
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

	public ArrayList<AccountModel> getOrderModels() {
		return orderModels;
	}

	public void setOrderModels(ArrayList<AccountModel> orderModels) {
		this.orderModels = orderModels;
	}

	public String getBillcode() {
		return billcode;
	}

	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}
}
