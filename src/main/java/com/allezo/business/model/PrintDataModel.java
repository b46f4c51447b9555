/*
 * Holds a print-data reply: resultcode and resultdesc as in LoginInfoModel, plus mactype and
 * printcontent. All are Strings, and nothing here decides success, which is left to the caller.
 */
package com.allezo.business.model;

/** 打印数据查询结果。 */
public class PrintDataModel {
	private String resultcode;
	private String resultdesc;
	private String mactype;
	private String printcontent;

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

	public String getPrintcontent() {
		return printcontent;
	}

	public void setPrintcontent(String printcontent) {
		this.printcontent = printcontent;
	}
}
