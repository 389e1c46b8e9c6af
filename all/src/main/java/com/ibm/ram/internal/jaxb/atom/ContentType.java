package com.ibm.ram.internal.jaxb.atom;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * The content of an entry: text, or an element of a known namespace, which is read back as the
 * resource it holds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contentType")
public class ContentType {

	@XmlAttribute
	protected String type;

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	@XmlAttribute(name = "base", namespace = "http://www.w3.org/XML/1998/namespace")
	protected String base;

	public void setBase(String value) {
		this.base = value;
	}

	@XmlMixed
	@XmlAnyElement(lax = true)
	protected List<Object> content;

	public List<Object> getContent() {
		if (content == null) {
			content = new ArrayList<Object>();
		}
		return this.content;
	}
}
