/*
 * Fills a new PrintDataModel from the whole reply without checking resultcode; returns null only
 * when parsing fails.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.PrintDataModel;

/**
 * 打印数据
 */
public class GetPrintResultAnalysis {
	private String result;

	public GetPrintResultAnalysis(String result) {
		this.result = result;
	}

	public PrintDataModel getPrintResult() {
		return XmlReply.bean(result, new PrintDataModel());
	}
}
