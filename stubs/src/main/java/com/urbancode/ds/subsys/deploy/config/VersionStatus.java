/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; a status given to a
 * component version.
 */
package com.urbancode.ds.subsys.deploy.config;

import com.urbancode.ds.subsys.deploy.status.Status;

public class VersionStatus {

	private final Status status;

	VersionStatus(Status status) {
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return status.getName();
	}
}
