package com.ibm.ram.osgi;

/**
 * A property of an OSGi service: its key, its value and the type of the value.
 */
public class ServiceProperty {

	private String key;
	private String value;
	private String valueType;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}
}
