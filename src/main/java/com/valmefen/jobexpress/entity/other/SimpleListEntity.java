/*
 * One row of a resume section list. id, title and date are fixed by the constructor and only read
 * after that.
 */
package com.valmefen.jobexpress.entity.other;

/**
 * 简历各栏目列表的一行：id、标题、日期
 */
public class SimpleListEntity {

	private int id;
	private String title;
	private String date;

	public SimpleListEntity(int id, String title, String date) {
		this.id = id;
		this.title = title;
		this.date = date;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}
}
