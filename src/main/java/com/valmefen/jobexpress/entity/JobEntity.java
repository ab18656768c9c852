/*
 * Job list item with id, names, dateline and a nested CityEntity, passed between components as a
 * Parcel; only the city's name is carried across.
 */
package com.valmefen.jobexpress.entity;

import android.os.Parcel;

/**
 * 职位列表项
 */
public class JobEntity extends BaseEntity {

	private String id;
	private String job_name;
	private String company_name;
	private String dateline;
	private CityEntity city;

	public JobEntity() {
	}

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

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public CityEntity getCity() {
		return city;
	}

	public void setCity(CityEntity city) {
		this.city = city;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.id);
		dest.writeString(this.job_name);
		dest.writeString(this.company_name);
		dest.writeString(this.dateline);
		// Only the city's name is written; both a missing city and a city whose name is null go
		// out as null.
		dest.writeString(this.city == null ? null : this.city.getName());
	}

	protected JobEntity(Parcel in) {
		this.id = in.readString();
		this.job_name = in.readString();
		this.company_name = in.readString();
		this.dateline = in.readString();
		// A non-null name rebuilds a fresh CityEntity, so name "A" gives a new CityEntity named
		// "A"; a null leaves city null, so a city with a null name comes back as no city at all.
		String cityName = in.readString();
		if (cityName != null) {
			this.city = new CityEntity();
			this.city.setName(cityName);
		}
	}

	public static final Creator<JobEntity> CREATOR = new Creator<JobEntity>() {
		@Override
		public JobEntity createFromParcel(Parcel source) {
			return new JobEntity(source);
		}

		@Override
		public JobEntity[] newArray(int size) {
			return new JobEntity[size];
		}
	};
}
