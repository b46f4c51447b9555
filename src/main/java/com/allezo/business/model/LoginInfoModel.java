/*
 * Holds one login reply plus the locally added account and md5Pass.
 * PasswordLoginActivity.loginResult treats it as a success only when resultcode is "0" and shopkey
 * is non-empty, and then keeps it as the shared XFJYUtils.loginInfoModel.
 */
package com.allezo.business.model;

/** 登录信息。 */
public class LoginInfoModel {
	private String account;
	private String shoplogo;
	/**
	 * Filled by loginResult from the caller's pass: the password as typed after password login, ""
	 * after code login.
	 */
	private String md5Pass;
	private String token;
	private String shopkey;
	private String issupermarket;
	private String resultcode;
	private String resultdesc;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getShoplogo() {
		return shoplogo;
	}

	public void setShoplogo(String shoplogo) {
		this.shoplogo = shoplogo;
	}

	public String getMd5Pass() {
		return md5Pass;
	}

	public void setMd5Pass(String md5Pass) {
		this.md5Pass = md5Pass;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getShopkey() {
		return shopkey;
	}

	public void setShopkey(String shopkey) {
		this.shopkey = shopkey;
	}

	public String getIssupermarket() {
		return issupermarket;
	}

	public void setIssupermarket(String issupermarket) {
		this.issupermarket = issupermarket;
	}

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
