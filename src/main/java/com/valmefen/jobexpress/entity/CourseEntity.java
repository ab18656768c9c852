/*
 * Course record in t_course keyed by its String id, passable as a Parcelable. All fields have
 * getters; cacheNum is the only one that can be changed afterwards.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 课程
 */
@Table(name = "t_course")
public class CourseEntity implements Parcelable {

	@Id(column = "id")
	private String id;
	private String name;
	private String icon;
	private String desc;
	private String duration;
	private String url;
	/**
	 * An int, so a new instance starts it at 0.
	 */
	private int cacheNum;

	public CourseEntity() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getDesc() {
		return desc;
	}

	public String getDuration() {
		return duration;
	}

	public String getUrl() {
		return url;
	}

	public int getCacheNum() {
		return cacheNum;
	}

	public void setCacheNum(int cacheNum) {
		this.cacheNum = cacheNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Six Strings then the int cacheNum; the Parcel constructor reads in this same order, so any
	 * new field must be added to both at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.icon);
		dest.writeString(this.desc);
		dest.writeString(this.duration);
		dest.writeString(this.url);
		dest.writeInt(this.cacheNum);
	}

	protected CourseEntity(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.icon = in.readString();
		this.desc = in.readString();
		this.duration = in.readString();
		this.url = in.readString();
		this.cacheNum = in.readInt();
	}

	/**
	 * Android finds this Creator by name when unpacking a course or an array of them.
	 */
	public static final Creator<CourseEntity> CREATOR = new Creator<CourseEntity>() {
		@Override
		public CourseEntity createFromParcel(Parcel source) {
			return new CourseEntity(source);
		}

		@Override
		public CourseEntity[] newArray(int size) {
			return new CourseEntity[size];
		}
	};
}
