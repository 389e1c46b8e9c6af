/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Finds the connection to a team server by its URI.
 */
package com.ibm.team.filesystem.client.internal;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamPlatform;

public interface IRepositoryResolver {

	/** Finds the connections the team client holds. */
	IRepositoryResolver DEFAULT = uri -> TeamPlatform.getTeamRepositoryService().getTeamRepository(uri);

	ITeamRepository getTeamRepository(String uri);
}
