/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A path relative to a sandbox.
 */
package com.ibm.team.filesystem.client.internal;

import com.ibm.team.filesystem.client.IRelativeLocation;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class RelativeLocation implements IRelativeLocation {

	private final String path;

	public RelativeLocation(String path) {
		this.path = path;
	}

	public IPath toPath() {
		return new Path(path);
	}
}
