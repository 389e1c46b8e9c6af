/*
 * Enumerates event kinds, each bound to an identical XML string.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eventType")
@XmlEnum
public enum EventType {
	ACTION("ACTION"),
	ASSET_SAVE("ASSET_SAVE"),
	STATE_ENTRANCE("STATE_ENTRANCE"),
	DELETE("DELETE"),
	TIMER("TIMER");

	private final String value;

	EventType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Matches the exact, case-sensitive string; "action" or null throws IllegalArgumentException
	 * carrying that value.
	 */
	public static EventType fromValue(String value) {
		for (EventType c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
