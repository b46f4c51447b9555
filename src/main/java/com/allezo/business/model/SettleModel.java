/*
 * One settlement record: the settled amount and its date-time, both kept as strings with plain
 * accessors.
 */
package com.allezo.business.model;

/** 结算记录。 */
public class SettleModel {
	private String moneysettle;
	private String datetime;

	public String getMoneysettle() {
		return moneysettle;
	}

	public void setMoneysettle(String moneysettle) {
		this.moneysettle = moneysettle;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
