package com.ibm.ram.extension;

/**
 * A setting whose value is the path of a category.
 */
public class CategoryConfigurationDetails extends ConfigurationDetails {

	public CategoryConfigurationDetails(String key, String label, String description) {
		super(key, label, description, false, false);
	}
}
