package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A tag of an asset: a link to the tag, titled with its label, that the user may or may not
 * delete.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tag")
public class Tag extends Link<Object> {

	@XmlAttribute
	protected boolean deletable;

	public boolean isDeletable() {
		return deletable;
	}

	public void setDeletable(boolean value) {
		this.deletable = value;
	}

	public Tag() {
	}

	public Tag(Link<?> link, boolean deletable) {
		setHref(link.getHref());
		setTitle(link.getTitle());
		this.deletable = deletable;
	}
}
