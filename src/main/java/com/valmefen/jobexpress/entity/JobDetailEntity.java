/*
 * Holds one job posting as thirteen strings plus the posting company's CompanyEntity, and carries
 * the whole tree between Android components as a Parcelable. writeToParcel writes the strings in
 * declaration order and then the company through writeParcelable. The private Parcel constructor
 * reads them back in that order and restores the company with CompanyEntity's class loader. It
 * overrides BaseEntity's empty writeToParcel but not toString.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class JobDetailEntity extends BaseEntity implements Parcelable {

	public static final Creator<JobDetailEntity> CREATOR = new Creator<JobDetailEntity>() {
		@Override
		public JobDetailEntity createFromParcel(Parcel source) {
			return new JobDetailEntity(source);
		}

		@Override
		public JobDetailEntity[] newArray(int size) {
			return new JobDetailEntity[size];
		}
	};
	private String id;
	private String job_name;
	/**
	 * company_name is kept here as well as inside companyEntity, and each setter changes only its
	 * own copy.
	 */
	private String company_name;
	private String city;
	private String dateline;
	private String companyid;
	private String num;
	private String d_jobtype;
	private String d_skill;
	private String d_salary;
	private String d_degree;
	private String d_age;
	private String description;
	private CompanyEntity companyEntity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJob_name() {
		return job_name;
	}

	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getD_jobtype() {
		return d_jobtype;
	}

	public void setD_jobtype(String d_jobtype) {
		this.d_jobtype = d_jobtype;
	}

	public String getD_skill() {
		return d_skill;
	}

	public void setD_skill(String d_skill) {
		this.d_skill = d_skill;
	}

	public String getD_salary() {
		return d_salary;
	}

	public void setD_salary(String d_salary) {
		this.d_salary = d_salary;
	}

	public String getD_degree() {
		return d_degree;
	}

	public void setD_degree(String d_degree) {
		this.d_degree = d_degree;
	}

	public String getD_age() {
		return d_age;
	}

	public void setD_age(String d_age) {
		this.d_age = d_age;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CompanyEntity getCompanyEntity() {
		return companyEntity;
	}

	public void setCompanyEntity(CompanyEntity companyEntity) {
		this.companyEntity = companyEntity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The thirteen strings go out in declaration order, and the nested company goes last; the
	 * reading constructor follows exactly this sequence.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.job_name);
		dest.writeString(this.company_name);
		dest.writeString(this.city);
		dest.writeString(this.dateline);
		dest.writeString(this.companyid);
		dest.writeString(this.num);
		dest.writeString(this.d_jobtype);
		dest.writeString(this.d_skill);
		dest.writeString(this.d_salary);
		dest.writeString(this.d_degree);
		dest.writeString(this.d_age);
		dest.writeString(this.description);
		// writeParcelable records the class name ahead of the fields, so a null company is written
		// as a null marker and read back as null; flags 0 passes no write options.
		dest.writeParcelable(this.companyEntity, 0);
	}

	public JobDetailEntity() {
	}

	private JobDetailEntity(Parcel in) {
		this.id = in.readString();
		this.job_name = in.readString();
		this.company_name = in.readString();
		this.city = in.readString();
		this.dateline = in.readString();
		this.companyid = in.readString();
		this.num = in.readString();
		this.d_jobtype = in.readString();
		this.d_skill = in.readString();
		this.d_salary = in.readString();
		this.d_degree = in.readString();
		this.d_age = in.readString();
		this.description = in.readString();
		// CompanyEntity's class loader lets readParcelable resolve the recorded class name to this
		// app's type.
		this.companyEntity = in.readParcelable(CompanyEntity.class.getClassLoader());
	}
}
