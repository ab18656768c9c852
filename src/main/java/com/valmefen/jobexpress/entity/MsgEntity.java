/*
 * Message with id, note, dateline, sender id and type, and a url, all read-only Strings, passed
 * between components as a Parcel.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;

/**
 * 消息
 */
public class MsgEntity extends BaseEntity {

	private String id;
	private String note;
	private String dateline;
	private String from_id;
	private String from_idtype;
	private String url;

	public MsgEntity() {
	}

	public String getId() {
		return id;
	}

	public String getNote() {
		return note;
	}

	public String getDateline() {
		return dateline;
	}

	public String getFrom_id() {
		return from_id;
	}

	public String getFrom_idtype() {
		return from_idtype;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Superclass data first, then the six fields in declaration order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.id);
		dest.writeString(this.note);
		dest.writeString(this.dateline);
		dest.writeString(this.from_id);
		dest.writeString(this.from_idtype);
		dest.writeString(this.url);
	}

	/**
	 * Reads back in the same order; a String written as null comes back as null.
	 */
	protected MsgEntity(Parcel in) {
		this.id = in.readString();
		this.note = in.readString();
		this.dateline = in.readString();
		this.from_id = in.readString();
		this.from_idtype = in.readString();
		this.url = in.readString();
	}

	public static final Creator<MsgEntity> CREATOR = new Creator<MsgEntity>() {
		@Override
		public MsgEntity createFromParcel(Parcel source) {
			return new MsgEntity(source);
		}

		@Override
		public MsgEntity[] newArray(int size) {
			return new MsgEntity[size];
		}
	};
}
