package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "information")
public class Information {

	@XmlElement
	protected String title;

	@XmlElement
	protected Homepage homepage;

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public Homepage getHomepage() {
		return homepage;
	}

	public void setHomepage(Homepage value) {
		this.homepage = value;
	}
}
