/*
 * Binds the applet-desc element. Its details are all attributes except the repeated param
 * children. The class has no root element annotation, so JAXB handles it inside an enclosing
 * element rather than as a document root.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The applet-desc element of a JNLP file: the applet to run and its parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "applet-desc")
public class AppletDesc {

	@XmlAttribute
	protected String name;

	@XmlAttribute(name = "main-class")
	protected String mainClass;

	@XmlAttribute
	protected String width;

	@XmlAttribute
	protected String height;

	@XmlAttribute
	protected String alt;

	@XmlAttribute
	protected String align;

	@XmlAttribute
	protected String hspace;

	@XmlAttribute
	protected String vspace;

	/**
	 * Each unqualified param child element becomes one entry of this list.
	 */
	@XmlElement(name = "param", namespace = "")
	protected List<Param> params;

	public void setName(String value) {
		this.name = value;
	}

	public void setMainClass(String value) {
		this.mainClass = value;
	}

	public void setAlt(String value) {
		this.alt = value;
	}

	public void setAlign(String value) {
		this.align = value;
	}

	public void setHspace(String value) {
		this.hspace = value;
	}

	public void setVspace(String value) {
		this.vspace = value;
	}

	/**
	 * Creates the list on first use, so callers can add params to the returned list directly.
	 * Until then, a document without param elements leaves the field null.
	 */
	public List<Param> getParams() {
		if (params == null) {
			params = new ArrayList<Param>();
		}
		return this.params;
	}
}
