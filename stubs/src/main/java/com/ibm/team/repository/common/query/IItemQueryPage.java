/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * One page of the items a query found.
 */
package com.ibm.team.repository.common.query;

import com.ibm.team.repository.common.IItemHandle;

public interface IItemQueryPage {

	IItemHandle[] handlesAsArray();

	/**
	 * @return whether more items were found than this page holds
	 */
	boolean hasNext();
}
