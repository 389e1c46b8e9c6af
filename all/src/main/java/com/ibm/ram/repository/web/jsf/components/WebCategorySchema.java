package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.common.data.CategorySchema;

/**
 * A CategorySchema with web-side fields (the icon of the user's access) whose categories are
 * typed as WebCategory.
 */
public class WebCategorySchema extends CategorySchema {

	private String icon;

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public WebCategory[] getCategories() {
		// The cast only succeeds when the stored array is a WebCategory[], as setCategories below
		// stores it.
		return (WebCategory[]) super.getCategories();
	}

	public void setCategories(WebCategory[] categories) {
		super.setCategories(categories);
	}
}
