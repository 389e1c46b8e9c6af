/*
 * Binds an Atom entry: id, title, summary and update time as single elements, any number of link
 * elements, one content element, and an xml:base attribute against which relative links resolve.
 * Each piece is its own bound type, so reading a field goes through its getValue or getContent.
 * The link getter creates an empty list on first call and returns it live.
 */
package com.ibm.ram.internal.jaxb.atom;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An entry of an Atom feed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "entryType")
public class EntryType {

	@XmlElement
	protected IdType id;

	@XmlElement
	protected TextType title;

	@XmlElement
	protected TextType summary;

	@XmlElement
	protected DateTimeType updated;

	/**
	 * Named link, not links, because the field name becomes the element name of each repeated
	 * item.
	 */
	@XmlElement
	protected List<LinkType> link;

	@XmlElement
	protected ContentType content;

	public IdType getId() {
		return id;
	}

	public void setId(IdType value) {
		this.id = value;
	}

	public TextType getTitle() {
		return title;
	}

	public void setTitle(TextType value) {
		this.title = value;
	}

	public TextType getSummary() {
		return summary;
	}

	public void setSummary(TextType value) {
		this.summary = value;
	}

	public DateTimeType getUpdated() {
		return updated;
	}

	public void setUpdated(DateTimeType value) {
		this.updated = value;
	}

	public List<LinkType> getLink() {
		if (link == null) {
			link = new ArrayList<LinkType>();
		}
		return this.link;
	}

	public ContentType getContent() {
		return content;
	}

	public void setContent(ContentType value) {
		this.content = value;
	}

	@XmlAttribute(name = "base", namespace = "http://www.w3.org/XML/1998/namespace")
	protected String base;

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}
}
