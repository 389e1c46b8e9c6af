/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A folder to load where another share already is.
 */
package com.ibm.team.filesystem.client.operations;

import java.util.Collection;

public interface ICollision {

	/**
	 * @return where the folder can be loaded (ILoadLocation)
	 */
	Collection getLocations();

	/**
	 * Loads the folder at the location; null leaves the share that is there.
	 */
	void setLoadLocation(ILoadLocation location);
}
