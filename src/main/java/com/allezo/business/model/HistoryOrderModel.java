/*
 * Groups three AccountModel records, one per period, each null until set. Unlike AccountModel,
 * this holder is not Serializable, so only its three parts can be passed as Serializable extras.
 */
package com.allezo.business.model;

/** 历史订单（前一日、前一月、前一年）。 */
public class HistoryOrderModel {
	private AccountModel predateModel;
	private AccountModel premonthModel;
	private AccountModel preyearModel;

	public AccountModel getPredateModel() {
		return predateModel;
	}

	public void setPredateModel(AccountModel predateModel) {
		this.predateModel = predateModel;
	}

	public AccountModel getPremonthModel() {
		return premonthModel;
	}

	public void setPremonthModel(AccountModel premonthModel) {
		this.premonthModel = premonthModel;
	}

	public AccountModel getPreyearModel() {
		return preyearModel;
	}

	public void setPreyearModel(AccountModel preyearModel) {
		this.preyearModel = preyearModel;
	}
}
