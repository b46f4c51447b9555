/*
 * Fills a new PrintDeviceTypeModel from the whole reply via XmlReply.bean, without checking
 * resultcode; null only when the text cannot be parsed.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.PrintDeviceTypeModel;

/**
 * 打印设备类型
 */
public class GetPrintDeviceTypeAnalysis {
	private String result;

	public GetPrintDeviceTypeAnalysis(String result) {
		this.result = result;
	}

	public PrintDeviceTypeModel getPrintResult() {
		return XmlReply.bean(result, new PrintDeviceTypeModel());
	}
}
