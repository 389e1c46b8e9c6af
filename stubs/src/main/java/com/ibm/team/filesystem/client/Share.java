/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A folder shared with a component of a repository workspace, kept in memory.
 */
package com.ibm.team.filesystem.client;

import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IContextHandle;

import org.eclipse.core.runtime.IPath;

public class Share implements ISharingDescriptor {

	final IPath root;
	final IWorkspaceConnection workspace;
	final IComponent component;
	final ISandbox sandbox;

	Share(IPath root, IWorkspaceConnection workspace, IComponent component, ISandbox sandbox) {
		this.root = root;
		this.workspace = workspace;
		this.component = component;
		this.sandbox = sandbox;
	}

	public ISharingDescriptor getSharingDescriptor() {
		return this;
	}

	public boolean associatedWithWorkspace() {
		return workspace != null;
	}

	public IContextHandle getConnectionHandle() {
		return workspace.getContextHandle();
	}

	public IComponentHandle getComponent() {
		return component;
	}

	public String getComponentName() {
		return component.getName();
	}

	public String getRepositoryUri() {
		return workspace.teamRepository().getRepositoryURI();
	}
}
