/*
 * Binds an asset type definition to an assetType XML element that can be a document root, with
 * href and base as attributes and the rest as elements. Field access means JAXB reads and writes
 * every field, including description, configuration, restricted and private, which have only
 * setters here. Related community asset types are kept as a list of ResourceRef entries.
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
@XmlType(name = "assetType")
@XmlRootElement(name = "assetType")
public class AssetType {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String base;

	/**
	 * This is boxed, so a missing dbid stays null and is left out of the XML. The primitive
	 * restricted flag, by contrast, is always written.
	 */
	@XmlElement
	protected Integer dbid;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected XMLGregorianCalendar lastModified;

	@XmlElement
	protected String description;

	@XmlElement
	protected String configuration;

	@XmlElement
	protected boolean restricted;

	@XmlElement
	protected List<ResourceRef> communityAssetTypes;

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

	public Integer getDbid() {
		return dbid;
	}

	public void setDbid(Integer value) {
		this.dbid = value;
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

	public XMLGregorianCalendar getLastModified() {
		return lastModified;
	}

	public void setLastModified(XMLGregorianCalendar value) {
		this.lastModified = value;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public void setConfiguration(String value) {
		this.configuration = value;
	}

	public void setRestricted(boolean value) {
		this.restricted = value;
	}

	/**
	 * Creates the list on first use and returns the live list, so callers add references through
	 * it. An empty list writes no elements.
	 */
	public List<ResourceRef> getCommunityAssetTypes() {
		if (communityAssetTypes == null) {
			communityAssetTypes = new ArrayList<ResourceRef>();
		}
		return this.communityAssetTypes;
	}

	/**
	 * A Java field cannot be named private because it is a keyword, so the element name is set
	 * here to map privateType onto a private element.
	 */
	@XmlElement(name = "private")
	protected boolean privateType;

	public void setPrivate(boolean value) {
		this.privateType = value;
	}
}
