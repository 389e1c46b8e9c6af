/*
 * Lists the operators a rule may carry, each written in XML under the constant's own name, which
 * value() also returns.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ruleOperator")
@XmlEnum
public enum RuleOperator {
	AND("AND"),
	OR("OR"),
	NOT("NOT"),
	ANY("ANY"),
	EQUALS("EQUALS"),
	NOT_EQUALS("NOT_EQUALS"),
	GREATER_THAN("GREATER_THAN"),
	GREATER_THAN_OR_EQUALS("GREATER_THAN_OR_EQUALS"),
	LESS_THAN("LESS_THAN"),
	LESS_THAN_OR_EQUALS("LESS_THAN_OR_EQUALS");

	private final String value;

	RuleOperator(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive lookup: fromValue("NOT_EQUALS") returns NOT_EQUALS, while
	 * "not_equals", null or any unknown text throws IllegalArgumentException.
	 */
	public static RuleOperator fromValue(String value) {
		for (RuleOperator c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
