/*
 * Fills a VersionListModel from the root's child elements when resultcode is "0"; otherwise,
 * including unparsable text, it returns null.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.VersionListModel;

import org.w3c.dom.Element;

/**
 * 版本详情，失败时为null
 */
public class GetVersionDetailAnalysis {
	private String result;

	public GetVersionDetailAnalysis(String result) {
		this.result = result;
	}

	public VersionListModel getVersionDetail() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.fill(root, new VersionListModel());
	}
}
