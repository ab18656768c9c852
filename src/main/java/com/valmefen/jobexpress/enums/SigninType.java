package com.valmefen.jobexpress.enums;

/**
 * 签到对象类型（作为 usertype 提交）
 */
public enum SigninType {
	STUDENT(1), //学生签到
	COMPANY(2); //企业签到

	private final int code;

	private SigninType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
