/*
 * Binds a text, a link and an int count as a nested assetStateDashboard XML type. JAXB reads the
 * fields directly, so numbers is written from its field, as 0 unless setnumbers was called.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assetStateDashboard")
public class AssetStateDashboard {

	@XmlElement
	protected String text;

	@XmlElement
	protected String link;

	@XmlElement
	protected int numbers;

	public String getText() {
		return text;
	}

	public void setText(String value) {
		this.text = value;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String value) {
		this.link = value;
	}

	public void setnumbers(int value) {
		this.numbers = value;
	}
}
