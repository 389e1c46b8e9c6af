package com.ibm.ram.problems.admin;

import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;

/**
 * A problems configuration of a community: which repository and entity type problems are
 * tracked in, the queries defined on it, and the users and groups who may use it.
 */
public interface ProblemsConfig extends ClearQuestConfig {

	public int getId();

	public String getName();

	public String getDescription();

	public int getTeamId();

	public int[] getUsersWithAccessIds();

	public void giveUserAccess(User user);

	public void takeUsersAccess(User user);

	public UserGroup[] getUserGroupsWithAccess();

	public void giveUserGroupAccess(UserGroup role);

	public void takeUserGroupsAccess(UserGroup userGroup);

	public ProblemTrackingQueryConfig[] getProblemTrackingQueryConfigs();
}
