/*
 * Fills a new PrintDetailModel from the whole reply without checking resultcode; returns null only
 * when the text cannot be parsed.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.PrintDetailModel;

/**
 * 打印内容(已Base64解码的报文)
 */
public class GetPrintGoodsAnalysis {
	private String result;

	public GetPrintGoodsAnalysis(String result) {
		this.result = result;
	}

	public PrintDetailModel getPrintResult() {
		return XmlReply.bean(result, new PrintDetailModel());
	}
}
