/*
 * Plain holder for the home page counters. Every value, including order totals and money, is a
 * String with no default, so a field that is never set stays null and callers must check before
 * parsing or displaying it.
 */
package com.allezo.business.model;

/** 首页统计信息。 */
public class MainPageInfoModel {
	private String orderNum;
	private String orderMoney;
	private String count;
	private String activityNum;
	private String pendOrderNum;
	private String messageNum;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getActivityNum() {
		return activityNum;
	}

	public void setActivityNum(String activityNum) {
		this.activityNum = activityNum;
	}

	public String getPendOrderNum() {
		return pendOrderNum;
	}

	public void setPendOrderNum(String pendOrderNum) {
		this.pendOrderNum = pendOrderNum;
	}

	public String getMessageNum() {
		return messageNum;
	}

	public void setMessageNum(String messageNum) {
		this.messageNum = messageNum;
	}
}
