/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The project areas and team areas kept in memory.
 */
package com.ibm.team.process.common;

import com.ibm.team.repository.common.Item;

public abstract class ProcessArea extends Item {

	private final String name;

	ProcessArea(String name) {
		this.name = name;
	}

	public static IProjectArea createProjectArea(String name) {
		return new ProjectArea(name);
	}

	public static ITeamArea createTeamArea(String name, IProjectAreaHandle projectArea) {
		return new TeamArea(name, projectArea);
	}

	public String getName() {
		return name;
	}

	private static class ProjectArea extends ProcessArea implements IProjectArea {
		ProjectArea(String name) {
			super(name);
		}
	}

	private static class TeamArea extends ProcessArea implements ITeamArea {
		private final IProjectAreaHandle projectArea;

		TeamArea(String name, IProjectAreaHandle projectArea) {
			super(name);
			this.projectArea = projectArea;
		}

		public IProjectAreaHandle getProjectArea() {
			return projectArea;
		}
	}
}
