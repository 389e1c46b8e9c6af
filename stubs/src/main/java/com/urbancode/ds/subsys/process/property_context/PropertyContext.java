/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; the properties a
 * process sees, by name.
 */
package com.urbancode.ds.subsys.process.property_context;

import java.util.HashMap;
import java.util.Map;

public class PropertyContext {

	private final Map<String, String> properties;

	public PropertyContext(Map<String, String> properties) {
		this.properties = new HashMap<String, String>(properties);
	}

	/**
	 * @return the values of the names; a name without a value maps to null
	 */
	public Map<String, String> getResolvedProperties(String[] names) {
		Map<String, String> resolved = new HashMap<String, String>();
		for (String name : names) {
			resolved.put(name, properties.get(name));
		}
		return resolved;
	}
}
