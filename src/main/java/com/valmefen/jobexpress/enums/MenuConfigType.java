/*
 * Names the menu subtypes by the lowercase strings that getType returns, such as "study".
 */
package com.valmefen.jobexpress.enums;

/**
 * 模块配置菜单的子类型（t_base_data_config_menu 表的 subtype）
 */
public enum MenuConfigType {
	SERVICES_WINDOW("services_window"), //服务窗
	STUDY("study"); //学习

	private final String type;

	MenuConfigType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
