/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * What points at a project area.
 */
package com.ibm.team.process.common;

public interface IProjectAreaHandle extends IProcessAreaHandle {
}
