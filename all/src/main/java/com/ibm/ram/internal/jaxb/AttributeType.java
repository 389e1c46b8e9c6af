/*
 * Lists the kinds of value an asset attribute can hold, and each constant maps to the identical
 * string in XML.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "attributeType")
@XmlEnum
public enum AttributeType {
	TEXT("TEXT"),
	DATE("DATE"),
	NUMBER("NUMBER"),
	BOOLEAN("BOOLEAN"),
	LINK("LINK"),
	USER("USER"),
	XML("XML"),
	RESOURCE("RESOURCE");

	private final String value;

	AttributeType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Does a case-sensitive linear scan: fromValue("DATE") gives DATE, while "date" or null throws
	 * IllegalArgumentException.
	 */
	public static AttributeType fromValue(String value) {
		for (AttributeType c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
