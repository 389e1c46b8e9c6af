/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; the server's
 * deployment configuration, kept in memory.
 */
package com.urbancode.ds.subsys.deploy.config;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeployConfigFactory {

	private static final DeployConfigFactory INSTANCE = new DeployConfigFactory();

	private final Map<UUID, Component> components = new HashMap<UUID, Component>();

	public static DeployConfigFactory getInstance() {
		return INSTANCE;
	}

	public synchronized void addComponent(Component component) {
		components.put(component.getId(), component);
	}

	/**
	 * @return the component, or null
	 */
	public synchronized Component getComponentForId(UUID id) {
		return components.get(id);
	}
}
