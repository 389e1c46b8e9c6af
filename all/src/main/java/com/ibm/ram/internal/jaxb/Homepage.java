/*
 * Carries the href attribute of a JNLP homepage element; it has a setter but no getter, since JAXB
 * reads the field directly when writing.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The homepage element of a JNLP file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "homepage")
public class Homepage {

	@XmlAttribute
	protected String href;

	public void setHref(String value) {
		this.href = value;
	}
}
