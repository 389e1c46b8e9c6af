/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A baseline, as a repository workspace or stream sees it.
 */
package com.ibm.team.scm.client;

import com.ibm.team.scm.common.IBaseline;

public interface IBaselineConnection {

	/**
	 * @return the number the repository gave the baseline
	 */
	int getId();

	IBaseline getBaseline();
}
