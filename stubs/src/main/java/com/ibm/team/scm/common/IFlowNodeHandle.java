/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * What points at a repository workspace or stream that changes flow to or from.
 */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItemHandle;

public interface IFlowNodeHandle extends IItemHandle {
}
