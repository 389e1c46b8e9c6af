/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A path relative to a sandbox.
 */
package com.ibm.team.filesystem.client;

import org.eclipse.core.runtime.IPath;

public interface IRelativeLocation {

	IPath toPath();
}
