/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * What points at a change set.
 */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItemHandle;

public interface IChangeSetHandle extends IItemHandle {
}
