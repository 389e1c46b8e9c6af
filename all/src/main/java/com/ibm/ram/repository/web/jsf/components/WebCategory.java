/*
 * Extends Category with web display data: an exclusive-children flag, an id, a description, a set
 * flag, and a NodeDescriptor. The sub-category accessors are typed to WebSubCategory.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.common.data.Category;
import com.ibm.ram.defaultprofile.NodeDescriptor;

public class WebCategory extends Category {
	private boolean exclusiveChildren;
	private String id;

	private String description;
	private boolean set;
	/**
	 * Transient, so Java serialization skips the descriptor and it is null after deserialization.
	 */
	private transient NodeDescriptor fNodeDescriptor;

	public boolean isExclusiveChildren() {
		return this.exclusiveChildren;
	}

	public void setExclusiveChildren(boolean exclusive) {
		this.exclusiveChildren = exclusive;
	}

	public void setId(String uri) {
		this.id = uri;
	}

	public String getId() {
		return this.id;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public String getDescription() {
		return this.description;
	}

	public boolean isSet() {
		return this.set;
	}

	public void setSet(boolean set) {
		this.set = set;
	}

	public NodeDescriptor getInternalNodeDescriptor() {
		return fNodeDescriptor;
	}

	public void setInternalNodeDescriptor(NodeDescriptor descriptor) {
		fNodeDescriptor = descriptor;
	}

	/**
	 * The cast succeeds only if the array returned by the superclass has the runtime type
	 * WebSubCategory[] or a subtype of it.
	 */
	@Override
	public WebSubCategory[] getSubCategories() {
		return (WebSubCategory[]) super.getSubCategories();
	}

	public void setSubCategories(WebSubCategory[] categories) {
		super.setSubCategories(categories);
	}
}
