/*
 * Lists the type values a ConfigurationDetail can carry, and each constant is written in XML as
 * its own name.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "configurationDetailType")
@XmlEnum
public enum ConfigurationDetailType {
	TEXT("TEXT"),
	TEXTAREA("TEXTAREA"),
	CHECKBOX("CHECKBOX"),
	COMBOBOX("COMBOBOX"),
	LISTBOX("LISTBOX"),
	CATEGORY("CATEGORY"),
	RELATIONSHIP("RELATIONSHIP");

	private final String value;

	ConfigurationDetailType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Does an exact, case-sensitive match over all constants: fromValue("LISTBOX") returns
	 * LISTBOX, and an unknown string or null throws IllegalArgumentException.
	 */
	public static ConfigurationDetailType fromValue(String value) {
		for (ConfigurationDetailType c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
