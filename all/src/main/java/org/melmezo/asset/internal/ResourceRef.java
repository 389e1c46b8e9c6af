/*
 * Binds a reference to XML as one element whose resource attribute holds the target and whose text
 * holds the value; OSLCDecoder fills only one of the two.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A reference to a resource by its URL, with a text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resourceRef")
public class ResourceRef {

	@XmlAttribute
	protected String resource;

	@XmlValue
	protected String value;

	public String getResource() {
		return resource;
	}

	public void setResource(String value) {
		this.resource = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * JAXB needs this no-argument constructor to create instances when reading XML.
	 */
	public ResourceRef() {
	}

	public ResourceRef(String resource) {
		this.resource = resource;
	}
}
