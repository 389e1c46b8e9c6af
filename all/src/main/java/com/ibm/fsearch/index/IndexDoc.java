package com.ibm.fsearch.index;

import com.ibm.fsearch.config.RuntimeIndexField;

import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A document to add to an index: its field values by name, its category fields, the readers of
 * its content and the fields that carry their own configuration. A field added again replaces
 * the earlier value.
 */
public class IndexDoc {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, String> categoryFields = new LinkedHashMap<String, String>();
	private final Map<String, Reader> readers = new LinkedHashMap<String, Reader>();
	private final Map<String, RuntimeIndexField> runtimeIndexFields = new LinkedHashMap<String, RuntimeIndexField>();

	public void addField(String name, String value) {
		fields.put(name, value);
	}

	/**
	 * Adds the value to the end of the field, after a space if the field has a value already.
	 */
	public void appendToField(String name, String value) {
		appendToField(name, value, " "); //$NON-NLS-1$
	}

	/**
	 * Adds the value to the end of the field, after the separator if the field has a value
	 * already.
	 */
	public void appendToField(String name, String value, String separator) {
		String current = fields.get(name);
		fields.put(name, current == null ? value : current + separator + value);
	}

	/**
	 * @return the value of the field, or <code>null</code>
	 */
	public String getField(String name) {
		return fields.get(name);
	}

	/**
	 * @return the names of the fields
	 */
	public Collection<String> getFields() {
		return fields.keySet();
	}

	public void addCategoryField(String name, String value) {
		categoryFields.put(name, value);
	}

	public String getCategoryField(String name) {
		return categoryFields.get(name);
	}

	public Map<String, String> getCategoryFieldMap() {
		return categoryFields;
	}

	/**
	 * Adds content read from the reader when the document is indexed; it is searchable but not
	 * stored.
	 */
	public void addReader(String name, Reader reader) {
		readers.put(name, reader);
	}

	public Reader getReader(String name) {
		return readers.get(name);
	}

	/**
	 * @return the names of the readers
	 */
	public Set<String> getReaders() {
		return readers.keySet();
	}

	public void addRuntimeIndexField(RuntimeIndexField field) {
		runtimeIndexFields.put(field.getName(), field);
	}

	public Map<String, RuntimeIndexField> getRuntimeIndexFields() {
		return runtimeIndexFields;
	}
}
