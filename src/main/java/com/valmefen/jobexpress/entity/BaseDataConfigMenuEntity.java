/*
 * Menu entry for a configurable module, stored by afinal in t_base_data_config_menu under an int
 * id and passable as a Parcelable. Only name and url can be changed after loading; the other
 * fields have getters only.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 模块配置菜单表（服务窗、学习等）
 */
@Table(name = "t_base_data_config_menu")
public class BaseDataConfigMenuEntity implements Parcelable {

	/**
	 * The id has no accessor in this class, yet it is written to and read from the Parcel, so it
	 * survives passing between components.
	 */
	@Id(column = "id")
	private int id;
	private String name;
	private String url;
	private String image;
	private String content;
	private String value;
	private String subtype;

	public BaseDataConfigMenuEntity() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public String getContent() {
		return content;
	}

	public String getValue() {
		return value;
	}

	public String getSubtype() {
		return subtype;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Order is one int then six Strings; the Parcel constructor must read them in this same
	 * sequence, or every later field shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.url);
		dest.writeString(this.image);
		dest.writeString(this.content);
		dest.writeString(this.value);
		dest.writeString(this.subtype);
	}

	protected BaseDataConfigMenuEntity(Parcel in) {
		this.id = in.readInt();
		this.name = in.readString();
		this.url = in.readString();
		this.image = in.readString();
		this.content = in.readString();
		this.value = in.readString();
		this.subtype = in.readString();
	}

	/**
	 * Creator that Android uses to rebuild single items and arrays.
	 */
	public static final Creator<BaseDataConfigMenuEntity> CREATOR = new Creator<BaseDataConfigMenuEntity>() {
		@Override
		public BaseDataConfigMenuEntity createFromParcel(Parcel source) {
			return new BaseDataConfigMenuEntity(source);
		}

		@Override
		public BaseDataConfigMenuEntity[] newArray(int size) {
			return new BaseDataConfigMenuEntity[size];
		}
	};
}
