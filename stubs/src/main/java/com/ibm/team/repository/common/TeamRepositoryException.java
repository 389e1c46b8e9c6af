/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * An error of the team server or of the connection to it.
 */
package com.ibm.team.repository.common;

public class TeamRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public TeamRepositoryException(String message) {
		super(message);
	}

	public TeamRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
