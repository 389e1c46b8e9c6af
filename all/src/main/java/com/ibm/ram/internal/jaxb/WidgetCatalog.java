/*
 * Binds a catalog of widgets to XML: base and about attributes and a list of entries, each a
 * nested static class with its own element fields. The entry list is created empty on first
 * request and returned live, so entries are added by getting the list and appending to it. Entry
 * fields have setters only, so an entry is built in Java for output, and nothing here reads its
 * fields back.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.melmezo.asset.internal.ResourceRef;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "widgetCatalog")
public class WidgetCatalog {

	@XmlAttribute
	protected String base;

	@XmlAttribute
	protected String about;

	/**
	 * Each entry is written as its own catalogEntries element, one per list item.
	 */
	@XmlElement
	protected List<WidgetCatalog.CatalogEntry> catalogEntries;

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String value) {
		this.about = value;
	}

	public List<WidgetCatalog.CatalogEntry> getCatalogEntries() {
		if (catalogEntries == null) {
			catalogEntries = new ArrayList<WidgetCatalog.CatalogEntry>();
		}
		return this.catalogEntries;
	}


	/**
	 * A widget of the catalog.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "catalogEntry")
	public static class CatalogEntry {

		/**
		 * Written as the xml:id attribute of the standard XML namespace rather than as a plain id
		 * attribute.
		 */
		@XmlAttribute(name = "id", namespace = "http://www.w3.org/XML/1998/namespace")
		protected String xmlId;

		@XmlElement
		protected String title;

		@XmlElement
		protected String description;

		@XmlElement
		protected String type;

		/**
		 * Primitive, so it is always written and reads as false when absent.
		 */
		@XmlElement
		protected boolean gadgetable;

		@XmlElement
		protected String category;

		@XmlElement
		protected String widgetUri;

		@XmlElement
		protected ResourceRef icon;

		@XmlElement
		protected ResourceRef preview;

		@XmlElement
		protected ResourceRef thumbnail;

		public void setXmlId(String value) {
			this.xmlId = value;
		}

		public void setTitle(String value) {
			this.title = value;
		}

		public void setDescription(String value) {
			this.description = value;
		}

		public void setType(String value) {
			this.type = value;
		}

		public void setGadgetable(boolean value) {
			this.gadgetable = value;
		}

		public void setCategory(String value) {
			this.category = value;
		}

		public void setWidgetUri(String value) {
			this.widgetUri = value;
		}

		public void setIcon(ResourceRef value) {
			this.icon = value;
		}

		public void setPreview(ResourceRef value) {
			this.preview = value;
		}

		public void setThumbnail(ResourceRef value) {
			this.thumbnail = value;
		}
	}
}
