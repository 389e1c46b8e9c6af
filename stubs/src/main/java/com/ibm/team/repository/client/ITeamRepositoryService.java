/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The connections to team servers.
 */
package com.ibm.team.repository.client;

public interface ITeamRepositoryService {

	/**
	 * @return the connection to the server of the URI, or null
	 */
	ITeamRepository getTeamRepository(String uri);

	ITeamRepository[] getTeamRepositories();

	/**
	 * Adds a connection to the server of the URI, not logged in.
	 */
	ITeamRepository addTeamRepository(String uri);
}
