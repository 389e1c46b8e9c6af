/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The flows of a repository workspace or stream kept in memory.
 */
package com.ibm.team.scm.client;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.scm.common.IFlowEntry;
import com.ibm.team.scm.common.IFlowNodeHandle;
import com.ibm.team.scm.common.IFlowTable;

import java.util.ArrayList;
import java.util.List;

public class FlowTable implements IFlowTable {

	private final List<IFlowEntry> deliverTargets = new ArrayList<IFlowEntry>();
	private final List<IFlowEntry> acceptSources = new ArrayList<IFlowEntry>();
	private IFlowEntry defaultDeliverFlow;

	public IFlowEntry getDefaultDeliverFlow() {
		return defaultDeliverFlow;
	}

	public List deliverTargets() {
		return new ArrayList<IFlowEntry>(deliverTargets);
	}

	public List acceptSources() {
		return new ArrayList<IFlowEntry>(acceptSources);
	}

	public IFlowTable getWorkingCopy() {
		FlowTable copy = new FlowTable();
		copy.deliverTargets.addAll(deliverTargets);
		copy.acceptSources.addAll(acceptSources);
		copy.defaultDeliverFlow = defaultDeliverFlow;
		return copy;
	}

	public void addAcceptFlow(IFlowNodeHandle node, UUID repositoryId, String repositoryURI, List scopedComponents, String description) {
		acceptSources.add(() -> node);
	}

	/**
	 * Adds a flow delivered to the node, the default one when asked or when it is the first.
	 */
	public void addDeliverFlow(IFlowNodeHandle node, boolean makeDefault) {
		IFlowEntry entry = () -> node;
		deliverTargets.add(entry);
		if (makeDefault || defaultDeliverFlow == null) {
			defaultDeliverFlow = entry;
		}
	}
}
