/*
 * A JAXB-bound pair of an identifier and a description, kept in a list by Policy; with FIELD
 * access JAXB reads and writes the two fields directly as child elements.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customReturnCode")
public class CustomReturnCode {

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String description;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}
}
