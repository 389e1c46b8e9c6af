/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Checks local changes in to their repository workspaces, one change set per component.
 */
package com.ibm.team.filesystem.client.operations;

import com.ibm.team.filesystem.client.ILocalChange;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IChangeSetHandle;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ICheckinOperation {

	/**
	 * @param changeSets the change sets to check in to; null for new ones
	 */
	void requestCheckin(ILocalChange[] changes, IChangeSetHandle[] changeSets, String description, IProgressMonitor monitor);

	void run(IProgressMonitor monitor) throws TeamRepositoryException;
}
