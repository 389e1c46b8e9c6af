/*
 * Holds a reference's value, kind and description as three optional string elements, with no
 * checks on any of them.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The target of a URL artifact.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reference")
public class Reference {

	/**
	 * Kept as plain text; nothing here parses or validates it, so any string, including an empty
	 * one or null, is accepted.
	 */
	@XmlElement
	protected String value;

	@XmlElement
	protected String kind;

	@XmlElement
	protected String description;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String value) {
		this.kind = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}
}
