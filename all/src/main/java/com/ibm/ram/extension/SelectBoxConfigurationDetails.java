/*
 * Describes a setting picked from a fixed list, keeping the values beside their shown labels; the
 * rest goes to the base class with the password and connection flags false.
 */
package com.ibm.ram.extension;

/**
 * A setting chosen from a list of values, shown by their labels.
 */
public class SelectBoxConfigurationDetails extends ConfigurationDetails {

	private String[] selectBoxValues;
	private String[] selectBoxLabels;

	public SelectBoxConfigurationDetails(String key, String label, String[] selectBoxValues,
			String[] selectBoxLabels, String description) {
		// Without a given default, the default value is the empty string, not null.
		this(key, label, selectBoxValues, selectBoxLabels, description, ""); //$NON-NLS-1$
	}

	public SelectBoxConfigurationDetails(String key, String label, String[] selectBoxValues,
			String[] selectBoxLabels, String description, String defaultValue) {
		super(key, label, description, defaultValue, false, false);
		this.selectBoxValues = selectBoxValues;
		this.selectBoxLabels = selectBoxLabels;
	}

	public String[] getSelectBoxValues() {
		return selectBoxValues;
	}

	public String[] getSelectBoxLabels() {
		return selectBoxLabels;
	}
}
