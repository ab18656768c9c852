package com.valmefen.jobexpress.enums;

/**
 * 版本检查返回值：update 为 UPDATE_CODE 时不需要更新，type 不为 TYPE_CODE 时为强制更新
 */
public enum VersionUpdate {
	UPDATE_CODE(0), //不需要更新
	TYPE_CODE(0); //不强制更新

	private final int code;

	private VersionUpdate(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
