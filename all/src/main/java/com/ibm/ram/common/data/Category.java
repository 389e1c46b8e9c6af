package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A top level category of a category schema.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private SubCategory[] subCategories;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SubCategory[] getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(SubCategory[] subCategories) {
		this.subCategories = subCategories;
	}

	/**
	 * @return the direct sub category of the given name, or null
	 */
	public SubCategory getSubCategory(String name) {
		return SubCategory.find(getSubCategories(), name);
	}
}
