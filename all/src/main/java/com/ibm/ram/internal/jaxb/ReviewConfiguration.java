/*
 * Holds the voteResetOn setting as an unchecked string, together with a flag that says whether the
 * configuration is inherited.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reviewConfiguration")
public class ReviewConfiguration {

	@XmlElement
	protected String voteResetOn;

	/**
	 * An XML attribute on a primitive, so it is always written and reads back as false when the
	 * attribute is missing.
	 */
	@XmlAttribute
	protected boolean inherited;

	public String getVoteResetOn() {
		return voteResetOn;
	}

	public void setVoteResetOn(String value) {
		this.voteResetOn = value;
	}

	public boolean isInherited() {
		return inherited;
	}

	public void setInherited(boolean value) {
		this.inherited = value;
	}
}
