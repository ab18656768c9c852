/*
 * Pending-task entry: a name, a url and a count that is kept as a String.
 */
package com.valmefen.jobexpress.entity;

/**
 * 待办事务
 */
public class DbswEntity {

	private String name;
	private String url;
	private String num;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getNum() {
		return num;
	}
}
