/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; the base of a
 * plug-in that imports versions of a component from another repository.
 */
package com.urbancode.ds.subsys.deploy.repo.integration;

import com.urbancode.ds.subsys.deploy.config.Component;
import com.urbancode.ds.subsys.deploy.config.DeployConfigFactory;

import java.util.List;
import java.util.UUID;

public abstract class AbstractIntegrator {

	protected final UUID componentId;
	/** The source configuration plug-in of the component. */
	protected String sourceConfig;

	protected AbstractIntegrator(UUID componentId) {
		this.componentId = componentId;
	}

	/**
	 * Imports the new versions.
	 * @return the ids of the versions created
	 */
	public abstract List<UUID> integrate() throws Exception;

	/**
	 * @return the name of a source configuration property in the component's property context
	 */
	protected String getComponentPropertyName(String property) {
		return "component/" + property; //-NLS-1$
	}

	protected boolean componentHasVersion(String versionName) {
		return getComponent().getVersion(versionName) != null;
	}

	/**
	 * @return the id of the new version
	 */
	protected UUID createVersion(String versionName) {
		return getComponent().createVersion(versionName).getId();
	}

	private Component getComponent() {
		return DeployConfigFactory.getInstance().getComponentForId(componentId);
	}
}
