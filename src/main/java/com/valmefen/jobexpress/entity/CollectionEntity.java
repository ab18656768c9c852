/*
 * One page of a list result: total count kept as a String, highest page number as an int, and this
 * page's items.
 */
package com.valmefen.jobexpress.entity;

import java.util.List;

/**
 * 分页列表结果：总数、最大页数、当前页数据
 */
public class CollectionEntity<T> {

	private String totals;
	private int maxpage;
	private List<T> results;

	public CollectionEntity(String totals, int maxpage, List<T> results) {
		this.totals = totals;
		this.maxpage = maxpage;
		// Stores the list reference itself, so later changes to that list show through getResults.
		this.results = results;
	}

	public String getTotals() {
		return totals;
	}

	public int getMaxpage() {
		return maxpage;
	}

	public List<T> getResults() {
		return results;
	}
}
