package com.ibm.ram.internal.jaxb;

import com.ibm.ram.internal.jaxb.util.JAXButil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A reference to a repository resource by its href, with a title. The resource itself, once
 * resolved, is the link's value; it is held in memory only, so a link is written as its reference
 * and a reader resolves it from the href.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "link")
public class Link<T> {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String rel;

	@XmlAttribute
	protected String image;

	@XmlElement
	protected SimpleLiteral title;

	protected transient T value;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public String getRel() {
		return rel;
	}

	public void setRel(String value) {
		this.rel = value;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String value) {
		this.image = value;
	}

	public SimpleLiteral getTitle() {
		return title;
	}

	public void setTitle(SimpleLiteral value) {
		this.title = value;
	}

	@SuppressWarnings("unchecked")
	public T getValue() {
		return value;
	}

	/**
	 * Sets the resolved resource, or for a request to send, the element to send.
	 */
	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		this.value = (T) value;
	}

	public boolean isValueSet() {
		return value != null;
	}

	/**
	 * Links are equal when they refer to the same href.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Link)) {
			return false;
		}
		String other = ((Link<?>) obj).href;
		return href == null ? other == null : href.equals(other);
	}

	@Override
	public int hashCode() {
		return href == null ? 0 : href.hashCode();
	}

	public void setTitle(String title) {
		this.title = JAXButil.getSimpleLiteral(title);
	}
}
