/*
 * Holds one search facet: a name, a display name and the items under it, each item with its own
 * count.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchFilter")
public class SearchFilter {

	@XmlElement
	protected String name;

	@XmlElement
	protected String displayName;

	@XmlElement
	protected List<SearchFilterItem> item;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/**
	 * Creates the list on the first call and returns it live; each entry is written as a repeated
	 * item element, in list order.
	 */
	public List<SearchFilterItem> getItem() {
		if (item == null) {
			item = new ArrayList<SearchFilterItem>();
		}
		return this.item;
	}
}
