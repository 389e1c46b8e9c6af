/*
 * Maps the three artifact kinds to the lowercase strings used in XML.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "artifactType")
@XmlEnum
public enum ArtifactType {
	@XmlEnumValue("file")
	FILE("file"),
	@XmlEnumValue("folder")
	FOLDER("folder"),
	@XmlEnumValue("url")
	URL("url");

	private final String value;

	ArtifactType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/**
	 * Matches exactly and case-sensitively. Any other string, such as "File", or null throws
	 * IllegalArgumentException.
	 */
	public static ArtifactType fromValue(String value) {
		for (ArtifactType c : values()) {
			if (c.value.equals(value)) {
				return c;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
