/*
 * Maps rows of table t_base_data_check_config_search through afinal annotations, keyed by the id
 * column, with two long values per row.
 */
package com.valmefen.jobexpress.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "t_base_data_check_config_search")
public class BaseDataCheckConfigSearchEntity{
	
	@Id(column = "id")
	public int id;
	public long menu;
	public long search;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getMenu() {
		return menu;
	}
	public void setMenu(long menu) {
		this.menu = menu;
	}
	public long getSearch() {
		return search;
	}
	public void setSearch(long search) {
		this.search = search;
	}
	
	/**
	 * Prints both long values wrapped in quotes, as if they were strings.
	 */
	@Override
	public String toString() {
		return "BaseDataCheckConfigSearchEntity{" +
				"id=" + id +
				", menu='" + menu + '\'' +
				", search='" + search + '\'' +
				'}';
	}
}
