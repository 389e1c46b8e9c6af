/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A change set: changes to files and folders of one component, with a comment.
 */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItem;

import java.util.List;

public interface IChangeSet extends IItem, IChangeSetHandle {

	/** The property holding the changes. */
	String CHANGES_PROPERTY = "changes"; //$NON-NLS-1$

	String getComment();

	/**
	 * @return the changes (IChange)
	 */
	List changes();
}
