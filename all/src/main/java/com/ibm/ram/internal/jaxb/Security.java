/*
 * Holds the all-permissions element of a JNLP security section.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The security element of a JNLP file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "security")
public class Security {

	/**
	 * Written as all-permissions in no namespace; a null value leaves the element out. There is no
	 * getter.
	 */
	@XmlElement(name = "all-permissions", namespace = "")
	protected AllPermission allPermission;

	public void setAllPermission(AllPermission value) {
		this.allPermission = value;
	}
}
