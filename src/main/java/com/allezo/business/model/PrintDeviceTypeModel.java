/*
 * Carries a result code and description together with the mactype, macip, macport and printtimes
 * values, all as strings behind plain accessors.
 */
package com.allezo.business.model;

/** 打印设备类型查询结果。 */
public class PrintDeviceTypeModel {
	private String resultcode;
	private String resultdesc;
	private String mactype;
	/**
	 * macip and macport are separate strings that are never parsed here, so a caller that needs a
	 * numeric port must convert it and handle bad text itself.
	 */
	private String macip;
	private String macport;
	private String printtimes;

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

	public String getMactype() {
		return mactype;
	}

	public void setMactype(String mactype) {
		this.mactype = mactype;
	}

	public String getMacip() {
		return macip;
	}

	public void setMacip(String macip) {
		this.macip = macip;
	}

	public String getMacport() {
		return macport;
	}

	public void setMacport(String macport) {
		this.macport = macport;
	}

	public String getPrinttimes() {
		return printtimes;
	}

	public void setPrinttimes(String printtimes) {
		this.printtimes = printtimes;
	}
}
