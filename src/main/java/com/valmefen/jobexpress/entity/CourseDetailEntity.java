/*
 * Holds two strings, backgound and core, and makes them parcelable by overriding the empty
 * writeToParcel inherited from BaseEntity.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseDetailEntity extends BaseEntity implements Parcelable {

	public static final Creator<CourseDetailEntity> CREATOR = new Creator<CourseDetailEntity>() {
		@Override
		public CourseDetailEntity createFromParcel(Parcel source) {
			return new CourseDetailEntity(source);
		}

		@Override
		public CourseDetailEntity[] newArray(int size) {
			return new CourseDetailEntity[size];
		}
	};
	private String backgound;
	private String core;

	public String getBackgound() {
		return backgound;
	}

	public void setBackgound(String backgound) {
		this.backgound = backgound;
	}

	public String getCore() {
		return core;
	}

	public void setCore(String core) {
		this.core = core;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes backgound before core; the Parcel constructor must read them in that same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.backgound);
		dest.writeString(this.core);
	}

	public CourseDetailEntity() {
	}

	/**
	 * Reached only through CREATOR.
	 */
	private CourseDetailEntity(Parcel in) {
		this.backgound = in.readString();
		this.core = in.readString();
	}

	@Override
	public String toString() {
		return "CourseDetailEntity{" +
				"backgound='" + backgound + '\'' +
				", core='" + core + '\'' +
				'}';
	}
}
