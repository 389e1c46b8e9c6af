/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A component: a tree of folders and files that workspaces and streams hold.
 */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItem;

public interface IComponent extends IItem, IComponentHandle {

	String getName();
}
