/*
 * Plain holder for one message type: its id, name and send way, all Strings stored and returned as
 * given.
 */
package com.allezo.business.model;

/** 消息类型。 */
public class MessageTypeModel {
	private String sendway;
	private String typeid;
	private String name;

	public String getSendway() {
		return sendway;
	}

	public void setSendway(String sendway) {
		this.sendway = sendway;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
