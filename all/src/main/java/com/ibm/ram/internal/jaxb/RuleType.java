/*
 * Lists the kinds of rule, from COMPOUND to POLICY_RESULT, each written in XML under the
 * constant's own name, which value() also returns.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ruleType")
@XmlEnum
public enum RuleType {
	COMPOUND("COMPOUND"),
	ASSET_TYPE("ASSET_TYPE"),
	CATEGORIZATION("CATEGORIZATION"),
	MANUAL_ACTION("MANUAL_ACTION"),
	INDIVIDUAL_VOTES("INDIVIDUAL_VOTES"),
	GROUP_VOTES("GROUP_VOTES"),
	VOTE_RESULT("VOTE_RESULT"),
	POLICY_RESULT("POLICY_RESULT");

	private final String value;

	RuleType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive lookup: fromValue("GROUP_VOTES") returns GROUP_VOTES, while lower-case
	 * text, null or any unknown string throws IllegalArgumentException.
	 */
	public static RuleType fromValue(String value) {
		for (RuleType c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
