/*
 * Plain holder for an installable package's link, display name and numeric code. Unlike the entity
 * classes beside it, it is not Serializable.
 */
package com.synonia.huodaole.entity;

public class Version {

	private String apkUrl;
	private String versionName;
	/**
	 * An Integer, so it stays null until set rather than defaulting to 0.
	 */
	private Integer versionCode;

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

}
