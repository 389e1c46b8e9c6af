/*
 * Maps shape names to the single ASSET constant and back.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The resource shapes the OSLC services describe.
 */
@XmlType(name = "shapes")
@XmlEnum
public enum Shapes {
	ASSET("ASSET");

	private final String value;

	Shapes(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Scans the constants for an exact, case-sensitive match, so "asset" or null fails with an
	 * IllegalArgumentException carrying the value.
	 */
	public static Shapes fromValue(String value) {
		for (Shapes c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
