package com.ibm.ram.internal.client.ant.types;

import java.util.List;

/**
 * An element whose value is its text, with the properties of the project expanded.
 */
public abstract class RAMTextType extends RAMDataType {

	private String value;

	public void addText(String text) {
		value = value == null ? getProject().replaceProperties(text) : value + getProject().replaceProperties(text);
	}

	public String getValue() {
		return value == null ? null : value.trim();
	}

	public Object getModel() {
		return getValue();
	}

	public List getChildren() {
		return null;
	}
}
