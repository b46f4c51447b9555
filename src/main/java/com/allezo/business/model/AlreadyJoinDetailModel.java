/*
 * Plain holder for the details of an activity already joined: time windows, rule and subsidy text,
 * agreement, and a list of discounted goods. Times and amounts are Strings with no parsing or
 * ordering checks, so nothing here ensures endtime follows begintime.
 */
package com.allezo.business.model;

import java.util.ArrayList;

/** 已参加活动详情。 */
public class AlreadyJoinDetailModel {
	/**
	 * begintime/endtime and entrybegintime/entryendtime are two separate pairs, and this class
	 * does not relate them to each other.
	 */
	private String begintime;
	private String endtime;
	private String discountruledetail;
	private String rulecreator;
	/**
	 * A String, not a number, so a caller needing a count must parse it and handle null or
	 * non-numeric values.
	 */
	private String limittimes;
	private String remark;
	private String discountdescribe;
	private String name;
	private String entrybegintime;
	private String entryendtime;
	private String subsidytypesign;
	/**
	 * Stored as text next to subsidytypesign; neither is interpreted here.
	 */
	private String subsidyamount;
	private String agreement;
	/**
	 * The only identifier field in this model; JoinActivityModel has no such field.
	 */
	private String activityshopid;
	/**
	 * Holds Serializable GoodsModel items, but this class itself is not Serializable, so it cannot
	 * go into an Intent as a Serializable extra; null until set.
	 */
	private ArrayList<GoodsModel> discountGoodsModels;

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getDiscountruledetail() {
		return discountruledetail;
	}

	public void setDiscountruledetail(String discountruledetail) {
		this.discountruledetail = discountruledetail;
	}

	public String getRulecreator() {
		return rulecreator;
	}

	public void setRulecreator(String rulecreator) {
		this.rulecreator = rulecreator;
	}

	public String getLimittimes() {
		return limittimes;
	}

	public void setLimittimes(String limittimes) {
		this.limittimes = limittimes;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDiscountdescribe() {
		return discountdescribe;
	}

	public void setDiscountdescribe(String discountdescribe) {
		this.discountdescribe = discountdescribe;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEntrybegintime() {
		return entrybegintime;
	}

	public void setEntrybegintime(String entrybegintime) {
		this.entrybegintime = entrybegintime;
	}

	public String getEntryendtime() {
		return entryendtime;
	}

	public void setEntryendtime(String entryendtime) {
		this.entryendtime = entryendtime;
	}

	public String getSubsidytypesign() {
		return subsidytypesign;
	}

	public void setSubsidytypesign(String subsidytypesign) {
		this.subsidytypesign = subsidytypesign;
	}

	public String getSubsidyamount() {
		return subsidyamount;
	}

	public void setSubsidyamount(String subsidyamount) {
		this.subsidyamount = subsidyamount;
	}

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public String getActivityshopid() {
		return activityshopid;
	}

	public void setActivityshopid(String activityshopid) {
		this.activityshopid = activityshopid;
	}

	public ArrayList<GoodsModel> getDiscountGoodsModels() {
		return discountGoodsModels;
	}

	public void setDiscountGoodsModels(ArrayList<GoodsModel> discountGoodsModels) {
		this.discountGoodsModels = discountGoodsModels;
	}
}
