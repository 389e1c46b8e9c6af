/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The work item client, reduced to the work item the user works on.
 */
package com.ibm.team.workitem.rcp.core;

import com.ibm.team.workitem.common.model.IWorkItemHandle;

public class ClientModel {

	/** Which work item the user works on. */
	public static class WorkItemActivationManager {
		/**
		 * @return the work item the user works on, or null: none here, as no user works in the
		 *         work item views
		 */
		public IWorkItemHandle getActiveWorkItem() {
			return null;
		}
	}

	private static final WorkItemActivationManager ACTIVATION = new WorkItemActivationManager();

	public static WorkItemActivationManager getWorkItemActivationManager() {
		return ACTIVATION;
	}
}
