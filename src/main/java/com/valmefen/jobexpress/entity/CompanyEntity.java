/*
 * Holds a company's profile as nine strings and carries it between Android components as a
 * Parcelable. writeToParcel writes the fields in declaration order, and the private Parcel
 * constructor reads them back in that same order, so the two lists must change together. CREATOR
 * rebuilds instances, and JobDetailEntity nests one of these.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyEntity implements Parcelable {

	/**
	 * Android finds this static field by name when unparcelling, so it must stay public, static
	 * and named CREATOR.
	 */
	public static final Creator<CompanyEntity> CREATOR = new Creator<CompanyEntity>() {
		@Override
		public CompanyEntity createFromParcel(Parcel source) {
			return new CompanyEntity(source);
		}

		@Override
		public CompanyEntity[] newArray(int size) {
			return new CompanyEntity[size];
		}
	};
	private String company_name;
	private String d_industry;
	private String d_nature;
	private String d_scale;
	private String address;
	private String zipcode;
	private String link_tel;
	private String company_website;
	private String company_info;

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getD_industry() {
		return d_industry;
	}

	public void setD_industry(String d_industry) {
		this.d_industry = d_industry;
	}

	public String getD_nature() {
		return d_nature;
	}

	public void setD_nature(String d_nature) {
		this.d_nature = d_nature;
	}

	public String getD_scale() {
		return d_scale;
	}

	public void setD_scale(String d_scale) {
		this.d_scale = d_scale;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getLink_tel() {
		return link_tel;
	}

	public void setLink_tel(String link_tel) {
		this.link_tel = link_tel;
	}

	public String getCompany_website() {
		return company_website;
	}

	public void setCompany_website(String company_website) {
		this.company_website = company_website;
	}

	public String getCompany_info() {
		return company_info;
	}

	public void setCompany_info(String company_info) {
		this.company_info = company_info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each writeString here pairs with the readString at the same position in the constructor;
	 * swapping two lines would swap those values on read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.company_name);
		dest.writeString(this.d_industry);
		dest.writeString(this.d_nature);
		dest.writeString(this.d_scale);
		dest.writeString(this.address);
		dest.writeString(this.zipcode);
		dest.writeString(this.link_tel);
		dest.writeString(this.company_website);
		dest.writeString(this.company_info);
	}

	/**
	 * Public no-argument constructor for building an empty instance and then filling it through
	 * the setters.
	 */
	public CompanyEntity() {
	}

	/**
	 * Private, so creation from a parcel goes only through CREATOR; strings written as null come
	 * back as null.
	 */
	private CompanyEntity(Parcel in) {
		this.company_name = in.readString();
		this.d_industry = in.readString();
		this.d_nature = in.readString();
		this.d_scale = in.readString();
		this.address = in.readString();
		this.zipcode = in.readString();
		this.link_tel = in.readString();
		this.company_website = in.readString();
		this.company_info = in.readString();
	}

	/**
	 * Lists all nine fields in quotes, so a null field shows as 'null'.
	 */
	@Override
	public String toString() {
		return "CompanyEntity{" +
				"company_name='" + company_name + '\'' +
				", d_industry='" + d_industry + '\'' +
				", d_nature='" + d_nature + '\'' +
				", d_scale='" + d_scale + '\'' +
				", address='" + address + '\'' +
				", zipcode='" + zipcode + '\'' +
				", link_tel='" + link_tel + '\'' +
				", company_website='" + company_website + '\'' +
				", company_info='" + company_info + '\'' +
				'}';
	}
}
