/*
 * Holds two public boolean flags, also reachable through accessors, and parcels them as two bytes
 * in the order isApply, then isCollect.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class JobStatusEntity extends BaseEntity implements Parcelable{
	/**
	 * 对岗位是否已经报名
	 */
	public boolean isApply;
	/**
	 * 对岗位是否已经收藏
	 */
	public boolean isCollect;
	
	public boolean isApply() {
		return isApply;
	}
	public void setApply(boolean isApply) {
		this.isApply = isApply;
	}
	public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	

	public static final Creator<JobStatusEntity> CREATOR = new Creator<JobStatusEntity>() {
		@Override
		public JobStatusEntity createFromParcel(Parcel source) {
			return new JobStatusEntity(source);
		}

		@Override
		public JobStatusEntity[] newArray(int size) {
			return new JobStatusEntity[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each boolean goes out as byte 1 or 0, and the constructor must read them back in this
		// same order.
		dest.writeByte(isApply ? (byte) 1 : (byte) 0);
		dest.writeByte(isCollect ? (byte) 1 : (byte) 0);
	}

	public JobStatusEntity() {
	}

	private JobStatusEntity(Parcel in) {
		// Any non-zero byte reads back as true, so 1 gives true and 0 gives false.
		this.isApply = in.readByte() != 0;
		this.isCollect = in.readByte() != 0;
	}

	@Override
	public String toString() {
		return "GetStatusEntity{" +
				"isApply=" + isApply +
				", isCollect=" + isCollect +
				'}';
	}
}
