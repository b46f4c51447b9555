/*
 * Wraps one raw reply string and turns its activityList entries into ActivityModel objects on
 * request.
 */
package com.allezo.business.analysis;

import com.allezo.business.model.ActivityModel;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * 活动列表(activityList)，失败时为null
 */
public class GetActivityListAnalysis {
	private String result;

	public GetActivityListAnalysis(String result) {
		this.result = result;
	}

	/**
	 * Parses anew on each call; with no root from XmlReply.success, null comes back and no list is
	 * read.
	 */
	public ArrayList<ActivityModel> getActivityList() {
		Element root = XmlReply.success(result);
		if (root == null) {
			return null;
		}
		return XmlReply.list(root, "activityList", ActivityModel.class);
	}
}
