/*
 * Fills a SettleFaModel from the whole reply without a resultcode check; null means the text could
 * not be parsed.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.SettleFaModel;

/**
 * 结算金额列表
 */
public class GetSettleListAnalysis {
	private String result;

	public GetSettleListAnalysis(String result) {
		this.result = result;
	}

	public SettleFaModel getSettleList() {
		return XmlReply.bean(result, new SettleFaModel());
	}
}
