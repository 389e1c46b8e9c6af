/*
 * Lists three restriction modes, each stored in XML under the constant's own name.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "restrictionType")
@XmlEnum
public enum RestrictionType {
	NOT_RESTRICTED("NOT_RESTRICTED"),
	RESTRICTED_TO("RESTRICTED_TO"),
	RESTRICTED_FROM("RESTRICTED_FROM");

	private final String value;

	RestrictionType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Matches the exact, case-sensitive text: fromValue("RESTRICTED_TO") returns RESTRICTED_TO,
	 * while null or any other string throws IllegalArgumentException.
	 */
	public static RestrictionType fromValue(String value) {
		for (RestrictionType c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
