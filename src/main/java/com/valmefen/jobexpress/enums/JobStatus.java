/*
 * Gives the not-done and done collect or apply states as the string codes "0" and "1".
 */
package com.valmefen.jobexpress.enums;

/**
 * 收藏/申请状态
 */
public enum JobStatus {
	STATUS_0("0"), //未收藏/未申请
	STATUS_1("1"); //已收藏/已申请

	private final String code;

	private JobStatus(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
