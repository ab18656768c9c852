/*
 * Campus recruitment item passed between components as a Parcel, with no afinal table annotations.
 * Pid, title and dateline have setters, while city and content are read-only.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;

/**
 * 校园招聘
 */
public class CampusEntity extends BaseEntity {

	private String pid;
	private String title;
	private String dateline;
	private String city;
	private String content;

	public CampusEntity() {
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getCity() {
		return city;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Calls the BaseEntity write first, then writes the five Strings in field order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.pid);
		dest.writeString(this.title);
		dest.writeString(this.dateline);
		dest.writeString(this.city);
		dest.writeString(this.content);
	}

	/**
	 * Reads the five Strings in the order writeToParcel writes them; changing one order without
	 * the other shifts every value after it.
	 */
	protected CampusEntity(Parcel in) {
		this.pid = in.readString();
		this.title = in.readString();
		this.dateline = in.readString();
		this.city = in.readString();
		this.content = in.readString();
	}

	public static final Creator<CampusEntity> CREATOR = new Creator<CampusEntity>() {
		@Override
		public CampusEntity createFromParcel(Parcel source) {
			return new CampusEntity(source);
		}

		@Override
		public CampusEntity[] newArray(int size) {
			return new CampusEntity[size];
		}
	};
}
