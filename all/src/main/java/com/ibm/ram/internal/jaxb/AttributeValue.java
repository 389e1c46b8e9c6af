/*
 * Pairs an attribute, held as a Link<AssetAttribute>, with the string values given for it, for
 * JAXB binding as a nested attributeValue type.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributeValue")
public class AttributeValue {

	@XmlElement
	protected Link<AssetAttribute> attribute;

	@XmlElement
	protected List<String> values;

	public Link<AssetAttribute> getAttribute() {
		return attribute;
	}

	public void setAttribute(Link<AssetAttribute> value) {
		this.attribute = value;
	}

	/**
	 * Never returns null: the list is created lazily and returned live for callers to fill.
	 */
	public List<String> getValues() {
		if (values == null) {
			values = new ArrayList<String>();
		}
		return this.values;
	}
}
