/*
 * Lists the return codes a policy run or its details may report, each stored in XML under the
 * constant's own name, which is also the text value() returns.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "policyReturnCode")
@XmlEnum
public enum PolicyReturnCode {
	SUCCESS("SUCCESS"),
	PASS("PASS"),
	PASSED("PASSED"),
	FAILED("FAILED"),
	INFO("INFO"),
	WARNING("WARNING"),
	ERROR("ERROR"),
	PENDING("PENDING");

	private final String value;

	PolicyReturnCode(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Linear, case-sensitive search: fromValue("PASS") returns PASS and not PASSED, while "pass",
	 * null or any unknown text throws IllegalArgumentException.
	 */
	public static PolicyReturnCode fromValue(String value) {
		for (PolicyReturnCode c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
