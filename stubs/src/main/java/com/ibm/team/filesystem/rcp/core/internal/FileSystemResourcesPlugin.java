/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The team client's workbench plug-in: the repository workspaces the user works in, over the
 * repository workspaces kept in memory (com.ibm.team.scm.client.Workspace).
 */
package com.ibm.team.filesystem.rcp.core.internal;

import com.ibm.team.filesystem.rcp.core.internal.changes.ComponentSyncModel;
import com.ibm.team.filesystem.rcp.core.internal.changes.IActiveWorkspaceManager;
import com.ibm.team.filesystem.rcp.core.internal.changes.ICollaboration;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.Workspace;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IContextHandle;
import com.ibm.team.scm.common.IFlowEntry;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class FileSystemResourcesPlugin {

	private static final ComponentSyncModel SYNC_MODEL = new ComponentSyncModel();

	private static final IActiveWorkspaceManager ACTIVE_WORKSPACES = new IActiveWorkspaceManager() {
		public ICollaboration getComponentCollaboration(IWorkspaceHandle workspace, IComponentHandle component, IProgressMonitor monitor) throws TeamRepositoryException {
			final IContextHandle target = ((Workspace) workspace).getFlowTarget(component);
			return () -> target;
		}

		public ICollaboration getWorkspaceCollaboration(IWorkspaceHandle workspace, IProgressMonitor monitor) {
			final IFlowEntry flow = ((Workspace) workspace).getFlowTable().getDefaultDeliverFlow();
			return () -> flow == null ? null : (IContextHandle) flow.getFlowNode();
		}

		public void setComponentCollaboration(IWorkspaceHandle workspace, List<IComponentHandle> components, IWorkspaceConnection target, boolean save, IProgressMonitor monitor) throws TeamRepositoryException {
			for (IComponentHandle component : components) {
				((Workspace) workspace).setFlowTarget(component, target.getResolvedWorkspace());
			}
		}

		public void activate(IWorkspaceHandle workspace) {
			// no views here to show it in
		}
	};

	public static IActiveWorkspaceManager getActiveWorkspaceManager() {
		return ACTIVE_WORKSPACES;
	}

	public static ComponentSyncModel getComponentSyncModel() {
		return SYNC_MODEL;
	}
}
