/*
 * Wraps a single ServiceProvider as the serviceProvider child element of one catalog entry, bound
 * through the field.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceProviderEntry")
public class ServiceProviderEntry {

	/**
	 * Stays null when the element is missing from the XML.
	 */
	@XmlElement
	protected ServiceProvider serviceProvider;

	public ServiceProvider getServiceProvider() {
		return serviceProvider;
	}

	public void setServiceProvider(ServiceProvider value) {
		this.serviceProvider = value;
	}
}
