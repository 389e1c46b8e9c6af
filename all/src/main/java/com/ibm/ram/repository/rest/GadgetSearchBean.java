package com.ibm.ram.repository.rest;

/**
 * One bar of the search bar chart: a facet value (an asset type or a community) and how many
 * assets found have it.
 */
public class GadgetSearchBean {

	private String value;
	private int count;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
