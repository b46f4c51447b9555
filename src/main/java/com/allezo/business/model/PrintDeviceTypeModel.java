package com.allezo.business.model;

/** 打印设备类型查询结果。 */
public class PrintDeviceTypeModel {
	private String resultcode;
	private String resultdesc;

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
}
