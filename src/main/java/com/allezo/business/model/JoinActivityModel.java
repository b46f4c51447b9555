/*
 * Plain holder for an activity that can be joined: entry window, activity window, subsidy, rule
 * detail and agreement text. Every field name also appears in AlreadyJoinDetailModel, which adds
 * limittimes, remark, discountdescribe, activityshopid and the goods list. The two classes share
 * no type, so building one from the other needs a field-by-field copy.
 */
package com.allezo.business.model;

/** 可参加活动详情。 */
public class JoinActivityModel {
	private String rulecreator;
	private String name;
	/**
	 * entrybegintime/entryendtime and begintime/endtime are separate windows kept as unparsed
	 * Strings; nothing here checks their order or format.
	 */
	private String entrybegintime;
	private String entryendtime;
	private String begintime;
	private String endtime;
	private String subsidytypesign;
	private String subsidyamount;
	private String discountruledetail;
	private String agreement;

	public String getRulecreator() {
		return rulecreator;
	}

	public void setRulecreator(String rulecreator) {
		this.rulecreator = rulecreator;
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

	public String getDiscountruledetail() {
		return discountruledetail;
	}

	public void setDiscountruledetail(String discountruledetail) {
		this.discountruledetail = discountruledetail;
	}

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}
}
