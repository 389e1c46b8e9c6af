/*
 * Declares the administration calls over three nested kinds of configuration: repository
 * configurations listed per ResourceGroup, problems configurations listed per group or fetched by
 * int id, and query configurations fetched through their ProblemsConfig or by group. Every call
 * except validateProblemTrackingRepoConfig reports failures as ProblemException; that one throws
 * plain Exception, so its callers need a wider catch.
 */
package com.ibm.ram.problems.admin;

import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;

/**
 * Administration of the problem-tracking repository, problems and query configurations of the
 * communities.
 */
public interface ProblemTrackingAdminService {

	public ProblemTrackingRepoConfig[] fetchAllProblemTrackingRepoConfigs(ResourceGroup group) throws ProblemException;

	/**
	 * Unlike deleteProblemsConfig and deleteProblemTrackingQueryConfig, the repository delete also
	 * takes the ResourceGroup the configuration is listed under.
	 */
	public void deleteRepo(ResourceGroup group, ProblemTrackingRepoConfig config) throws ProblemException;

	public ProblemTrackingRepoConfig fetchProblemTrackingRepoConfigById(int id) throws ProblemException;

	public void deleteProblemsConfig(ProblemsConfig config) throws ProblemException;

	public ProblemsConfig[] fetchAllProblemsConfigs(ResourceGroup group) throws ProblemException;

	public ProblemsConfig[] fetchAllProblemsConfigs(ResourceGroup group, IUser user) throws ProblemException;

	public ProblemsConfig fetchProblemsConfigById(int id) throws ProblemException;

	/**
	 * Takes any ClearQuestConfig, so a ProblemsConfig, which extends it, can be passed directly.
	 */
	public ProblemsConfigFieldDef[] fetchAllFieldDefs(ClearQuestConfig config) throws ProblemException;

	public void storeProblemTrackingQueryConfigs(Forum forum) throws ProblemException;

	public ProblemsConfig storeProblemConfigChanges(ProblemsConfig config) throws ProblemException;

	public ProblemTrackingRepoConfig storeProblemTrackingRepoConfigChanges(ProblemTrackingRepoConfig config) throws ProblemException;

	public void validateProblemTrackingRepoConfig(ProblemTrackingRepoConfig config) throws Exception;

	public void deleteProblemTrackingQueryConfig(ProblemTrackingQueryConfig config) throws ProblemException;

	public ProblemTrackingQueryConfig[] fetchAllProblemTrackingQueryConfig(ProblemsConfig problemsConfig) throws ProblemException;

	public ProblemTrackingQueryConfig fetchProblemTrackingQueryConfigById(ProblemsConfig problemsConfig, int id) throws ProblemException;

	/**
	 * Stores a whole array of query configurations for one problems configuration in a single
	 * call, whereas the Forum overload takes no query array.
	 */
	public void storeProblemTrackingQueryConfigs(ProblemsConfig problemsConfig, ProblemTrackingQueryConfig[] queryConfigs) throws ProblemException;

	public ProblemTrackingQueryConfig storeProblemQueryConfigChanges(ProblemTrackingQueryConfig config) throws ProblemException;

	public ProblemTrackingQueryConfig[] fetchAllProblemTrackingQueryConfig(ResourceGroup group) throws ProblemException;

	/**
	 * Users are read back as int ids but written as User objects, so a caller holding only ids
	 * must get User instances before calling updateUsersWhoCanAccessConfig.
	 */
	public int[] fetchAllUseridsForConfig(ProblemsConfig config) throws ProblemException;

	public void updateUsersWhoCanAccessConfig(ProblemsConfig config, User[] users) throws ProblemException;

	/**
	 * Returns UserGroup objects, not int ids.
	 */
	public UserGroup[] fetchAllUserGroupIdsForConfig(ProblemsConfig config) throws ProblemException;
}
