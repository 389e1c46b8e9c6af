/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * What of the repository workspaces is loaded on disk.
 */
package com.ibm.team.filesystem.rcp.core.internal.changes;

import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;

public interface ILocalSynchronizationManager {

	/**
	 * @return whether a folder is shared with the component of the repository workspace
	 */
	boolean isShared(IWorkspaceHandle workspace, IComponentHandle component);
}
