/*
 * Schedule item stored in t_calendar under a String id and parcelled by overriding writeToParcel
 * from BaseEntity.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 日程
 */
@Table(name = "t_calendar")
public class CalendarEntity extends BaseEntity {

	@Id(column = "id")
	private String id;
	private String id_type;
	private String title;
	private long dateline;
	@Transient
	private boolean select;

	public CalendarEntity() {
	}

	public String getId() {
		return id;
	}

	public String getId_type() {
		return id_type;
	}

	public String getTitle() {
		return title;
	}

	public long getDateline() {
		return dateline;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * Superclass data goes first, then id, id_type, title, the long dateline, and select as one
	 * byte, 1 for true and 0 for false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.id);
		dest.writeString(this.id_type);
		dest.writeString(this.title);
		dest.writeLong(this.dateline);
		dest.writeByte(this.select ? (byte) 1 : (byte) 0);
	}

	protected CalendarEntity(Parcel in) {
		this.id = in.readString();
		this.id_type = in.readString();
		this.title = in.readString();
		this.dateline = in.readLong();
		// Any nonzero byte reads back as true.
		this.select = in.readByte() != 0;
	}

	public static final Creator<CalendarEntity> CREATOR = new Creator<CalendarEntity>() {
		@Override
		public CalendarEntity createFromParcel(Parcel source) {
			return new CalendarEntity(source);
		}

		@Override
		public CalendarEntity[] newArray(int size) {
			return new CalendarEntity[size];
		}
	};
}
