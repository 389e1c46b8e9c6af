/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Where a shared resource is kept: the repository workspace, the component and the server.
 */
package com.ibm.team.filesystem.client;

import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IContextHandle;

public interface ISharingDescriptor {

	/**
	 * @return whether the share is of a repository workspace (rather than of nothing yet)
	 */
	boolean associatedWithWorkspace();

	IContextHandle getConnectionHandle();

	IComponentHandle getComponent();

	String getComponentName();

	String getRepositoryUri();
}
