/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A connection to a team server.
 */
package com.ibm.team.repository.client;

import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ITeamRepository {

	String getRepositoryURI();

	/**
	 * @return the server's URI and the other URIs it is known by
	 */
	Collection<String> getAliasRepositoryURIs();

	boolean loggedIn();

	void login(IProgressMonitor monitor) throws TeamRepositoryException;

	IItemManager itemManager();

	/**
	 * @return the client library of the type for this connection, or null
	 */
	Object getClientLibrary(Class type);
}
