/*
 * Bundles the UserLogin, DevicePost and UserTop of one login into a single value built through its
 * only constructor. It extends BaseEntity but adds no parcel code, so writeToParcel writes none of
 * the three.
 */
package com.valmefen.jobexpress.entity;

public class LoginResultEntity extends BaseEntity {

	private UserLogin loginInfo;
	private DevicePost devicePost;
	private UserTop userTop;
	
	/**
	 * There is no no-argument constructor, so every instance starts with all three parts supplied;
	 * none of them is checked for null.
	 */
	public LoginResultEntity(UserLogin loginInfo, DevicePost devicePost,
			UserTop userTop) {
		super();
		this.loginInfo = loginInfo;
		this.devicePost = devicePost;
		this.userTop = userTop;
	}
	public UserLogin getLoginInfo() {
		return loginInfo;
	}
	public void setLoginInfo(UserLogin loginInfo) {
		this.loginInfo = loginInfo;
	}
	public DevicePost getDevicePost() {
		return devicePost;
	}
	public void setDevicePost(DevicePost devicePost) {
		this.devicePost = devicePost;
	}
	public UserTop getUserTop() {
		return userTop;
	}
	public void setUserTop(UserTop userTop) {
		this.userTop = userTop;
	}
	@Override
	public String toString() {
		return "LoginResultEntity{" +
				"loginInfo=" + loginInfo +
				", devicePost=" + devicePost +
				", userTop=" + userTop +
				'}';
	}
}
