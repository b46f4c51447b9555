/*
 * Wraps one raw reply string and turns its accountList entries into AccountModel objects on
 * request.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.AccountModel;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * 账单列表(accountList)，失败时为null
 */
public class AccountListAnalysis {
	private String result;

	public AccountListAnalysis(String result) {
		this.result = result;
	}

	/**
	 * Parses anew on each call; with no root from XmlReply.success, null comes back and no list is
	 * read.
	 */
	public ArrayList<AccountModel> getAccountList() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.list(root, "accountList", AccountModel.class);
	}
}
