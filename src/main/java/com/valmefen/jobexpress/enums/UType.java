package com.valmefen.jobexpress.enums;

/**
 * 用户类型（登录时作为 utype 提交）
 */
public enum UType {
	STUDENT("1"), //学生
	TEACHER("2"); //老师

	private final String code;

	private UType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
