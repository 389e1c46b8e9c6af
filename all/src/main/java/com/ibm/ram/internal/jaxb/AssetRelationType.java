/*
 * Binds a relation type to an assetRelationType XML element that can be a document root: href is
 * an attribute, while name, display name and the direction flag are elements. JAXB accesses the
 * fields directly.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assetRelationType")
@XmlRootElement(name = "assetRelationType")
public class AssetRelationType {

	@XmlAttribute
	protected String href;

	@XmlElement
	protected String name;

	@XmlElement
	protected String displayName;

	/**
	 * This is a boxed Boolean so that it can be absent: null leaves the isReverse element out,
	 * while true or false writes it.
	 */
	@XmlElement
	protected Boolean isReverse;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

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

	public Boolean getIsReverse() {
		return isReverse;
	}

	public void setIsReverse(Boolean value) {
		this.isReverse = value;
	}
}
