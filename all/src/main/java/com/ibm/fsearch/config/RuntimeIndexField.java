package com.ibm.fsearch.config;

/**
 * A field of one document that the index configuration does not name, such as a translated
 * field or a custom attribute; it carries its configuration with its value.
 */
public class RuntimeIndexField extends IndexField {

	private final String value;

	public RuntimeIndexField(String name, String value, boolean store, boolean index, boolean tokenize,
			boolean searchable, boolean defaultSearchable, boolean sortable, float boost) {
		super(name, store, index, tokenize, searchable, defaultSearchable, false, sortable, boost);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
