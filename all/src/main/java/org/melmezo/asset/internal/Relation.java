/*
 * Binds a relation to XML: the related resource as an attribute and its type as a child element
 * holding a ResourceRef.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A relationship of an asset to another resource, of a type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "relation")
public class Relation {

	@XmlAttribute
	protected String resource;

	/**
	 * OSLCDecoder leaves this null when no reified statement of the link carries a relationship
	 * type.
	 */
	@XmlElement
	protected ResourceRef type;

	public String getResource() {
		return resource;
	}

	public void setResource(String value) {
		this.resource = value;
	}

	public ResourceRef getType() {
		return type;
	}

	public void setType(ResourceRef value) {
		this.type = value;
	}
}
