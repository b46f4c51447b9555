/*
 * Holds the content of one printed receipt as plain fields. Each field is read and written through
 * a matching getter and setter, with no checks or conversion. Dates, times, prices and telephone
 * numbers are all kept as text, and the goods lines sit in a list of PrintGoodsModel entries.
 */
package com.allezo.business.model;

import java.util.List;

/** 打印小票内容。 */
public class PrintDetailModel {
	/**
	 * Date and time are two separate strings, and nothing here combines, orders or validates them.
	 */
	private String printDate;
	private String printTime;
	private String printTitle;
	private String buyerName;
	private String buyerAddress;
	private String buyerTelephone;
	private String orderCode;
	private String happyCode;
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through getGoodsDetails; null is accepted and returned as is.
	 */
	private List<PrintGoodsModel> goodsDetails;
	private String remark;
	/**
	 * The total is kept as a string, so any rounding or formatting must happen before it is set;
	 * no sum over goodsDetails is computed here.
	 */
	private String totalPrice;
	private String serviceTelephone;

	public String getPrintDate() {
		return printDate;
	}

	public void setPrintDate(String printDate) {
		this.printDate = printDate;
	}

	public String getPrintTime() {
		return printTime;
	}

	public void setPrintTime(String printTime) {
		this.printTime = printTime;
	}

	public String getPrintTitle() {
		return printTitle;
	}

	public void setPrintTitle(String printTitle) {
		this.printTitle = printTitle;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getBuyerAddress() {
		return buyerAddress;
	}

	public void setBuyerAddress(String buyerAddress) {
		this.buyerAddress = buyerAddress;
	}

	public String getBuyerTelephone() {
		return buyerTelephone;
	}

	public void setBuyerTelephone(String buyerTelephone) {
		this.buyerTelephone = buyerTelephone;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getHappyCode() {
		return happyCode;
	}

	public void setHappyCode(String happyCode) {
		this.happyCode = happyCode;
	}

	public List<PrintGoodsModel> getGoodsDetails() {
		return goodsDetails;
	}

	public void setGoodsDetails(List<PrintGoodsModel> goodsDetails) {
		this.goodsDetails = goodsDetails;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getServiceTelephone() {
		return serviceTelephone;
	}

	public void setServiceTelephone(String serviceTelephone) {
		this.serviceTelephone = serviceTelephone;
	}
}
