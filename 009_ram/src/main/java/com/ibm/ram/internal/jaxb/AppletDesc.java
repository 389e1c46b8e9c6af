package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "applet-desc")
public class AppletDesc {

	@XmlAttribute
	protected String name;

	@XmlAttribute
	protected String mainClass;

	@XmlAttribute
	protected String alt;

	@XmlAttribute
	protected String align;

	@XmlAttribute
	protected String hspace;

	@XmlAttribute
	protected String vspace;

	@XmlElement
	protected List<Param> params;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getMainClass() {
		return mainClass;
	}

	public void setMainClass(String value) {
		this.mainClass = value;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String value) {
		this.alt = value;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String value) {
		this.align = value;
	}

	public String getHspace() {
		return hspace;
	}

	public void setHspace(String value) {
		this.hspace = value;
	}

	public String getVspace() {
		return vspace;
	}

	public void setVspace(String value) {
		this.vspace = value;
	}

	public List<Param> getParams() {
		if (params == null) {
			params = new ArrayList<Param>();
		}
		return this.params;
	}
}
