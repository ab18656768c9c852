/*
 * Schedule row in t_schedule keyed by an int id; only the id can be read and only account can be
 * set, while date and time have no accessors here.
 */
package com.valmefen.jobexpress.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 日程计划安排
 */
@Table(name = "t_schedule")
public class ScheduleEntity {

	@Id(column = "id")
	private int id;
	private String account;
	private String date;
	private String time;

	public int getId() {
		return id;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
