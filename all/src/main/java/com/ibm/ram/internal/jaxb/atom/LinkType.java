/*
 * Binds an Atom link element whose href, rel, type and title are all attributes, with no element
 * content. Each attribute is written only when its field is non-null; rel names the relation of
 * the linked resource to this one.
 */
package com.ibm.ram.internal.jaxb.atom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "linkType")
public class LinkType {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String rel;

	@XmlAttribute
	protected String type;

	@XmlAttribute
	protected String title;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public String getRel() {
		return rel;
	}

	public void setRel(String value) {
		this.rel = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}
}
