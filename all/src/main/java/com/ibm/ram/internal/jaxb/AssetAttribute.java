/*
 * Holds one asset attribute definition for JAXB to bind to and from an assetAttribute XML element,
 * which can serve as a document root. With field access, JAXB reads and writes the fields
 * directly, so the getters and setters serve Java callers only. href and base become XML
 * attributes, and the other fields become child elements named after the fields.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assetAttribute")
@XmlRootElement(name = "assetAttribute")
public class AssetAttribute {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected String description;

	@XmlElement
	protected AttributeType type;

	/**
	 * Each string becomes its own validValues element, and a null or empty list writes none.
	 */
	@XmlElement
	protected List<String> validValues;

	@XmlElement
	protected XMLGregorianCalendar lastModified;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public AttributeType getType() {
		return type;
	}

	public void setType(AttributeType value) {
		this.type = value;
	}

	/**
	 * Creates the list on the first call, so callers never see null. The live list is returned, so
	 * adding to it changes what gets marshalled.
	 */
	public List<String> getValidValues() {
		if (validValues == null) {
			validValues = new ArrayList<String>();
		}
		return this.validValues;
	}

	public XMLGregorianCalendar getLastModified() {
		return lastModified;
	}

	public void setLastModified(XMLGregorianCalendar value) {
		this.lastModified = value;
	}
}
