/*
 * Favourite-list item with id, id_type, title and dateline, all Strings with setters, passed
 * between components as a Parcel through BaseEntity.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;

/**
 * 我的收藏
 */
public class CollectEntity extends BaseEntity {

	private String id;
	private String id_type;
	private String title;
	private String dateline;

	public CollectEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_type() {
		return id_type;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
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

	/**
	 * The superclass write runs before the four fields; id, id_type, title, dateline is the order
	 * the Parcel constructor reads them in.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.id);
		dest.writeString(this.id_type);
		dest.writeString(this.title);
		dest.writeString(this.dateline);
	}

	/**
	 * A null String written by writeToParcel comes back as null.
	 */
	protected CollectEntity(Parcel in) {
		this.id = in.readString();
		this.id_type = in.readString();
		this.title = in.readString();
		this.dateline = in.readString();
	}

	/**
	 * Android looks up this field by name to rebuild single items and arrays.
	 */
	public static final Creator<CollectEntity> CREATOR = new Creator<CollectEntity>() {
		@Override
		public CollectEntity createFromParcel(Parcel source) {
			return new CollectEntity(source);
		}

		@Override
		public CollectEntity[] newArray(int size) {
			return new CollectEntity[size];
		}
	};
}
