/*
 * Copies resultcode, resultdesc and other matching elements into a ResultModel; callers judge the
 * code themselves, and unparsable text gives null.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.ResultModel;

/**
 * 结果码与描述
 */
public class GetResultCodeAnalysis {
	private String result;

	public GetResultCodeAnalysis(String result) {
		this.result = result;
	}

	public ResultModel getResultCode() {
		return XmlReply.bean(result, new ResultModel());
	}
}
