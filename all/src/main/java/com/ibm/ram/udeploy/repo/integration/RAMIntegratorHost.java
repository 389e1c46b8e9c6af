package com.ibm.ram.udeploy.repo.integration;

import com.urbancode.ds.subsys.deploy.config.Component;
import com.urbancode.ds.subsys.deploy.config.DeployConfigFactory;
import com.urbancode.ds.subsys.deploy.config.Version;

import java.util.UUID;

/**
 * Does the deployment server's part for a component whose versions come from the repository: sets
 * up the component's source configuration, lets the integrator import the asset's latest versions
 * (which also mirrors the asset states as version statuses) and prints the component's versions.
 * <p>
 * Arguments: repository URL, user, password, asset GUID, and optionally how many versions to
 * import (default 1) and "vfs" to store the versions' files in the server's file store.
 */
public class RAMIntegratorHost {

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("Arguments: url user password guid [count] [vfs]"); //$NON-NLS-1$
			System.exit(2);
		}
		Component component = new Component("RAM", args.length > 5 && "vfs".equals(args[5])); //$NON-NLS-1$ //$NON-NLS-2$
		component.setProperty("repoUrl", args[0]); //$NON-NLS-1$
		component.setProperty("user", args[1]); //$NON-NLS-1$
		component.setProperty("password", args[2]); //$NON-NLS-1$
		component.setProperty("guid", args[3]); //$NON-NLS-1$
		component.setProperty("copyCount", args.length > 4 ? args[4] : "1"); //$NON-NLS-1$ //$NON-NLS-2$
		DeployConfigFactory.getInstance().addComponent(component);

		for (UUID id : new RAMIntegrator(component.getId()).integrate()) {
			System.out.println("Imported version " + id); //$NON-NLS-1$
		}
		for (Version version : component.getActiveVersionList()) {
			System.out.println(version.getName() + " status=" + version.getLatestStatus() + " links=" + version.getLinks()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
