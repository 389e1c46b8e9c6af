package com.ibm.ram.osgi;

import java.util.ArrayList;
import java.util.List;

/**
 * The services a bundle provides and the service references it declares in its blueprint
 * files; both lists are live and start empty.
 */
public class ServicesResult {

	private List<Service> services = new ArrayList<Service>();
	private List<ServiceReference> serviceRefs = new ArrayList<ServiceReference>();

	public List<Service> getServices() {
		return services;
	}

	public List<ServiceReference> getServiceRefs() {
		return serviceRefs;
	}
}
