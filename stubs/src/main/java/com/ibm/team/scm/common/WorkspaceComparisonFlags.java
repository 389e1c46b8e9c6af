/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * What a comparison of two repository workspaces or streams takes into account.
 */
package com.ibm.team.scm.common;

public class WorkspaceComparisonFlags {

	public static final int CHANGE_SET_COMPARISON_ONLY = 1;
	public static final int INCLUDE_BASELINE_INFO = 2;
}
