/*
 * A serializable bean for one category schema: name, URI, description and an array of top-level
 * Category objects. Each Category holds its own sub categories and can look one up by name.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A category schema (classification schema) with its top level categories.
 */
public class CategorySchema implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String URI;
	private String description;
	private Category[] categories;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getURI() {
		return URI;
	}

	public void setURI(String URI) {
		this.URI = URI;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Category[] getCategories() {
		return categories;
	}

	public void setCategories(Category[] categories) {
		this.categories = categories;
	}

}
