/*
 * Student sign-in row in t_signin_people, keyed by the sign-in code, and passable as a Parcelable.
 * Identity fields such as sid, realname and tel are read-only, while code, the sign-in state and
 * times, and isSubmit have setters so they can be updated and saved again.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 签到学生（离线签到表，code为签到码）
 */
@Table(name = "t_signin_people")
public class PeopleEntity implements Parcelable {

	@Id(column = "code")
	private String code;
	private String id;
	private String sid;
	private String realname;
	private String tel;
	private String dateline;
	private String issignin;
	private String signintime;
	/**
	 * signtime and signtimeOffLine are separate fields; setting one leaves the other unchanged.
	 */
	private String signtime;
	private String signtimeOffLine;
	/**
	 * An int that is 0 on a new instance; this class gives no meaning to its values.
	 */
	private int isSubmit;

	public PeopleEntity() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public String getSid() {
		return sid;
	}

	public String getRealname() {
		return realname;
	}

	public String getTel() {
		return tel;
	}

	public String getDateline() {
		return dateline;
	}

	public String getIssignin() {
		return issignin;
	}

	public void setIssignin(String issignin) {
		this.issignin = issignin;
	}

	public String getSignintime() {
		return signintime;
	}

	public void setSignintime(String signintime) {
		this.signintime = signintime;
	}

	public String getSigntime() {
		return signtime;
	}

	public void setSigntime(String signtime) {
		this.signtime = signtime;
	}

	public String getSigntimeOffLine() {
		return signtimeOffLine;
	}

	public void setSigntimeOffLine(String signtimeOffLine) {
		this.signtimeOffLine = signtimeOffLine;
	}

	public int getIsSubmit() {
		return isSubmit;
	}

	public void setIsSubmit(int isSubmit) {
		this.isSubmit = isSubmit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Ten Strings, code first, then isSubmit as an int last; the Parcel constructor reads in this
	 * exact sequence, so the two must change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
		dest.writeString(this.id);
		dest.writeString(this.sid);
		dest.writeString(this.realname);
		dest.writeString(this.tel);
		dest.writeString(this.dateline);
		dest.writeString(this.issignin);
		dest.writeString(this.signintime);
		dest.writeString(this.signtime);
		dest.writeString(this.signtimeOffLine);
		dest.writeInt(this.isSubmit);
	}

	protected PeopleEntity(Parcel in) {
		this.code = in.readString();
		this.id = in.readString();
		this.sid = in.readString();
		this.realname = in.readString();
		this.tel = in.readString();
		this.dateline = in.readString();
		this.issignin = in.readString();
		this.signintime = in.readString();
		this.signtime = in.readString();
		this.signtimeOffLine = in.readString();
		this.isSubmit = in.readInt();
	}

	/**
	 * Android finds this Creator by name to unpack single people or arrays of them.
	 */
	public static final Creator<PeopleEntity> CREATOR = new Creator<PeopleEntity>() {
		@Override
		public PeopleEntity createFromParcel(Parcel source) {
			return new PeopleEntity(source);
		}

		@Override
		public PeopleEntity[] newArray(int size) {
			return new PeopleEntity[size];
		}
	};
}
