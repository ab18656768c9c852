/*
 * Data dictionary row in t_base_data_library, keyed by name, holding the library's JSON text with
 * its md5 and update time. Every field has a setter, so code can build or refresh a row before
 * saving it.
 */
package com.valmefen.jobexpress.entity;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 数据字典库表，content存放库的json文本
 */
@Table(name = "t_base_data_library")
public class BaseDataLibraryEntity {

	@Id(column = "name")
	private String name;
	private String md5;
	private String updatetime;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
