/*
 * A minimal result holding a count string next to resultCode and resultDesc. Its getters use camel
 * case (getResultCode), unlike ResultModel's getResultcode, so code written for one cannot read
 * the other through the same names.
 */
package com.allezo.business.model;

/** 简单结果（token 校验、待结算数量）。 */
public class UserModel {
	private String resultCode;
	private String resultDesc;
	private String count;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
