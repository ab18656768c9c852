/*
 * A Parcelable tab description for the sign-in people pages, carrying id, title, load type, type
 * and an active id so it can travel in an Intent or Bundle. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, or every later field is read from the
 * wrong position.
 */
package com.valmefen.jobexpress.entity.other;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签到人员分页标签（全部/已签到/未签到）
 */
public class IndicatorEntity implements Parcelable {

	private int id;
	private String title;
	private int loadType;
	private int type;
	private String activeId;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLoadType() {
		return loadType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getActiveId() {
		return activeId;
	}

	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}

	public IndicatorEntity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is int, String, int, int, String, matching the reads in the protected Parcel
		// constructor.
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeInt(this.loadType);
		dest.writeInt(this.type);
		dest.writeString(this.activeId);
	}

	protected IndicatorEntity(Parcel in) {
		this.id = in.readInt();
		this.title = in.readString();
		this.loadType = in.readInt();
		this.type = in.readInt();
		this.activeId = in.readString();
	}

	/**
	 * The Parcelable contract requires this; createFromParcel rebuilds the object through the
	 * protected constructor, and newArray returns an array of nulls.
	 */
	public static final Creator<IndicatorEntity> CREATOR = new Creator<IndicatorEntity>() {
		@Override
		public IndicatorEntity createFromParcel(Parcel source) {
			return new IndicatorEntity(source);
		}

		@Override
		public IndicatorEntity[] newArray(int size) {
			return new IndicatorEntity[size];
		}
	};
}
