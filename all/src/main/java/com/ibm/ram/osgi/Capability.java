package com.ibm.ram.osgi;

import java.util.HashMap;
import java.util.Map;

/**
 * Capability class.
 * 
 * List of properties
 * 
 * Bundle 1) symbolicName 2) presentationName 3) version
 * 
 * Package 1) version 2) bundleSymbolicName
 * 
 * E.g package com.acme;version=1.0;uses="";bundle-version;bundle-symbolic-name
 * bundle com.acme
 * 
 *
 */
public class Capability {

	/**
	 * The capability type, "bundle" or "package" as built by BundleManifest.
	 */
	private String name;
	private Map<String, String> property = new HashMap<String, String>();
	
	/**
	 * A capability for property in the manifest. Passed-in name is used
	 * attribute the capability.
	 * 
	 * @param name
	 */
	public Capability(String name) {

		this.name = name;
	}

	/**
	 * Null values are accepted; a repeated key replaces the earlier value.
	 */
	public void addProperty(String key, String value) {
		property.put(key, value);
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public Map getProperties()
	{
		return property;
	}

	public String getName() {
		return this.name;
	}

}
