/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A project area: a project and its process on the team server.
 */
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IItem;

public interface IProjectArea extends IItem, IProjectAreaHandle {

	/** The property holding the id. */
	String ITEM_ID_PROPERTY = "itemId"; //$NON-NLS-1$

	String getName();
}
