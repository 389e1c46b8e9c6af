/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; a status that the
 * server can give, here one of a version.
 */
package com.urbancode.ds.subsys.deploy.status;

public class Status {

	public enum StatusType {
		VERSION
	}

	private final StatusType type;
	private final String name;

	Status(StatusType type, String name) {
		this.type = type;
		this.name = name;
	}

	public StatusType getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
