/*
 * Writes name and value as attributes of a JNLP param element.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A parameter of an applet in a JNLP file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "param")
public class Param {

	@XmlAttribute
	protected String name;

	@XmlAttribute
	protected String value;

	/**
	 * JAXB needs this no-argument constructor to create the object when reading; the two-argument
	 * constructor builds a param in code.
	 */
	public Param() {
	}

	public Param(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
