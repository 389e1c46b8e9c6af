/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A team area: a team of a project area.
 */
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IItem;

public interface ITeamArea extends IItem, ITeamAreaHandle {

	String getName();

	IProjectAreaHandle getProjectArea();
}
