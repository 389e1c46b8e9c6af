/*
 * Extends SubCategory with an exclusive-children flag, a child-set flag and a description. Its own
 * sub-categories are typed to WebSubCategoryWithDescriptor.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.common.data.SubCategory;

public class WebSubCategory extends SubCategory {
	private boolean exclusiveChildren;
	private boolean childSet;

	private String description;

	public boolean isExclusiveChildren() {
		return this.exclusiveChildren;
	}

	public void setExclusiveChildren(boolean exclusive) {
		this.exclusiveChildren = exclusive;
	}

	/**
	 * @return the childSet
	 */
	public boolean isChildSet() {
		return childSet;
	}

	/**
	 * @param childSet the childSet to set
	 */
	public void setChildSet(boolean childSet) {
		this.childSet = childSet;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * The cast succeeds only if the array returned by the superclass has the runtime type
	 * WebSubCategoryWithDescriptor[].
	 */
	@Override
	public WebSubCategoryWithDescriptor[] getSubCategories() {
		return (WebSubCategoryWithDescriptor[]) super.getSubCategories();
	}

	public void setSubCategories(WebSubCategoryWithDescriptor[] categories) {
		super.setSubCategories(categories);
	}
}
