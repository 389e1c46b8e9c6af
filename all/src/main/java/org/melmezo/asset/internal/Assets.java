/*
 * Maps the assets section of a service descriptor: a version attribute, at most one home element,
 * and repeated creation dialog, selection dialog, factory and simple query elements, each gathered
 * into a list. It is not a root element, so it is only read or written nested inside another
 * element.
 */
package org.melmezo.asset.internal;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The asset management services of a service descriptor.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assets")
public class Assets {

	@XmlAttribute
	protected String version;

	/**
	 * A single Home rather than a list; it stays null when no home element is present.
	 */
	@XmlElement
	protected Home home;

	@XmlElement
	protected List<Dialog> creationDialog;

	@XmlElement
	protected List<Dialog> selectionDialog;

	@XmlElement
	protected List<Factory> factory;

	@XmlElement
	protected List<SimpleQuery> simpleQuery;

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public Home getHome() {
		return home;
	}

	public void setHome(Home value) {
		this.home = value;
	}

	/**
	 * Each list getter here creates its list on the first call and returns it, not a copy; with no
	 * setters, entries are added through the returned list.
	 */
	public List<Dialog> getCreationDialog() {
		if (creationDialog == null) {
			creationDialog = new ArrayList<Dialog>();
		}
		return this.creationDialog;
	}

	public List<Dialog> getSelectionDialog() {
		if (selectionDialog == null) {
			selectionDialog = new ArrayList<Dialog>();
		}
		return this.selectionDialog;
	}

	public List<Factory> getFactory() {
		if (factory == null) {
			factory = new ArrayList<Factory>();
		}
		return this.factory;
	}

	public List<SimpleQuery> getSimpleQuery() {
		if (simpleQuery == null) {
			simpleQuery = new ArrayList<SimpleQuery>();
		}
		return this.simpleQuery;
	}
}
