/*
 * Maps the lifecycleScope XML type to three scopes, each written as its own name.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "lifecycleScope")
@XmlEnum
public enum LifecycleScope {
	REPOSITORY("REPOSITORY"),
	COMMUNITY("COMMUNITY"),
	INSTANCE("INSTANCE");

	private final String value;

	LifecycleScope(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive: "community" or null throws IllegalArgumentException.
	 */
	public static LifecycleScope fromValue(String value) {
		for (LifecycleScope c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
