/*
 * Read-only holder for one guidance article's title, date line and content, all kept as Strings.
 */
package com.valmefen.jobexpress.entity;

/**
 * 就业指导文章详情
 */
public class AriticleEntity {

	private String title;
	private String dateline;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getDateline() {
		return dateline;
	}

	public String getContent() {
		return content;
	}
}
