/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; builds the property
 * context of a component: its source configuration properties, named "component/<property>",
 * and the properties the caller passes in.
 */
package com.urbancode.ds.subsys.deploy.runtime;

import com.urbancode.ds.subsys.deploy.config.Component;
import com.urbancode.ds.subsys.process.property_context.PropertyContext;

import java.util.HashMap;
import java.util.Map;

public class PropertyContextHelper {

	private static final PropertyContextHelper INSTANCE = new PropertyContextHelper();

	public static PropertyContextHelper getInstance() {
		return INSTANCE;
	}

	public PropertyContext mapPropertyContext(Component component, Map<String, String> initProps) {
		Map<String, String> properties = new HashMap<String, String>();
		for (Map.Entry<String, String> e : component.getProperties().entrySet()) {
			properties.put("component/" + e.getKey(), e.getValue()); //-NLS-1$
		}
		properties.putAll(initProps);
		return new PropertyContext(properties);
	}
}
