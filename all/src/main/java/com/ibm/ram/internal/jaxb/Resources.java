/*
 * Wraps the single jar element of a JNLP resources section.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The resources element of a JNLP file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resources")
public class Resources {

	/**
	 * The empty namespace keeps the jar element unqualified, whatever default namespace the
	 * package sets; there is no setter, so outside this package the field is filled only by
	 * unmarshalling.
	 */
	@XmlElement(namespace = "")
	protected Jar jar;

	public Jar getJar() {
		return jar;
	}
}
