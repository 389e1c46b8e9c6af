/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The SCM client: the workspace manager of each team repository.
 */
package com.ibm.team.scm.client;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;

import java.util.Map;
import java.util.WeakHashMap;

public class SCMPlatform {

	private static final Map<ITeamRepository, IWorkspaceManager> MANAGERS = new WeakHashMap<ITeamRepository, IWorkspaceManager>();

	public static synchronized IWorkspaceManager getWorkspaceManager(ITeamRepository repository) {
		IWorkspaceManager manager = MANAGERS.get(repository);
		if (manager == null) {
			manager = new WorkspaceManager((TeamRepository) repository);
			MANAGERS.put(repository, manager);
		}
		return manager;
	}
}
