/*
 * Shake result: a title and a url, both read-only.
 */
package com.valmefen.jobexpress.entity;

/**
 * 摇一摇结果
 */
public class SharkItOffEntity {

	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
