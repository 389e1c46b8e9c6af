package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.Category;

/**
 * A category of a category schema with the ID of its node in the schema (the URI fragment).
 */
public class CategorySO extends Category {

	private static final long serialVersionUID = 1L;

	/** The URI fragment of the category in its schema. */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
