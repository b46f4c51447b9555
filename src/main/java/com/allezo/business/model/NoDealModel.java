/*
 * Holds two counts as Strings exactly as stored, so a missing count is null, not zero.
 */
package com.allezo.business.model;

/** 未处理订单数量。 */
public class NoDealModel {
	private String refund_num;
	private String send_num;

	public String getRefund_num() {
		return refund_num;
	}

	public void setRefund_num(String refund_num) {
		this.refund_num = refund_num;
	}

	public String getSend_num() {
		return send_num;
	}

	public void setSend_num(String send_num) {
		this.send_num = send_num;
	}
}
