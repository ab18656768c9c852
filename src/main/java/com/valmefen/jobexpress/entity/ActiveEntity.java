/*
 * Sign-in activity record that afinal maps to table t_active with id as key, and that can be
 * passed between Android components as a Parcelable. All six fields are Strings with getters only.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 签到活动
 */
@Table(name = "t_active")
public class ActiveEntity implements Parcelable {

	@Id(column = "id")
	private String id;
	private String name;
	private String id_type;
	private String address;
	private String starttime;
	private String total;

	public ActiveEntity() {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getId_type() {
		return id_type;
	}

	public String getAddress() {
		return address;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getTotal() {
		return total;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the six fields in declaration order; the Parcel constructor reads them back in
	 * exactly this order, so a new field must be added to both at the same place.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.id_type);
		dest.writeString(this.address);
		dest.writeString(this.starttime);
		dest.writeString(this.total);
	}

	protected ActiveEntity(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.id_type = in.readString();
		this.address = in.readString();
		this.starttime = in.readString();
		this.total = in.readString();
	}

	/**
	 * Android finds this field by name to rebuild instances from a Parcel.
	 */
	public static final Creator<ActiveEntity> CREATOR = new Creator<ActiveEntity>() {
		@Override
		public ActiveEntity createFromParcel(Parcel source) {
			return new ActiveEntity(source);
		}

		@Override
		public ActiveEntity[] newArray(int size) {
			return new ActiveEntity[size];
		}
	};
}
