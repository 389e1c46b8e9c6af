/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The repository workspaces, streams and components of a team repository.
 */
package com.ibm.team.scm.client;

import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.common.IAuditableHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IChangeSet;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IWorkspaceHandle;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IWorkspaceManager {

	IWorkspaceConnection createStream(IProcessAreaHandle owner, String name, String description, IProgressMonitor monitor) throws TeamRepositoryException;

	IWorkspaceConnection createWorkspace(IAuditableHandle owner, String name, String description, IProgressMonitor monitor) throws TeamRepositoryException;

	IComponent createComponent(String name, IAuditableHandle owner, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @throws com.ibm.team.repository.common.ItemNotFoundException when there is no such
	 *             repository workspace or stream
	 */
	IWorkspaceConnection getWorkspaceConnection(IWorkspaceHandle handle, IProgressMonitor monitor) throws TeamRepositoryException;

	IBaselineConnection getBaselineConnection(IBaseline baseline, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * Finds repository workspaces, streams or both by name; "%" in the pattern stands for any text.
	 */
	IItemQueryPage findWorkspacesByName(String namePattern, boolean workspaces, boolean streams, boolean ignoreCase, int maxResults, IProgressMonitor monitor) throws TeamRepositoryException;

	IVersionableManager versionableManager();

	void setComment(IChangeSet changeSet, String comment, IProgressMonitor monitor) throws TeamRepositoryException;
}
