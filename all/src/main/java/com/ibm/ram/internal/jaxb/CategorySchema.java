/*
 * Binds a category schema to a categorySchema XML element that can be a document root. It carries
 * href and base attributes, a source ResourceRef, naming elements, an etag and a modification
 * time. Its categories are nested Category objects, each of which can carry its own
 * sub-categories, so the whole tree marshals under one schema element. Fields are accessed
 * directly, so source is written even though it has only a setter.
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

import org.melmezo.asset.internal.ResourceRef;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "categorySchema")
@XmlRootElement(name = "categorySchema")
public class CategorySchema {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected ResourceRef source;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected String description;

	@XmlElement
	protected String etag;

	/**
	 * This value is marshalled in XML Schema date-time form.
	 */
	@XmlElement
	protected XMLGregorianCalendar lastModified;

	@XmlElement
	protected List<Category> categories;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public void setSource(ResourceRef value) {
		this.source = value;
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

	public String getEtag() {
		return etag;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public XMLGregorianCalendar getLastModified() {
		return lastModified;
	}

	public void setLastModified(XMLGregorianCalendar value) {
		this.lastModified = value;
	}

	/**
	 * Creates the list lazily and returns it live, so callers never get null and add top-level
	 * categories through it.
	 */
	public List<Category> getCategories() {
		if (categories == null) {
			categories = new ArrayList<Category>();
		}
		return this.categories;
	}
}
