/*
 * Bundles a result code and description with a money amount and the list of SettleModel records
 * that go with it.
 */
package com.allezo.business.model;

import java.util.ArrayList;

/** 结算列表结果。 */
public class SettleFaModel {
	private String resultcode;
	private String resultdesc;
	private String money;
	/**
	 * Declared as ArrayList rather than List, so setSettleModels accepts only that concrete type,
	 * and the stored reference is returned unchanged.
	 */
	private ArrayList<SettleModel> settleModels;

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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public ArrayList<SettleModel> getSettleModels() {
		return settleModels;
	}

	public void setSettleModels(ArrayList<SettleModel> settleModels) {
		this.settleModels = settleModels;
	}
}
