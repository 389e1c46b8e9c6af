/*
 * Holds one facet value or tag with its name, its display name and a count.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchFilterItem")
public class SearchFilterItem {

	@XmlElement
	protected String name;

	@XmlElement
	protected String displayName;

	/**
	 * A primitive int element, so it is always written and reads back as zero when the element is
	 * missing; nothing stops a negative count.
	 */
	@XmlElement
	protected int count;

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

	public int getCount() {
		return count;
	}

	public void setCount(int value) {
		this.count = value;
	}
}
