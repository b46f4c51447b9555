/*
 * Describes a shop alongside a result code and description: logo, name, business hours, two status
 * strings, and the activities it takes part in as a list of ShopActivityModel.
 */
package com.allezo.business.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 店铺详情。 */
public class ShopModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String resultcode;
	private String resultdesc;
	private String shopLogo;
	private String shopName;
	private String businesshours;
	/**
	 * businessstatus and isinbusiness are both plain strings; nothing here relates them or checks
	 * their values, so callers must read each on its own.
	 */
	private String businessstatus;
	private String isinbusiness;
	/**
	 * ShopActivityModel is Serializable, so the whole model serializes as long as this field holds
	 * an ArrayList or null.
	 */
	private ArrayList<ShopActivityModel> activityModels;

	public String getResultcode() {
		return resultcode;
	}

	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}

	public String getResultdesc() {
		return resultdesc;
	}

	public void setResultdesc(String resultdesc) {
		this.resultdesc = resultdesc;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getBusinesshours() {
		return businesshours;
	}

	public void setBusinesshours(String businesshours) {
		this.businesshours = businesshours;
	}

	public String getBusinessstatus() {
		return businessstatus;
	}

	public void setBusinessstatus(String businessstatus) {
		this.businessstatus = businessstatus;
	}

	public String getIsinbusiness() {
		return isinbusiness;
	}

	public void setIsinbusiness(String isinbusiness) {
		this.isinbusiness = isinbusiness;
	}

	public ArrayList<ShopActivityModel> getActivityModels() {
		return activityModels;
	}

	public void setActivityModels(ArrayList<ShopActivityModel> activityModels) {
		this.activityModels = activityModels;
	}
}
