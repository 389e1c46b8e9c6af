/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A file or folder of a component, as fetched.
 */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItem;

public interface IVersionable extends IItem, IVersionableHandle {

	String getName();
}
