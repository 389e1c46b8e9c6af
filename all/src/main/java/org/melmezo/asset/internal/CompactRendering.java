/*
 * Maps the compact rendering of a resource, written as an element named compact although its XML
 * type is named compactRendering; ObjectFactory declares the same element name. about and base are
 * attributes, and the etag, title, icon reference and two previews are child elements left null
 * when absent.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The compact rendering of a resource: title, icon and previews.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "compactRendering")
@XmlRootElement(name = "compact")
public class CompactRendering {

	@XmlAttribute
	protected String about;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String etag;

	@XmlElement
	protected String title;

	@XmlElement
	protected ResourceRef icon;

	/**
	 * The small and large previews share the Preview type and differ only in their element names.
	 */
	@XmlElement
	protected Preview smallPreview;

	@XmlElement
	protected Preview largePreview;

	public String getAbout() {
		return about;
	}

	public void setAbout(String value) {
		this.about = value;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	/**
	 * The etag is stored as given; nothing in this class checks or builds it.
	 */
	public String getEtag() {
		return etag;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public ResourceRef getIcon() {
		return icon;
	}

	public void setIcon(ResourceRef value) {
		this.icon = value;
	}

	public Preview getSmallPreview() {
		return smallPreview;
	}

	public void setSmallPreview(Preview value) {
		this.smallPreview = value;
	}

	public Preview getLargePreview() {
		return largePreview;
	}

	public void setLargePreview(Preview value) {
		this.largePreview = value;
	}
}
