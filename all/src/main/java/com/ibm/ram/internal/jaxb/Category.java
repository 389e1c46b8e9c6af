/*
 * Binds a category to a category XML element that can be a document root, with href and base as
 * attributes and the rest as elements. The schema and the parent category are held as Link
 * references, while sub-categories are full Category objects, so a tree marshals as nested
 * elements. JAXB uses the fields directly, so categorySchema and parentCategory are written even
 * though they have only setters.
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "category")
@XmlRootElement(name = "category")
public class Category {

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
	protected String displayPath;

	/**
	 * This field is primitive, so exclusive is always written and is false unless set.
	 */
	@XmlElement
	protected boolean exclusive;

	@XmlElement
	protected Link<CategorySchema> categorySchema;

	@XmlElement
	protected Link<Category> parentCategory;

	@XmlElement
	protected List<Category> subCategories;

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

	public String getDisplayPath() {
		return displayPath;
	}

	public void setDisplayPath(String value) {
		this.displayPath = value;
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public void setExclusive(boolean value) {
		this.exclusive = value;
	}

	public void setCategorySchema(Link<CategorySchema> value) {
		this.categorySchema = value;
	}

	public void setParentCategory(Link<Category> value) {
		this.parentCategory = value;
	}

	/**
	 * Creates the list lazily and returns it live, so children added here are nested under this
	 * category. An empty list writes no subCategories elements.
	 */
	public List<Category> getSubCategories() {
		if (subCategories == null) {
			subCategories = new ArrayList<Category>();
		}
		return this.subCategories;
	}
}
