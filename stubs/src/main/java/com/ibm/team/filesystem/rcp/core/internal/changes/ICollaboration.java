/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The stream a repository workspace, or one of its components, delivers to.
 */
package com.ibm.team.filesystem.rcp.core.internal.changes;

import com.ibm.team.scm.common.IContextHandle;

public interface ICollaboration {

	/**
	 * @return the stream, or null when none is set
	 */
	IContextHandle getContextHandle();
}
