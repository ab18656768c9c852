/*
 * Table and column name constants for the course table, which includes a cacheNum column for the
 * number of downloaded items.
 */
package com.valmefen.jobexpress.data.db.column;

public interface CourseTable {
	/**
	 * 课程表字段
	 */
	public static final String TABLE_NAME = "t_course";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_C_ID = "c_id";
	public static final String COLUMN_NAME = "name";// 课程名称
	public static final String COLUMN_ICON = "icon";// 封面图片地址
	public static final String COLUMN_DESC = "desc";// 描述
	public static final String COLUMN_DURATION = "duration"; //时长
	public static final String COLUMN_CACHE_NUM = "cacheNum";// 下载数量
}
