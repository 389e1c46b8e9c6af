/*
 * Binds a boolean value and an inherited flag, both as XML attributes, as a nested booleanProperty
 * type.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A boolean setting of a lifecycle that may be inherited from its master.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "booleanProperty")
public class BooleanProperty {

	@XmlAttribute
	protected boolean value;

	@XmlAttribute
	protected boolean inherited;

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	public boolean isInherited() {
		return inherited;
	}

	public void setInherited(boolean value) {
		this.inherited = value;
	}

	/**
	 * JAXB needs this no-argument constructor to create instances while unmarshalling.
	 */
	public BooleanProperty() {
	}

	/**
	 * Sets only the value, and inherited stays false.
	 */
	public BooleanProperty(boolean value) {
		this.value = value;
	}

	/**
	 * Returns the same field as isValue.
	 */
	public boolean getValue() {
		return value;
	}
}
