/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The flows of a repository workspace or stream: where it delivers to and accepts from.
 */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.UUID;

import java.util.List;

public interface IFlowTable {

	/**
	 * @return the flow changes are delivered by when no other is named, or null
	 */
	IFlowEntry getDefaultDeliverFlow();

	/**
	 * @return the flows delivered to (IFlowEntry)
	 */
	List deliverTargets();

	/**
	 * @return the flows accepted from (IFlowEntry)
	 */
	List acceptSources();

	/**
	 * @return a copy to change and set back
	 */
	IFlowTable getWorkingCopy();

	/**
	 * Adds a flow accepted from the node, of the repository of the id and URI (null: this one),
	 * for the components (empty: all).
	 */
	void addAcceptFlow(IFlowNodeHandle node, UUID repositoryId, String repositoryURI, List scopedComponents, String description);
}
