/*
 * Binds a service descriptor, read or written as the serviceDescriptor root element, through its
 * fields: about and base as attributes, and etag, title, description, contributor and assets as
 * child elements.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceDescriptor")
@XmlRootElement(name = "serviceDescriptor")
public class ServiceDescriptor {

	/**
	 * Both are attributes on the serviceDescriptor start tag.
	 */
	@XmlAttribute
	protected String about;

	@XmlAttribute
	protected String base;

	/**
	 * A missing element leaves its field null, and the getters pass that null on unchanged.
	 */
	@XmlElement
	protected String etag;

	@XmlElement
	protected String title;

	@XmlElement
	protected String description;

	/**
	 * Contributor and Assets are bound through their own JAXB mappings, nested inside this
	 * element.
	 */
	@XmlElement
	protected Contributor contributor;

	@XmlElement
	protected Assets assets;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public Contributor getContributor() {
		return contributor;
	}

	public void setContributor(Contributor value) {
		this.contributor = value;
	}

	public Assets getAssets() {
		return assets;
	}

	public void setAssets(Assets value) {
		this.assets = value;
	}
}
