/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Loads folders of a component of a repository workspace into a sandbox, sharing them.
 */
package com.ibm.team.filesystem.client.operations;

import com.ibm.team.filesystem.client.IRelativeLocation;
import com.ibm.team.filesystem.client.ISandbox;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IVersionableHandle;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ILoadOperation {

	void requestLoad(ISandbox sandbox, IRelativeLocation location, IWorkspaceConnection workspace, IComponentHandle component, Collection<? extends IVersionableHandle> folders);

	void setEclipseSpecificLoadOptions(int options);

	void run(IProgressMonitor monitor) throws TeamRepositoryException;
}
