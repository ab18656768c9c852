/*
 * Table and column name constants for the period (courseware) table, whose parentId column links
 * each period to its course.
 */
package com.valmefen.jobexpress.data.db.column;

public interface PeriodTable {
	/**
	 * 课件表字段
	 */
	public static final String TABLE_NAME = "t_period";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_C_ID = "c_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DURATION = "duration";//时长
	public static final String COLUMN_PARENT_ID = "parentId";
	public static final String COLUMN_IS_SELECTED = "isSelected";
	public static final String COLUMN_IS_DOWNLOAD = "isDownlad";
	public static final String COLUMN_URL = "url";
}
