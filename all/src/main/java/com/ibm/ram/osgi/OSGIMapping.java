package com.ibm.ram.osgi;

/**
 * The mapping of OSGi metadata to assets: the headers of bundle manifests, and the attributes of
 * exported packages.
 */
public class OSGIMapping {

	private OSGIMap bundleMapping;
	private OSGIMap packageMapping;

	OSGIMapping(OSGIMap bundleMapping, OSGIMap packageMapping) {
		this.bundleMapping = bundleMapping;
		this.packageMapping = packageMapping;
	}

	/**
	 * @return the bundle header mappings, or null when the mapping has none
	 */
	public OSGIMap getBundleMapping() {
		return bundleMapping;
	}

	/**
	 * @return the package attribute mappings, or null when the mapping has none
	 */
	public OSGIMap getPackageMapping() {
		return packageMapping;
	}
}
