/*
 * Gathers nested categories and, on commit, files the parent asset under the sub category that
 * each path resolves to, warning about and skipping any path that resolves to nothing.
 */
package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.internal.client.ant.LoggingUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of categories of the asset that holds it.
 */
public class Categories extends RAMDataType {

	private List categories = new ArrayList();

	public void add(Category category) {
		// Setting the parent lets the category fall back on this group's session, and through it
		// on the asset's, when it resolves its path.
		category.setParent(this);
		categories.add(category);
	}

	public void commitModel() {
		Asset asset = (Asset) getParent();
		for (Iterator iter = categories.iterator(); iter.hasNext();) {
			Category category = (Category) iter.next();
			SubCategory subCategory = category.getSubCategory();
			if (subCategory == null)
				LoggingUtil.warn(category, "The category " + category.getFullPath() + " is not defined in the repository."); //$NON-NLS-1$ //$NON-NLS-2$
			else
				asset.getAsset().categorize(subCategory);
		}
	}

	public Object getModel() {
		return null;
	}

	public List getChildren() {
		return categories;
	}
}
