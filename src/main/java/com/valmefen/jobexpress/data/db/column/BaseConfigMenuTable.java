/*
 * String constant naming the subtype column used by the data-dictionary config tables.
 */
package com.valmefen.jobexpress.data.db.column;

public interface BaseConfigMenuTable {
	/**
	 * 数据字典配置表字段
	 */
	public static final String SUB_TYPE = "subtype";//子类型名称
}
