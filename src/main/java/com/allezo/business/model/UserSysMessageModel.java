/*
 * One system message: title, content and send time, each a string with a plain getter and setter;
 * the send time is not parsed or checked.
 */
package com.allezo.business.model;

/** 系统消息详情。 */
public class UserSysMessageModel {
	private String title;
	private String content;
	private String sendtime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendtime() {
		return sendtime;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}
}
