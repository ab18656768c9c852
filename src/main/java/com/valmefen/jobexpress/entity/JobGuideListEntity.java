/*
 * Guidance article list item built from cid, id, name and dateline and passable as a Parcel. cid
 * has no getter but still travels through the Parcel.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;

/**
 * 就业指导文章列表项
 */
public class JobGuideListEntity extends BaseEntity {

	private int cid;
	private int id;
	private String name;
	private String dateline;

	public JobGuideListEntity(int cid, int id, String name, String dateline) {
		this.cid = cid;
		this.id = id;
		this.name = name;
		this.dateline = dateline;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDateline() {
		return dateline;
	}

	/**
	 * After the superclass data, two ints (cid, id) then two Strings (name, dateline); the Parcel
	 * constructor reads them in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.cid);
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.dateline);
	}

	protected JobGuideListEntity(Parcel in) {
		this.cid = in.readInt();
		this.id = in.readInt();
		this.name = in.readString();
		this.dateline = in.readString();
	}

	/**
	 * Creator Android uses to unpack items and arrays.
	 */
	public static final Creator<JobGuideListEntity> CREATOR = new Creator<JobGuideListEntity>() {
		@Override
		public JobGuideListEntity createFromParcel(Parcel source) {
			return new JobGuideListEntity(source);
		}

		@Override
		public JobGuideListEntity[] newArray(int size) {
			return new JobGuideListEntity[size];
		}
	};
}
