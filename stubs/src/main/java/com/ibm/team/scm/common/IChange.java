/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A change of one file or folder.
 */
package com.ibm.team.scm.common;

public interface IChange {

	/**
	 * @return the file or folder changed
	 */
	IVersionableHandle item();
}
