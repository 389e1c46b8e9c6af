/*
 * Binds a record that references one asset type and one community, both as ResourceRef elements,
 * to a communityAssetType XML element that can be a document root. It also has base and about
 * attributes and title, description, configuration and etag elements. Only base has a getter, but
 * JAXB still marshals every field because it reads fields directly.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.melmezo.asset.internal.ResourceRef;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "communityAssetType")
@XmlRootElement(name = "communityAssetType")
public class CommunityAssetType {

	@XmlAttribute
	protected String base;

	/**
	 * This is written as an about attribute on the element, next to base.
	 */
	@XmlAttribute
	protected String about;

	@XmlElement
	protected String title;

	@XmlElement
	protected String description;

	@XmlElement
	protected String configuration;

	@XmlElement
	protected String etag;

	@XmlElement
	protected ResourceRef assetType;

	@XmlElement
	protected ResourceRef community;

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public void setAbout(String value) {
		this.about = value;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public void setConfiguration(String value) {
		this.configuration = value;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public void setAssetType(ResourceRef value) {
		this.assetType = value;
	}

	public void setCommunity(ResourceRef value) {
		this.community = value;
	}
}
