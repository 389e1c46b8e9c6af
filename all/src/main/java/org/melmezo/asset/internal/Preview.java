/*
 * Binds a resource's preview to XML: the resource as an attribute, the preferred height and width
 * as child elements, all bound through the fields.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "preview")
public class Preview {

	@XmlAttribute
	protected String resource;

	/**
	 * Being an int, a missing element reads as 0, so zero and absent sizes look alike.
	 */
	@XmlElement
	protected int preferredHeight;

	@XmlElement
	protected int preferredWidth;

	public String getResource() {
		return resource;
	}

	public void setResource(String value) {
		this.resource = value;
	}

	public int getPreferredHeight() {
		return preferredHeight;
	}

	public void setPreferredHeight(int value) {
		this.preferredHeight = value;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	public void setPreferredWidth(int value) {
		this.preferredWidth = value;
	}
}
