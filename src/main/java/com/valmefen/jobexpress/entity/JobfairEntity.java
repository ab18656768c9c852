/*
 * Job fair record of eight String fields passed between components as a Parcel. zid, name, type,
 * address and time have setters; city, begin_time and description can only be read.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;

/**
 * 招聘会
 */
public class JobfairEntity extends BaseEntity {

	private String zid;
	private String name;
	private String type;
	private String address;
	private String time;
	private String city;
	private String begin_time;
	private String description;

	public JobfairEntity() {
	}

	public String getZid() {
		return zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCity() {
		return city;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Superclass data first, then the eight fields in declaration order, zid through description.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.zid);
		dest.writeString(this.name);
		dest.writeString(this.type);
		dest.writeString(this.address);
		dest.writeString(this.time);
		dest.writeString(this.city);
		dest.writeString(this.begin_time);
		dest.writeString(this.description);
	}

	/**
	 * Reads the eight Strings in the order they are written; a field added to only one side would
	 * shift every value after it into the wrong field.
	 */
	protected JobfairEntity(Parcel in) {
		this.zid = in.readString();
		this.name = in.readString();
		this.type = in.readString();
		this.address = in.readString();
		this.time = in.readString();
		this.city = in.readString();
		this.begin_time = in.readString();
		this.description = in.readString();
	}

	/**
	 * Android finds this Creator by its name when unpacking single items or arrays.
	 */
	public static final Creator<JobfairEntity> CREATOR = new Creator<JobfairEntity>() {
		@Override
		public JobfairEntity createFromParcel(Parcel source) {
			return new JobfairEntity(source);
		}

		@Override
		public JobfairEntity[] newArray(int size) {
			return new JobfairEntity[size];
		}
	};
}
