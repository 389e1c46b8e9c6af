package com.ibm.ram.extension;

/**
 * A setting of several values chosen from a list, shown as check boxes (type 'c') or as a list
 * with several selections (type 's'). The chosen values are separated by ';'.
 */
public class MultiValuesConfigurationDetails extends ConfigurationDetails {

	public static final char CHECKBOX = 'c';
	public static final char MULTISELECT = 's';

	private String[] values;
	private String[] labels;
	private char type;

	public MultiValuesConfigurationDetails(String key, String label, String[] values, String[] labels,
			char type, String description) {
		this(key, label, values, labels, type, description, ""); //$NON-NLS-1$
	}

	public MultiValuesConfigurationDetails(String key, String label, String[] values, String[] labels,
			char type, String description, String defaultValue) {
		super(key, label, description, defaultValue, false, false);
		this.values = values;
		this.labels = labels;
		this.type = type;
	}

	public String[] getValues() {
		return values;
	}

	public String[] getLabels() {
		return labels;
	}

	public boolean isCheckbox() {
		return type == CHECKBOX;
	}

	public boolean isMultiSelect() {
		return type == MULTISELECT;
	}
}
