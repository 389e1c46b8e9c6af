/*
 * Describes one dialog of a service: title, label, address and size hints as child elements. It
 * has no root element and is the element type of the creation and selection dialog lists in
 * Assets. The width and height hints are kept as text, never parsed into numbers here.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dialog")
public class Dialog {

	@XmlElement
	protected String title;

	@XmlElement
	protected String label;

	@XmlElement
	protected String url;

	@XmlElement
	protected String hintWidth;

	@XmlElement
	protected String hintHeight;

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String value) {
		this.url = value;
	}

	public String getHintWidth() {
		return hintWidth;
	}

	public void setHintWidth(String value) {
		this.hintWidth = value;
	}

	public String getHintHeight() {
		return hintHeight;
	}

	public void setHintHeight(String value) {
		this.hintHeight = value;
	}
}
