/*
 * Binds an instruction: a text body written as an element and an inherited flag written as an
 * attribute.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "instruction")
public class Instruction {

	@XmlElement
	protected String body;

	@XmlAttribute
	protected boolean inherited;

	public String getBody() {
		return body;
	}

	public void setBody(String value) {
		this.body = value;
	}

	public boolean isInherited() {
		return inherited;
	}

	public void setInherited(boolean value) {
		this.inherited = value;
	}

	/**
	 * Builds the copy by hand; the class does not implement Cloneable, so calling Object.clone
	 * would throw CloneNotSupportedException. The body string is shared between both copies.
	 */
	@Override
	public Instruction clone() {
		Instruction clone = new Instruction();
		clone.body = body;
		clone.inherited = inherited;
		return clone;
	}
}
