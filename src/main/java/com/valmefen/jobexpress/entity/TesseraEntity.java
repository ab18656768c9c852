/*
 * Admission ticket row in t_tessera keyed by an int id and passable as a Parcelable. Most fields
 * are read-only; account can only be set and has no getter here.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 入场券
 */
@Table(name = "t_tessera")
public class TesseraEntity implements Parcelable {

	@Id(column = "id")
	private int id;
	private String title;
	private String code;
	private String dateline;
	private String location;
	/**
	 * type and stauts are ints that are 0 on a new instance; this class does not interpret their
	 * values.
	 */
	private int type;
	private int stauts;
	private String account;

	public TesseraEntity() {
	}

	public String getTitle() {
		return title;
	}

	public String getCode() {
		return code;
	}

	public String getDateline() {
		return dateline;
	}

	public String getLocation() {
		return location;
	}

	public int getType() {
		return type;
	}

	public int getStauts() {
		return stauts;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Ints and Strings are interleaved: id, title, code, dateline, location, type, stauts,
	 * account.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.title);
		dest.writeString(this.code);
		dest.writeString(this.dateline);
		dest.writeString(this.location);
		dest.writeInt(this.type);
		dest.writeInt(this.stauts);
		dest.writeString(this.account);
	}

	/**
	 * Must read in exactly that order, since reading an int where a String was written misreads
	 * the rest of the Parcel.
	 */
	protected TesseraEntity(Parcel in) {
		this.id = in.readInt();
		this.title = in.readString();
		this.code = in.readString();
		this.dateline = in.readString();
		this.location = in.readString();
		this.type = in.readInt();
		this.stauts = in.readInt();
		this.account = in.readString();
	}

	public static final Creator<TesseraEntity> CREATOR = new Creator<TesseraEntity>() {
		@Override
		public TesseraEntity createFromParcel(Parcel source) {
			return new TesseraEntity(source);
		}

		@Override
		public TesseraEntity[] newArray(int size) {
			return new TesseraEntity[size];
		}
	};
}
