/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The repository workspaces the user works in and the streams they deliver to.
 */
package com.ibm.team.filesystem.rcp.core.internal.changes;

import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IActiveWorkspaceManager {

	/**
	 * @return the stream the component of the repository workspace delivers to when it is not the
	 *         workspace's one
	 */
	ICollaboration getComponentCollaboration(IWorkspaceHandle workspace, IComponentHandle component, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @return the stream the repository workspace delivers to by default
	 */
	ICollaboration getWorkspaceCollaboration(IWorkspaceHandle workspace, IProgressMonitor monitor) throws TeamRepositoryException;

	void setComponentCollaboration(IWorkspaceHandle workspace, List<IComponentHandle> components, IWorkspaceConnection target, boolean save, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * Shows the repository workspace among those the user works in.
	 */
	void activate(IWorkspaceHandle workspace);
}
