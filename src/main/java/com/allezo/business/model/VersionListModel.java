/*
 * Describes a version by its code, download URL and an isDownload flag, all strings.
 */
package com.allezo.business.model;

/** 版本信息。 */
public class VersionListModel {
	private String versioncode;
	private String versionurl;
	/**
	 * isDownload is text, not a boolean, so callers must compare its value themselves.
	 */
	private String isDownload;

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionurl() {
		return versionurl;
	}

	public void setVersionurl(String versionurl) {
		this.versionurl = versionurl;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}
}
