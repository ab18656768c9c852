/*
 * Holds one search condition, stored in table t_base_data_config_search through afinal and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same six fields in the same order: id, type, both type names, conditionId, conditionName.
 * CREATOR calls that constructor. The checked flag is neither stored nor parcelled.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "t_base_data_config_search")
public class BaseDataConfigSearchEntity implements Parcelable{

	public static final Creator<BaseDataConfigSearchEntity> CREATOR = new Creator<BaseDataConfigSearchEntity>() {
		@Override
		public BaseDataConfigSearchEntity createFromParcel(Parcel source) {
			return new BaseDataConfigSearchEntity(source);
		}

		@Override
		public BaseDataConfigSearchEntity[] newArray(int size) {
			return new BaseDataConfigSearchEntity[size];
		}
	};
	@Id(column = "id")
	private int id;
	private String type;
	private String conditionTypeENName;
	private String conditionTypeCHName;
	private int conditionId;
	private String conditionName;

	/**
	 * Transient keeps this flag out of the table, and it is not parcelled either, so a copy
	 * rebuilt from a parcel always starts unchecked.
	 */
	@Transient
	private boolean isChecked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getConditionTypeENName() {
		return conditionTypeENName;
	}

	public void setConditionTypeENName(String conditionTypeENName) {
		this.conditionTypeENName = conditionTypeENName;
	}

	public String getConditionTypeCHName() {
		return conditionTypeCHName;
	}

	public void setConditionTypeCHName(String conditionTypeCHName) {
		this.conditionTypeCHName = conditionTypeCHName;
	}

	public int getConditionId() {
		return conditionId;
	}

	public void setConditionId(int conditionId) {
		this.conditionId = conditionId;
	}

	public String getConditionName() {
		return conditionName;
	}

	public void setConditionName(String conditionName) {
		this.conditionName = conditionName;
	}

	/**
	 * Leaves out id and the checked flag.
	 */
	@Override
	public String toString() {
		return "BaseConfigSearchEntity{" +
				"type='" + type + '\'' +
				", conditionTypeENName='" + conditionTypeENName + '\'' +
				", conditionTypeCHName='" + conditionTypeCHName + '\'' +
				", conditionId='" + conditionId + '\'' +
				", conditionName='" + conditionName + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the reading constructor exactly; changing one without the
	 * other shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.type);
		dest.writeString(this.conditionTypeENName);
		dest.writeString(this.conditionTypeCHName);
		dest.writeInt(this.conditionId);
		dest.writeString(this.conditionName);
	}

	public BaseDataConfigSearchEntity() {
	}

	/**
	 * Private, so instances come from a parcel only through CREATOR.
	 */
	private BaseDataConfigSearchEntity(Parcel in) {
		this.id = in.readInt();
		this.type = in.readString();
		this.conditionTypeENName = in.readString();
		this.conditionTypeCHName = in.readString();
		this.conditionId = in.readInt();
		this.conditionName = in.readString();
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
