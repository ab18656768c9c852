/*
 * Maps each first-level and second-level filter kind to the string key returned by getType.
 */
package com.valmefen.jobexpress.enums;

/**
 * 首选项、二级筛选列表的类型
 *
 */
public enum SearchConfigType {
	FIRST_TEACHIN("teachin"),
	FIRST_CAMPUS("campus"),
	FIRST_JOBFAIR("jobfair"),
	FIRST_JOB("job"),
	SECOND_RANGE("range"), //范围
	SECOND_TIME("time"), //时间
	SECOND_SALARY("d_salary"), //薪资
	SECOND_SCALE("scale"), //规模
	SECOND_NATURE("nature"), //性质
	SECOND_EDUCATION("d_education"), //学历
	SECOND_INDUSTRY("d_industry"), //行业
	SECOND_SKILL("d_skill"), //技能
	SECOND_CATEGORY("d_category"), //文章分类
	SECOND_CITY("city"); //城市
	
	private String type;
	SearchConfigType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	/**
	 * Changes the key on the shared enum constant, so every later getType call anywhere in the
	 * process sees the new value.
	 */
	public void setType(String type) {
		this.type = type;
	}
}
