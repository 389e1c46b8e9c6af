/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Decides what a load does about folders that are shared already. By default it leaves the shares
 * that are there.
 */
package com.ibm.team.filesystem.client.operations;

import java.util.Collection;

public class LoadDilemmaHandler {

	/** Go on with the load. */
	public static final int CONTINUE = 0;
	/** Stop the load. */
	public static final int CANCEL = 1;

	public int collision(Collection<ICollision> collisions, Collection<IRemovedShare> removes, Collection<IShareOutOfSync> outOfSync) {
		for (ICollision collision : collisions) {
			collision.setLoadLocation(null);
		}
		return CONTINUE;
	}
}
