/*
 * Holds the title, vendor and homepage of a JNLP information element; namespace "" on each child
 * keeps it unqualified, so the children keep their plain JNLP names.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The information element of a JNLP file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "information")
public class Information {

	@XmlElement(namespace = "")
	protected String title;

	@XmlElement(namespace = "")
	protected String vendor;

	@XmlElement(namespace = "")
	protected Homepage homepage;

	public void setTitle(String value) {
		this.title = value;
	}

	public Homepage getHomepage() {
		return homepage;
	}
}
