/*
 * Holds a contributor's identifier, title and icon as three child elements; unlike the icon
 * references in other classes, the icon here is plain text. It has no root element, so it appears
 * only nested in another element.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "contributor")
public class Contributor {

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String title;

	@XmlElement
	protected String icon;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String value) {
		this.icon = value;
	}
}
