/*
 * Result of a favourite or apply request: an int code, a message and a status String, all
 * settable.
 */
package com.valmefen.jobexpress.entity;

/**
 * 收藏、申请的结果及状态
 */
public class StatusEntity {

	private int code;
	private String msg;
	private String status;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// For example code 1, msg "ok", status "2" gives StatusEntity{code=1, msg='ok',
		// status='2'}; null Strings print as 'null'.
		return "StatusEntity{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				", status='" + status + '\'' +
				'}';
	}
}
