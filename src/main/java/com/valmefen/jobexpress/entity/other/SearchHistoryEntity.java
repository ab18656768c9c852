/*
 * A search-history row that annotations map to the t_search_history table with id as the key
 * column. content and type can be read back, while dateline and account are only set here.
 */
package com.valmefen.jobexpress.entity.other;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 搜索历史表
 */
@Table(name = "t_search_history")
public class SearchHistoryEntity {

	@Id(column = "id")
	private int id;
	private String content;
	private String type;
	private String dateline;
	private String account;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
