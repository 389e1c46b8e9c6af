/*
 * Binds an Atom feed: id, title, subtitle and update time, repeated link and entry elements, an
 * xml:base attribute, and a map that catches every attribute the class does not name. Entries and
 * links come through getters that create the list on first call and return it live, so a feed is
 * built by appending to them. The other-attributes map is created with the object and handed out
 * live.
 */
package com.ibm.ram.internal.jaxb.atom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An Atom feed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "feedType")
public class FeedType {

	@XmlElement
	protected IdType id;

	@XmlElement
	protected TextType title;

	@XmlElement
	protected TextType subtitle;

	@XmlElement
	protected DateTimeType updated;

	@XmlElement
	protected List<LinkType> link;

	@XmlElement
	protected List<EntryType> entry;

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

	public TextType getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(TextType value) {
		this.subtitle = value;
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

	public List<EntryType> getEntry() {
		if (entry == null) {
			entry = new ArrayList<EntryType>();
		}
		return this.entry;
	}

	@XmlAttribute(name = "base", namespace = "http://www.w3.org/XML/1998/namespace")
	protected String base;

	/**
	 * Keys are qualified names, so an attribute of another namespace is looked up with a QName
	 * made of its namespace and local name.
	 */
	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<QName, String>();

	/**
	 * @return the URL the relative links of the feed resolve against
	 */
	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	/**
	 * @return the attributes of other namespaces, such as the total count of a paged feed
	 */
	public Map<QName, String> getOtherAttributes() {
		return otherAttributes;
	}
}
