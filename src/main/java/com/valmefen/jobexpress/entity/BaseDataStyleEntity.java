/*
 * Detail-page style row in t_base_data_style: css text plus a numeric update time. The int id key
 * has no accessor here.
 */
package com.valmefen.jobexpress.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 详情页样式表
 */
@Table(name = "t_base_data_style")
public class BaseDataStyleEntity {

	@Id(column = "id")
	private int id;
	private long updatetime;
	private String css;

	public long getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public String getCss() {
		return css;
	}

	public void setCss(String css) {
		this.css = css;
	}
}
