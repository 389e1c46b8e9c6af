package com.ibm.ram.osgi;

/**
 * What was read from a bundle jar: its manifest (null when it has none) and its blueprint
 * services.
 */
public class BundleLoadResult {

	private BundleManifest bundleManifest;
	private ServicesResult servicesResult = new ServicesResult();

	public BundleManifest getBundleManifest() {
		return bundleManifest;
	}

	public void setBundleManifest(BundleManifest bundleManifest) {
		this.bundleManifest = bundleManifest;
	}

	public ServicesResult getServicesResult() {
		return servicesResult;
	}
}
