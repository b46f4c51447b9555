/*
 * Plain holder for one activity list entry. All five fields are Strings, null until set, with no
 * validation or derived values, so any status or type code is interpreted by the caller.
 */
package com.allezo.business.model;

/** 活动列表项。 */
public class ActivityModel {
	private String name;
	/**
	 * Kept as the raw string; this class attaches no meaning to its values.
	 */
	private String auditstate;
	private String activitytypesign;
	private String activityreleaseid;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuditstate() {
		return auditstate;
	}

	public void setAuditstate(String auditstate) {
		this.auditstate = auditstate;
	}

	public String getActivitytypesign() {
		return activitytypesign;
	}

	public void setActivitytypesign(String activitytypesign) {
		this.activitytypesign = activitytypesign;
	}

	public String getActivityreleaseid() {
		return activityreleaseid;
	}

	public void setActivityreleaseid(String activityreleaseid) {
		this.activityreleaseid = activityreleaseid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
