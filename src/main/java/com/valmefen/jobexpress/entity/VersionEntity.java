/*
 * Carries a version-check result as an integer update flag, a version string, a url and an integer
 * type, with plain accessors and no checks on any value.
 */
package com.valmefen.jobexpress.entity;

/**
 * 版本检查结果
 */
public class VersionEntity {

	private int update;
	private String version;
	private String url;
	private int type;

	public int getUpdate() {
		return update;
	}

	public void setUpdate(int update) {
		this.update = update;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
