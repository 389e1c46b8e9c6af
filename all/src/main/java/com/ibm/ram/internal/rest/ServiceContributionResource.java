package com.ibm.ram.internal.rest;

import java.util.ArrayList;
import java.util.List;

import org.melmezo.asset.internal.ResourceRef;

/**
 * The service contribution resource (scr) through which other applications discover this
 * application and the services it offers.
 */
public class ServiceContributionResource {

	/**
	 * The application: its context root and its root services document.
	 */
	public static class Application {

		private String contextRoot;

		private ResourceRef rootServices;

		public String getContextRoot() {
			return contextRoot;
		}

		public void setContextRoot(String contextRoot) {
			this.contextRoot = contextRoot;
		}

		public ResourceRef getRootServices() {
			return rootServices;
		}

		public void setRootServices(ResourceRef rootServices) {
			this.rootServices = rootServices;
		}
	}

	/**
	 * A service the application offers, at a location.
	 */
	public static class Service {

		private String location;

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}
	}

	/**
	 * The tracked resource set the application provides.
	 */
	public static class TrackedResourceSetService extends Service {
	}

	private final List<Application> applications = new ArrayList<Application>();

	private final List<Service> services = new ArrayList<Service>();

	public List<Application> getApplications() {
		return applications;
	}

	public List<Service> getServices() {
		return services;
	}
}
