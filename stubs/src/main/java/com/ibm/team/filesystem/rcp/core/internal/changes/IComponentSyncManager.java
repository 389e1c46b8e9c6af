/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Tells the synchronization views when components are being loaded.
 */
package com.ibm.team.filesystem.rcp.core.internal.changes;

import com.ibm.team.scm.client.IWorkspaceConnection;

public interface IComponentSyncManager {

	void loading(IWorkspaceConnection workspace);

	void loadingDone(IWorkspaceConnection workspace);
}
