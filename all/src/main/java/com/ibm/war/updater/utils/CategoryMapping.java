package com.ibm.war.updater.utils;

/**
 * A mapping of a feature's own category onto the category it is rolled up into.
 */
public class CategoryMapping {

	// the category a feature declares
	public String initialCategory;

	// the category the feature is shown in
	public String mappedCategory;

	public CategoryMapping(String initialCategory, String mappedCategory) {
		this.initialCategory = initialCategory;
		this.mappedCategory = mappedCategory;
	}
}
