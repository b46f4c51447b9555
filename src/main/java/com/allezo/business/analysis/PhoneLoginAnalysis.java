/*
 * Fills a LoginInfoModel from the whole reply without checking resultcode; null only when parsing
 * fails.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.LoginInfoModel;

/**
 * 登录信息
 */
public class PhoneLoginAnalysis {
	private String result;

	public PhoneLoginAnalysis(String result) {
		this.result = result;
	}

	public LoginInfoModel getLoginInfo() {
		return XmlReply.bean(result, new LoginInfoModel());
	}
}
