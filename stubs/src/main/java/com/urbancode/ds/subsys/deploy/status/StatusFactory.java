/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; the statuses the
 * server knows, kept in memory.
 */
package com.urbancode.ds.subsys.deploy.status;

import java.util.ArrayList;
import java.util.List;

public class StatusFactory {

	private static final StatusFactory INSTANCE = new StatusFactory();

	private final List<Status> statuses = new ArrayList<Status>();

	public static StatusFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the version status of the name, or null when there is none
	 */
	public synchronized Status getVersionStatus(String name) {
		for (Status status : statuses) {
			if (status.getType() == Status.StatusType.VERSION && status.getName().equals(name)) {
				return status;
			}
		}
		return null;
	}

	public synchronized Status createStatus(Status.StatusType type, String name) {
		Status status = new Status(type, name);
		statuses.add(status);
		return status;
	}
}
