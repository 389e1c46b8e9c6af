package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "jnlp")
@XmlRootElement(name = "jnlp")
public class Jnlp {

	@XmlAttribute
	protected String codebase;

	@XmlAttribute
	protected String spec;

	@XmlElement
	protected Information information;

	@XmlElement
	protected Security security;

	@XmlElement
	protected Resources resources;

	@XmlElement
	protected AppletDesc appletDesc;

	public String getCodebase() {
		return codebase;
	}

	public void setCodebase(String value) {
		this.codebase = value;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String value) {
		this.spec = value;
	}

	public Information getInformation() {
		return information;
	}

	public void setInformation(Information value) {
		this.information = value;
	}

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security value) {
		this.security = value;
	}

	public Resources getResources() {
		return resources;
	}

	public void setResources(Resources value) {
		this.resources = value;
	}

	public AppletDesc getAppletDesc() {
		return appletDesc;
	}

	public void setAppletDesc(AppletDesc value) {
		this.appletDesc = value;
	}
}
