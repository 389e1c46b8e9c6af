package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A Java Network Launching Protocol file. Only the root element is in the internal namespace;
 * the elements it holds carry the plain JNLP names, so the file becomes a JNLP file once the root
 * element is written without its namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "jnlp")
@XmlRootElement(name = "jnlp")
public class Jnlp {

	@XmlAttribute
	protected String spec;

	@XmlAttribute
	protected String codebase;

	@XmlElement(namespace = "")
	protected Information information;

	@XmlElement(namespace = "")
	protected Security security;

	@XmlElement(namespace = "")
	protected Resources resources;

	@XmlElement(name = "applet-desc", namespace = "")
	protected AppletDesc appletDesc;

	public String getSpec() {
		return spec;
	}

	public void setSpec(String value) {
		this.spec = value;
	}

	public String getCodebase() {
		return codebase;
	}

	public void setCodebase(String value) {
		this.codebase = value;
	}

	public Information getInformation() {
		return information;
	}

	public Security getSecurity() {
		return security;
	}

	public Resources getResources() {
		return resources;
	}

	public AppletDesc getAppletDesc() {
		return appletDesc;
	}
}
