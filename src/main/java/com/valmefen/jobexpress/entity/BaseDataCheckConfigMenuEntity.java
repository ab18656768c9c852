/*
 * afinal row for table t_base_data_check_config_menu keyed by type, so each type maps to one row
 * holding its md5 and url.
 */
package com.valmefen.jobexpress.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 模块配置菜单的md5校验表（每种type一行）
 */
@Table(name = "t_base_data_check_config_menu")
public class BaseDataCheckConfigMenuEntity {

	@Id(column = "type")
	private String type;
	private String md5;
	private String url;

	public String getType() {
		return type;
	}

	public String getMd5() {
		return md5;
	}

	public String getUrl() {
		return url;
	}
}
