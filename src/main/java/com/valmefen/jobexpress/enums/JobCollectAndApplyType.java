/*
 * Maps the collected-jobs and applied-jobs list kinds to the string codes "1" and "2" that getCode
 * returns.
 */
package com.valmefen.jobexpress.enums;

/**
 * 我的职位列表类型：收藏的职位、申请的职位
 */
public enum JobCollectAndApplyType {
	JOB_COLLECT("1"), //职位收藏
	JOB_APPLY("2"); //职位申请

	private final String code;

	private JobCollectAndApplyType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
