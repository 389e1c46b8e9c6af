/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The path of a file or folder: the folders from the component root down to it.
 */
package com.ibm.team.scm.common.dto;

import java.util.List;

public interface IAncestorReport {

	/**
	 * @return the root, the folders and the item itself (INameItemPair)
	 */
	List getNameItemPairs();
}
