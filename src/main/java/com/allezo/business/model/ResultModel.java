/*
 * Pairs a result code with its description text; several other models in this package repeat these
 * two fields as their first members.
 */
package com.allezo.business.model;

/** 接口返回结果。 */
public class ResultModel {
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
