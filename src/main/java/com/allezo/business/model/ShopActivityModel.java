/*
 * Holds one activity's icon string, and is Serializable as ShopModel's serializable activity list
 * needs its elements to be.
 */
package com.allezo.business.model;

import java.io.Serializable;

/** 店铺参加的活动。 */
public class ShopActivityModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
