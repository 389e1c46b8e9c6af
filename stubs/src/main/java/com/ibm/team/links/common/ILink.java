/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A link between two items, such as a change set and a work item.
 */
package com.ibm.team.links.common;

import com.ibm.team.repository.common.IItemHandle;

public interface ILink {

	/**
	 * @return the item linked to
	 */
	IItemHandle getTarget();
}
