/*
 * Binds a user group to XML: an href attribute, then database id, identifier, name, description
 * and a link to its community as elements. Description and community link can only be set here;
 * the other fields have both accessors.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "userGroup")
@XmlRootElement(name = "userGroup")
public class UserGroup {

	@XmlAttribute
	protected String href;

	/**
	 * A boxed Integer, so it may be null and is then left out of the XML, unlike a primitive.
	 */
	@XmlElement
	protected Integer dbid;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected String description;

	@XmlElement
	protected Link<Community> community;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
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

	public void setDescription(String value) {
		this.description = value;
	}

	public void setCommunity(Link<Community> value) {
		this.community = value;
	}
}
