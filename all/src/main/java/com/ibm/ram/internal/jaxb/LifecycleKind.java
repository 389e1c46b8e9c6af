/*
 * Maps the lifecycleKind XML type to an enum with one constant, asset, written as "asset".
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "lifecycleKind")
@XmlEnum
public enum LifecycleKind {
	asset("asset");

	private final String value;

	LifecycleKind(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	public static LifecycleKind fromValue(String value) {
		for (LifecycleKind c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		// Any other text, null included, is rejected here instead of returning null.
		throw new IllegalArgumentException(value);
	}
}
