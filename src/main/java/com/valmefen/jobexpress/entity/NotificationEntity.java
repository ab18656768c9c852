/*
 * Push message body: an id, a value and a url, all read-only Strings.
 */
package com.valmefen.jobexpress.entity;

/**
 * 推送消息内容
 */
public class NotificationEntity {

	private String id;
	private String value;
	private String url;

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public String getUrl() {
		return url;
	}
}
