/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A change made on disk to a shared file that is not checked in yet.
 */
package com.ibm.team.filesystem.client;

public interface ILocalChange {

	int NO_CHANGE = 0;
	int ADDITION = 1;
	int CONTENT_CHANGE = 2;
	int DELETION = 4;

	int getType();

	IRelativeLocation getOriginalPath();

	IRelativeLocation getResultingPath();
}
