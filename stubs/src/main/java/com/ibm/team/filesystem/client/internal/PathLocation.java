/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A location on disk.
 */
package com.ibm.team.filesystem.client.internal;

import org.eclipse.core.runtime.IPath;

public class PathLocation {

	private final IPath path;

	public PathLocation(IPath path) {
		this.path = path;
	}

	public IPath getPath() {
		return path;
	}
}
