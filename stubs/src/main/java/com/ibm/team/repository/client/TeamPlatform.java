/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The team client, holding the connections to team servers.
 */
package com.ibm.team.repository.client;

import java.util.ArrayList;
import java.util.List;

public class TeamPlatform {

	private static final ITeamRepositoryService SERVICE = new ITeamRepositoryService() {
		private final List<ITeamRepository> repositories = new ArrayList<ITeamRepository>();

		public synchronized ITeamRepository getTeamRepository(String uri) {
			for (ITeamRepository repository : repositories) {
				if (repository.getAliasRepositoryURIs().contains(uri)) {
					return repository;
				}
			}
			return null;
		}

		public synchronized ITeamRepository[] getTeamRepositories() {
			return repositories.toArray(new ITeamRepository[repositories.size()]);
		}

		public synchronized ITeamRepository addTeamRepository(String uri) {
			ITeamRepository repository = getTeamRepository(uri);
			if (repository == null) {
				repository = new TeamRepository(uri);
				repositories.add(repository);
			}
			return repository;
		}
	};

	public static ITeamRepositoryService getTeamRepositoryService() {
		return SERVICE;
	}
}
