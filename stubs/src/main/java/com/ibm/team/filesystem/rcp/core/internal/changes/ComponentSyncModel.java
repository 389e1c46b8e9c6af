/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The synchronization state of the loaded components.
 */
package com.ibm.team.filesystem.rcp.core.internal.changes;

import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.scm.client.IWorkspaceConnection;

public class ComponentSyncModel {

	public ILocalSynchronizationManager getLocalSynchronizationManager() {
		return (workspace, component) -> FileSystemCore.getSharingManager().isShared(workspace, component);
	}

	public IComponentSyncManager getComponentSyncManager() {
		return new IComponentSyncManager() {
			// no synchronization views here to tell
			public void loading(IWorkspaceConnection workspace) {
			}

			public void loadingDone(IWorkspaceConnection workspace) {
			}
		};
	}
}
