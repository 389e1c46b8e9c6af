/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A repository workspace or a stream.
 */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IAuditableHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.Item;

public interface IWorkspace extends IItem, IWorkspaceHandle {

	IItemType ITEM_TYPE = Item.TYPE;

	/** The property telling whether it is a stream. */
	String STREAM_PROPERTY = "stream"; //$NON-NLS-1$

	String getName();

	boolean isStream();

	/**
	 * @return the user, team area or project area it belongs to
	 */
	IAuditableHandle getOwner();
}
