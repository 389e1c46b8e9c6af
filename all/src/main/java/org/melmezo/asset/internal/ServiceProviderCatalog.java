/*
 * Binds a catalog of service providers, read or written as the serviceProviderCatalog root
 * element: about and base as attributes, etag and title as elements, and one repeated entries
 * element per ServiceProviderEntry.
 */
package org.melmezo.asset.internal;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceProviderCatalog")
@XmlRootElement(name = "serviceProviderCatalog")
public class ServiceProviderCatalog {

	@XmlAttribute
	protected String about;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String etag;

	@XmlElement
	protected String title;

	/**
	 * No setter exists; code adds entries through the live list that getEntries returns.
	 */
	@XmlElement
	protected List<ServiceProviderEntry> entries;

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

	public List<ServiceProviderEntry> getEntries() {
		// Creates the list on first call, so callers never get null and changes made to it change
		// the catalog.
		if (entries == null) {
			entries = new ArrayList<ServiceProviderEntry>();
		}
		return this.entries;
	}
}
