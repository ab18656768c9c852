/*
 * Plain holder for device fields, not Parcelable, that LoginResultEntity bundles with the login
 * data; only dtype is an int, and the rest are strings.
 */
package com.valmefen.jobexpress.entity;

public class DevicePost {
	private String uid; // 	用户id
	private int dtype; //设备type	
	private String otype; //操作系统type
	private String ptype; //手机/pad
	private String dtoken; //设备唯一id，推送id
	private String vtype;
	private String dateline;
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getDtype() {
		return dtype;
	}
	public void setDtype(int dtype) {
		this.dtype = dtype;
	}
	public String getOtype() {
		return otype;
	}
	public void setOtype(String otype) {
		this.otype = otype;
	}
	public String getPtype() {
		return ptype;
	}
	public void setPtype(String ptype) {
		this.ptype = ptype;
	}
	public String getDtoken() {
		return dtoken;
	}
	public void setDtoken(String dtoken) {
		this.dtoken = dtoken;
	}
	public String getVtype() {
		return vtype;
	}
	public void setVtype(String vtype) {
		this.vtype = vtype;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	
	/**
	 * dtype is an int, yet it is printed in quotes like the string fields.
	 */
	@Override
	public String toString() {
		return "DevicePost{" +
				"uid='" + uid + '\'' +
				", dtype='" + dtype + '\'' +
				", otype='" + otype + '\'' +
				", ptype='" + ptype + '\'' +
				", dtoken='" + dtoken + '\'' +
				", vtype='" + vtype + '\'' +
				", dateline='" + dateline + '\'' +
				'}';
	}
}
