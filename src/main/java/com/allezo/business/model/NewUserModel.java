/*
 * Serializable holder for a new-user activity setting: begin and end times and a money value. All
 * are Strings with no parsing or range checks, so an endtime before begintime is not rejected
 * here.
 */
package com.allezo.business.model;

import java.io.Serializable;

/** 新用户活动设置（时间、金额）。 */
public class NewUserModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String begintime;
	private String endtime;
	private String money;

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
