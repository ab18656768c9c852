/*
 * Holds only a city name; JobEntity parcels just this name.
 */
package com.valmefen.jobexpress.entity;

/**
 * 职位所在城市
 */
public class CityEntity {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
