package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A category below a top level category. The full path names it within the schema, the
 * categorization within its category; set tells whether an asset is categorized by it.
 */
public class SubCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String fullPath;
	private String categorization;
	private SubCategory[] subCategories;
	private boolean set;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getCategorization() {
		return categorization;
	}

	public void setCategorization(String categorization) {
		this.categorization = categorization;
	}

	public SubCategory[] getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(SubCategory[] subCategories) {
		this.subCategories = subCategories;
	}

	public boolean isSet() {
		return set;
	}

	public void setSet(boolean set) {
		this.set = set;
	}

	/**
	 * @return the direct sub category of the given name, or null
	 */
	public SubCategory getSubCategory(String name) {
		return find(getSubCategories(), name);
	}

	static SubCategory find(SubCategory[] categories, String name) {
		if (categories != null && name != null) {
			for (int i = 0; i < categories.length; i++) {
				if (categories[i] != null && name.equals(categories[i].getName()))
					return categories[i];
			}
		}
		return null;
	}
}
