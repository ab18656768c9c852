/*
 * Company sign-in row in t_sigin_company_list, keyed by the sign-in code, and passable as a
 * Parcelable. The company's details have getters only; code, issignin, the three sign-in times and
 * isSubmit have setters, so sign-in progress can be recorded on the object and saved back.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 签到企业（离线签到表，code为签到码）
 */
@Table(name = "t_sigin_company_list")
public class SiginCompanyEntity implements Parcelable {

	@Id(column = "code")
	private String code;
	private String id;
	private String company_name;
	private String company_email;
	private String dateline;
	/**
	 * number and job_num are held as Strings, so no numeric parsing happens here.
	 */
	private String number;
	private String city;
	private String linkman;
	private String contact;
	private String address;
	private String job_num;
	private String issignin;
	private String signintime;
	private String signtime;
	private String signtimeOffLine;
	/**
	 * An int flag that is 0 on a new instance; this class gives no meaning to its values.
	 */
	private int isSubmit;

	public SiginCompanyEntity() {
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

	public String getCompany_name() {
		return company_name;
	}

	public String getCompany_email() {
		return company_email;
	}

	public String getDateline() {
		return dateline;
	}

	public String getNumber() {
		return number;
	}

	public String getCity() {
		return city;
	}

	public String getLinkman() {
		return linkman;
	}

	public String getContact() {
		return contact;
	}

	public String getAddress() {
		return address;
	}

	public String getJob_num() {
		return job_num;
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
	 * Fifteen Strings, code first and signtimeOffLine last, then isSubmit as an int; the Parcel
	 * constructor reads them in this sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
		dest.writeString(this.id);
		dest.writeString(this.company_name);
		dest.writeString(this.company_email);
		dest.writeString(this.dateline);
		dest.writeString(this.number);
		dest.writeString(this.city);
		dest.writeString(this.linkman);
		dest.writeString(this.contact);
		dest.writeString(this.address);
		dest.writeString(this.job_num);
		dest.writeString(this.issignin);
		dest.writeString(this.signintime);
		dest.writeString(this.signtime);
		dest.writeString(this.signtimeOffLine);
		dest.writeInt(this.isSubmit);
	}

	/**
	 * Any field added or reordered must change here and in writeToParcel together, or every later
	 * value lands in the wrong field.
	 */
	protected SiginCompanyEntity(Parcel in) {
		this.code = in.readString();
		this.id = in.readString();
		this.company_name = in.readString();
		this.company_email = in.readString();
		this.dateline = in.readString();
		this.number = in.readString();
		this.city = in.readString();
		this.linkman = in.readString();
		this.contact = in.readString();
		this.address = in.readString();
		this.job_num = in.readString();
		this.issignin = in.readString();
		this.signintime = in.readString();
		this.signtime = in.readString();
		this.signtimeOffLine = in.readString();
		this.isSubmit = in.readInt();
	}

	/**
	 * Android looks up this Creator by name to unpack single companies or arrays.
	 */
	public static final Creator<SiginCompanyEntity> CREATOR = new Creator<SiginCompanyEntity>() {
		@Override
		public SiginCompanyEntity createFromParcel(Parcel source) {
			return new SiginCompanyEntity(source);
		}

		@Override
		public SiginCompanyEntity[] newArray(int size) {
			return new SiginCompanyEntity[size];
		}
	};
}
