/*
 * Returns the text of the value element from a reply whose resultcode is "0". A failed or
 * unparsable reply, or a missing value element, yields null.
 */
package com.allezo.business.analysis;

import org.w3c.dom.Element;

/**
 * 平台参数值(value)，失败时为null
 */
public class GetParameterValueAnalysis {
	private String result;

	public GetParameterValueAnalysis(String result) {
		this.result = result;
	}

	public String getParameterValue() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.text(root, "value");
	}
}
