/*
 * Binds one service provider to XML as a title element and a services element, the latter a
 * ResourceRef reference.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceProvider")
public class ServiceProvider {

	@XmlElement
	protected String title;

	/**
	 * Null when the services element is absent.
	 */
	@XmlElement
	protected ResourceRef services;

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public ResourceRef getServices() {
		return services;
	}

	public void setServices(ResourceRef value) {
		this.services = value;
	}
}
