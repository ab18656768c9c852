/*
 * Campus talk record of seven Strings passed between components as a Parcel. id, company_name,
 * college, city and time have setters; address and mark can only be read.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;

/**
 * 宣讲会
 */
public class TeachinEntity extends BaseEntity {

	private String id;
	private String company_name;
	private String college;
	private String city;
	private String time;
	private String address;
	private String mark;

	public TeachinEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public String getMark() {
		return mark;
	}

	/**
	 * Superclass data first, then id, company_name, college, city, time, address, mark.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.id);
		dest.writeString(this.company_name);
		dest.writeString(this.college);
		dest.writeString(this.city);
		dest.writeString(this.time);
		dest.writeString(this.address);
		dest.writeString(this.mark);
	}

	/**
	 * Reads the seven Strings in the order writeToParcel writes them; adding a field to only one
	 * side shifts every later value into the wrong field.
	 */
	protected TeachinEntity(Parcel in) {
		this.id = in.readString();
		this.company_name = in.readString();
		this.college = in.readString();
		this.city = in.readString();
		this.time = in.readString();
		this.address = in.readString();
		this.mark = in.readString();
	}

	/**
	 * Android finds this Creator by name when unpacking a talk or an array of them.
	 */
	public static final Creator<TeachinEntity> CREATOR = new Creator<TeachinEntity>() {
		@Override
		public TeachinEntity createFromParcel(Parcel source) {
			return new TeachinEntity(source);
		}

		@Override
		public TeachinEntity[] newArray(int size) {
			return new TeachinEntity[size];
		}
	};
}
