/*
 * Plain holder for one message-list entry. XmlReply.fill sets each String field through its setter
 * when an item has a child element of the same name, such as messageid or sendtime.
 */
package com.allezo.business.main;

/** 消息列表项。 */
public class MainMessageModel {
	/**
	 * A field stays null when the item has no matching element.
	 */
	private String messageid;
	private String wapurl;
	private String connectid;
	private String sendway;
	private String pciurl;
	private String title;
	private String content;
	private String sendtime;

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getWapurl() {
		return wapurl;
	}

	public void setWapurl(String wapurl) {
		this.wapurl = wapurl;
	}

	public String getConnectid() {
		return connectid;
	}

	public void setConnectid(String connectid) {
		this.connectid = connectid;
	}

	public String getSendway() {
		return sendway;
	}

	public void setSendway(String sendway) {
		this.sendway = sendway;
	}

	public String getPciurl() {
		return pciurl;
	}

	public void setPciurl(String pciurl) {
		this.pciurl = pciurl;
	}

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
