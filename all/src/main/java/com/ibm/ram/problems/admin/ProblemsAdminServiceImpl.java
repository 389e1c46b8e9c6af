/*
 * Converts the repository's SDO records for problem-tracking repositories, configurations, queries
 * and forum-query links into admin config objects, and writes edited configs back. Each public
 * method gets an IRepositoryAccess from its factory and loads a RAMDataRoot by id or teamspace. It
 * then either converts the root's contents through createRepoConfig and the createConfig
 * overloads, or edits the SDO graph and submits the root with applyProblemTrackingUpdates or
 * applyDiscussionChanges. The bulk store methods share one reconcile pattern: they flag matching
 * records, update them, create SDOs for unmatched ids, delete unflagged records in reverse index
 * order, then append the new ones. When a new record must point at an existing parent, it gets a
 * placeholder parent that carries only the id, attached between AddToRootSwitch.stopLogging and
 * startLogging.
 */
package com.ibm.ram.problems.admin;

import com.ibm.ram.ccmdb.CCMDBTeamConfig;
import com.ibm.ram.defects.cq.CQQueryConfig;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.bugzilla.BugzillaAdminTeamConfig;
import com.ibm.ram.problems.cq.CQAdminTeamConfig;
import com.ibm.ram.problems.custom.CustomReviewAdminTeamConfig;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.sdo.AddToRootSwitch;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingQueryForum;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Problems Admin Service Impl.
 */
public class ProblemsAdminServiceImpl implements ProblemSDOConstants,
		ProblemsAdminService {

	/**
	 * One logger shared by every static method of the class; no other static state is kept, and
	 * each call fetches its repository access afresh.
	 */
	private static Logger logger = org.apache.log4j.Logger
			.getLogger(ProblemsAdminServiceImpl.class);

	/**
	 * Calls the logger only when debug is enabled; every caller passes a constant string.
	 */
	private static void debug(String message) {
		if (logger.isDebugEnabled())
			logger.debug(message);
	}

	/**
	 * Load the defect repo configs associated with the specified teamspace.
	 * 
	 * @param teamspaceId
	 * @return ProblemTrackingRepoConfig[]
	 */
	public static ProblemTrackingRepoConfig[] loadDefectRepoConfigs(int teamspaceId)
			throws ProblemException {
		// The repository access comes from the factory on every call; the class keeps no reference
		// to it between calls.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - getProblemTrackingRepositoriesByTeamspace");
		// The returned root holds every repository of the teamspace, and the same query is reused
		// below to read configurations and queries.
		RAMDataRoot root = REPOSITORY
				.getProblemTrackingRepositoriesByTeamspace(teamspaceId);
		final List repos = root.getProblemTrackingRepositories();
		// The array is sized to the repository list, so a teamspace with no repositories yields an
		// empty array, not null.
		final ProblemTrackingRepoConfig[] ret = new ProblemTrackingRepoConfig[repos.size()];

		for (int i = 0; i < repos.size(); i++) {
			ProblemTrackingRepository sdoRepo = (ProblemTrackingRepository) repos.get(i);
			// loadConfigs is true, so each repository config comes back with its ProblemsConfigs
			// already attached.
			ret[i] = createRepoConfig(sdoRepo, true);
		}

		return ret;
	}

	/**
	 * Load the defect repo config associated with the config id.
	 * 
	 * @param configId
	 * 
	 * @return ProblemTrackingRepoConfig
	 */
	public static ProblemTrackingRepoConfig loadDefectRepoConfig(int configId)
			throws ProblemException,
			IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - getProblemTrackingRepositoryById");
		// Only the first repository in the root is converted; if the list is empty, get(0) throws
		// IndexOutOfBoundsException.
		RAMDataRoot root = REPOSITORY
				.getProblemTrackingRepositoryById(configId);
		final List repos = root.getProblemTrackingRepositories();
		final ProblemTrackingRepository sdoRepo = (ProblemTrackingRepository) repos
				.get(0);
		// Passes loadConfigs false, so the single repository is returned without its
		// ProblemsConfigs.
		return createRepoConfig(sdoRepo, false);
	}

	/**
	 * Builds the admin-side repository config: maps the stored connection type to a
	 * ConnectionType, chooses the matching AdminTeamConfig subclass, which parses the metadata
	 * string, and copies the id. With loadConfigs, it also converts every child configuration.
	 */
	private static ProblemTrackingRepoConfig createRepoConfig(ProblemTrackingRepository sdoRepo,
			boolean loadConfigs) throws ProblemException {

		// The stored connection_type is the number written by the repository updateSDO, which
		// stores ConnectionType.ordinal(), and getConnectionType maps that number back to the
		// enum.
		ConnectionType ctype = ProblemTrackingAdminServiceFactory.soleInstance.getConnectionType(sdoRepo
				.getConnection_type());
		String metadata = sdoRepo.getMetadata();
		AdminTeamConfig ret = null;

		switch (ctype) {
		case ClearQuest: {
			ret = new CQAdminTeamConfig(metadata);
			break;
		}
		case Bugzilla: {
			ret = new BugzillaAdminTeamConfig(metadata);
			break;
		}
		case WSRR: {
			ret = new WSRRAdminTeamConfig(metadata);
			break;
		}
		case CCMDB: {
			ret = new CCMDBTeamConfig(metadata);
			break;
		}
		case CUSTOM_REVIEW:{
			ret = new CustomReviewAdminTeamConfig(metadata);
			break;
		}
		// Any type outside the five handled cases stops the conversion; the message carries the
		// raw metadata to identify the repository.
		default: {
			throw new ProblemException(
					"Unknown Problem Tracking Repository Type " + ctype
					+ " for repository " + sdoRepo.getMetadata());
		}
		}
		// The SDO id is copied so that a later store can match this object to its row; configs
		// never saved carry -1 instead.
		ret.setId(sdoRepo.getId());

		if (loadConfigs) {
			List configs = sdoRepo.getConfigurations();
			ProblemsConfig[] configArray = new ProblemsConfig[configs.size()];

			for (int j = 0; j < configs.size(); j++) {
				ProblemTrackingConfiguration sdoConfig = (ProblemTrackingConfiguration) configs
				.get(j);
				// Each child is built with setRepo true, which calls createRepoConfig with
				// loadConfigs false. The nesting therefore stops one level down instead of
				// recursing repository, config, repository.
				configArray[j] = createConfig(sdoConfig, true, true, false, true);
			}
			ret.setProblemsConfigs(configArray);
			// Both exits return the same object; the early return only ends the loadConfigs
			// branch.
			return ret;
		}

		return ret;

	}


	/**
	 * Load the ProblemsConfigs that are specified with teamspace.
	 * 
	 * @return ProblemsConfig[]
	 */
	public static ProblemsConfig[] loadProblemsConfigs(int teamspaceId)
	throws ProblemException {
		// Uses the same teamspace query as loadDefectRepoConfigs, but reads the configuration list
		// of the root rather than the repositories.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - getProblemTrackingRepositoriesByTeamspace");
		RAMDataRoot root = REPOSITORY
		.getProblemTrackingRepositoriesByTeamspace(teamspaceId);
		final List repos = root.getProblemTrackingConfigurations();
		final ProblemsConfig[] ret = new ProblemsConfig[repos.size()];

		for (int i = 0; i < repos.size(); i++) {
			ProblemTrackingConfiguration sdoRepo = (ProblemTrackingConfiguration) repos
			.get(i);
			// Each config is fully expanded: its repository is attached and its queries are
			// loaded.
			ret[i] = createConfig(sdoRepo, true, true, false, true);
		}

		return ret;
	}

	/**
	 * Short form used after a store: no repository and no queries, so the result holds only
	 * metadata, access lists and id.
	 */
	private static ProblemsConfig createConfig(
			ProblemTrackingConfiguration sdoConfig) throws ProblemException {
		return createConfig(sdoConfig, false, false, true, true);
	}

	/**
	 * Create a Problems Config from the underlying SDO
	 * 
	 * @param sdoConfig
	 *            The underlying Problems Config SDO
	 * @param setRepo
	 *            Should the Repository object also be expanded? False if the
	 *            object is to be used as part of a heirarchy constrution
	 * @param loadQueries
	 *            Should the queries of this config be loaded as well?
	 * @param loadAssets
	 *            unused
	 * @param loadAssetIds
	 *            unused
	 * @return An expanded ProblemsConfig
	 */
	public static ProblemsConfig createConfig(
			ProblemTrackingConfiguration sdoConfig, boolean setRepo,
			boolean loadQueries, boolean loadAssets, boolean loadAssetIds
	) throws ProblemException {
		// Passes a null group, so the step that sets a teamspace on the repository config is
		// skipped.
		return createConfig(sdoConfig, null, setRepo, loadQueries, loadAssets, loadAssetIds);
	}

	/**
	 * Create a Problems Config from the underlying SDO
	 * 
	 * @param sdoConfig
	 *            The underlying Problems Config SDO
	 * @param group
	 *            teamspace to set on the repository config, may be null
	 * @param setRepo
	 *            Should the Repository object also be expanded? False if the
	 *            object is to be used as part of a heirarchy constrution
	 * @param loadQueries
	 *            Should the queries of this config be loaded as well?
	 * @param loadAssets
	 *            unused
	 * @param loadAssetIds
	 *            unused
	 * @return An expanded ProblemsConfig
	 */
	public static ProblemsConfig createConfig(
			ProblemTrackingConfiguration sdoConfig, ResourceGroup group, boolean setRepo,
			boolean loadQueries, boolean loadAssets, boolean loadAssetIds
	) throws ProblemException {
		// The ProblemsConfigImpl constructor parses the metadata string, the same text that
		// updateSDO writes from config.toString().
		ProblemsConfigImpl ret = new ProblemsConfigImpl(sdoConfig.getMetadata());

		// A repository read without its settings (a query that leaves its metadata out) is not
		// kept, so that getDefectRepoConfig loads the whole one.
		if (setRepo && sdoConfig.getProblemRepository() != null && sdoConfig.getProblemRepository().getMetadata() != null) {
			// loadConfigs false keeps the repository from reloading its configurations, which
			// would loop back into this method.
			ProblemTrackingRepoConfig repo = createRepoConfig(
					sdoConfig.getProblemRepository(), false);
			ret.setProblemTrackingRepoConfig(repo);
		}

		//copy over the user access list
		List usersMap = sdoConfig.getConfigUsers();
		// Each user mapping adds its user id in list order; duplicate mappings are passed on
		// unchanged.
		for (int i = 0; i < usersMap.size(); i++) {
			ProblemTrackingConfigurationUser userMap = (ProblemTrackingConfigurationUser) usersMap
			.get(i);
			ret.giveUserAccess(userMap.getUserId());
		}

		//if we have a group to associate with this then do so.
		if(group != null){
			((AdminTeamConfig)ret.getDefectRepoConfig()).setTeamspace(group);
		}


		//copy over the user group list
		List groupsMap = sdoConfig.getConfigUserGroups();
		// The groups array is index-aligned with groupsMap, so slot i always belongs to mapping i.
		UserGroup[] groups = new UserGroup[groupsMap.size()];			
		// The empty default means no teamspace lookup happens when the configuration has no group
		// mappings.
		List groupsList = Collections.EMPTY_LIST;

		// The try block only turns a missing resource group into a ProblemException; the other
		// lookups are outside it.
		try{
			if(!groupsMap.isEmpty()){
				// When group mappings exist, this needs a repository config with a teamspace, so
				// in practice setRepo or a non-null group must have supplied one.
				groupsList = ret.getDefectRepoConfig().getTeamspace().getUsergroups();
				if(groupsList.isEmpty()){
					// fall back to loading the user groups of the repository's group
					groupsList = IRepositoryAccess.FACTORY.getInstance()
						.getResourceGroup(sdoConfig.getProblemRepository().getGroupId(), true).getUsergroups();
				}
			}
		}catch(IRepositoryAccess.ResourceGroupNotFoundException e1){
			// The not-found cause is wrapped so that callers see only ProblemException.
			throw new ProblemException(e1);
		}

		// Copied to an array once, so the per-mapping search below does not go through the list
		// each time.
		UserGroup[] teamspaceGroups = (UserGroup[])groupsList.toArray(new UserGroup[groupsList.size()]);

		for (int i = 0; i < groupsMap.size(); i++) {
			ProblemTrackingConfigurationUserGroup groupMap = 
				(ProblemTrackingConfigurationUserGroup) groupsMap.get(i);
			
			// fill in a missing user group from the teamspace groups with the same id
			if (groupMap.getUsergroup() == null){
				// Linear search by group id; the first teamspace group with a matching id wins.
				for(int j = 0; j < teamspaceGroups.length; j++){
					if (teamspaceGroups[j].getId() == groupMap.getUserGroupId()){
						// This writes the found group into the SDO mapping itself, so later reads
						// of the same mapping object see it without a new lookup.
						groupMap.setUsergroup(teamspaceGroups[j]);
						// Setting j to the length ends the search after the first match, like a
						// break.
						j = teamspaceGroups.length;
					}
				}
			}

			// If no teamspace group matched, this slot stays null and is passed on as null.
			groups[i] = groupMap.getUsergroup();
		}
		// The id is set after the access lists, and before the queries are linked back to this
		// object.
		ret.setUserGroupsWithAccess(groups);
		ret.setId(sdoConfig.getId());
		
		if (loadQueries) {
			List queries = sdoConfig.getQueries();
			ProblemTrackingQueryConfig[] queryArray = new ProblemTrackingQueryConfig[queries.size()];

			for (int j = 0; j < queries.size(); j++) {
				ProblemTrackingQuery sdoQuery = (ProblemTrackingQuery) queries.get(j);
				// The connection type comes from the configuration's repository, so loadQueries
				// needs getProblemRepository to be non-null. Each query config is linked back to
				// ret right after it is built.
				queryArray[j] = createConfig(sdoQuery,ProblemTrackingAdminServiceFactory.soleInstance
						.getConnectionType(sdoConfig.getProblemRepository()
								.getConnection_type()));
				((ProblemTrackingQueryConfigImpl)queryArray[j]).setProblemsConfig(ret);
			}
			ret.setProblemTrackingQueryConfigs(queryArray);
			// Both exits return the same object; the early return only ends the loadQueries
			// branch.
			return ret;
		}

		return ret;


	}

	/**
	 * Load the ProblemsConfigs associated with the specified defect repoitory.
	 * 
	 * @return ProblemsConfig[]
	 */
	public static ProblemsConfig[] loadProblemsConfigs(ProblemTrackingRepoConfig repo) {
		// Loads every configuration of the repository's teamspace and keeps only those whose repo
		// id equals this repository's id.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		RAMDataRoot root = REPOSITORY
				.getProblemTrackingRepositoriesByTeamspace(repo.getTeamId());
		final List repos = root.getProblemTrackingConfigurations();
		final List ret = new ArrayList();

		for (int i = 0; i < repos.size(); i++) {
			ProblemTrackingConfiguration sdoRepo = (ProblemTrackingConfiguration) repos
			.get(i);
			// The match uses ids only, so the repo object passed in only needs its id and team id
			// set.
			if (repo.getId() == sdoRepo.getRepoId()) {
				ret.add(createConfig(sdoRepo, true, true, false, true));
			}
		}

		// Returns an empty array if the teamspace has no configuration for this repository.
		return (ProblemsConfig[]) ret.toArray(new ProblemsConfig[ret.size()]);
	}

	/**
	 * Load the ProblemsConfig associated with the specified id.
	 * 
	 * @return ProblemsConfig
	 */
	public static ProblemsConfig loadProblemsConfig(int id)
	throws IRepositoryAccess.ProblemTrackingConfigurationNotFoundException {
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();
		
		// The lookup throws ProblemTrackingConfigurationNotFoundException for an unknown id;
		// otherwise the first configuration in the root is used.
		RAMDataRoot root = REPOSITORY.getProblemTrackingConfigurationById(id);
		final List repos = root.getProblemTrackingConfigurations();
		final ProblemTrackingConfiguration sdoRepo = (ProblemTrackingConfiguration) repos
				.get(0);
		// Returns the fully expanded form, with the repository and queries attached.
		return createConfig(sdoRepo, true, true, false, false);

	}

	/**
	 * Get users who can access a problems config
	 * @param config
	 * @return ids of the users who can access
	 */
	public static int[] loadUsersWithAccess(ProblemsConfig config)
	throws ProblemException,
	IRepositoryAccess.ProblemTrackingConfigurationNotFoundException {
		// Reads the configuration's user mappings from a fresh root rather than from the config
		// object, so the ids reflect what is stored.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
				.getInstance();
		RAMDataRoot root = REPOSITORY
				.getProblemTrackingConfigurationById(config.getId());
		final List confToUserMappings = root
				.getProblemTrackingConfigurationUsers();
		final List ret = new ArrayList();

		for (int i = 0; i < confToUserMappings.size(); i++) {
			ProblemTrackingConfigurationUser configToUserMap = (ProblemTrackingConfigurationUser) confToUserMappings
					.get(i);
			// Only mappings whose configuration id equals this config's id are kept.
			if (configToUserMap.getPtrConfigId() == config.getId()) {
				ret.add(new Integer(configToUserMap.getUserId()));
			}
		}
		// Unboxes the collected ids in order; for example, mappings for users 5 and 9 on config 3
		// give the array {5, 9}.
		int[] results = new int[ret.size()];
		for (int i = 0; i < ret.size(); i++) {
			results[i] = ((Integer)ret.get(i)).intValue();
		}
		return results;
	}

	/**
	 * Same filter as loadUsersWithAccess, but returns each mapping's UserGroup object; a mapping
	 * without a loaded group adds a null entry.
	 */
	public static UserGroup[] loadUserGroupsWithAccess(ProblemsConfig config)
	throws ProblemException, IRepositoryAccess.ProblemTrackingConfigurationNotFoundException  {
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();
		RAMDataRoot root = REPOSITORY
		.getProblemTrackingConfigurationById(config.getId());
		final List confToGroupsMappings = root
		.getProblemTrackingConfigurationUserGroups();
		final List ret = new ArrayList();

		for (int i = 0; i < confToGroupsMappings.size(); i++) {
			ProblemTrackingConfigurationUserGroup configToUserGroupMap = (ProblemTrackingConfigurationUserGroup) confToGroupsMappings
			.get(i);
			if (configToUserGroupMap.getPtrConfigId() == config.getId()) {
				ret.add(configToUserGroupMap.getUsergroup());
			}
		}
		return (UserGroup[]) ret.toArray(new UserGroup[ret.size()]);
	}

	/**
	 * Does nothing.
	 * 
	 * @param config
	 *            ProblemsConfig
	 * @param asset
	 *            IAsset
	 */
	public static synchronized void updateProblemsConfigForAsset(
			ProblemsConfig config, IAsset asset)
	throws IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {

	}

	/**
	 * Save the users who can access this config.
	 * 
	 * @param config
	 *            ProblemsConfig
	 * @param users
	 *            User[]
	 */
	public static void updateUsersWhoCanAccessConfig(ProblemsConfig config,
			User[] users) throws ProblemException,
			IRepositoryAccess.ProblemTrackingConfigurationNotFoundException {
		// Replaces the stored user list with exactly the given users; nothing persists until
		// applyProblemTrackingUpdates runs on the same root.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();

		RAMDataRoot root = REPOSITORY.getProblemTrackingConfigurationById(config.getId());

		ProblemTrackingConfiguration sdoConfig = (ProblemTrackingConfiguration) root
				.getProblemTrackingConfigurations().get(0);
		// Only the ids of the User objects are used; for example, users with ids 2 and 6 become
		// {2, 6}.
		int[] userids = new int[users.length];
		for (int i = 0; i < users.length; i++) {
			userids[i] = users[i].getId();
		}
		internalUpdateUsersWhoCanAccessConfig(userids, root, sdoConfig);

		// The root carries the deletions and additions made by the reconcile step; they are sent
		// in one apply.
		REPOSITORY.applyProblemTrackingUpdates(root);
	}

	/**
	 * The user ids replace what is in the sdo currently
	 * 
	 * @param user
	 * @param root
	 * @param sdoConfig
	 */
	private static void internalUpdateUsersWhoCanAccessConfig(int[] user,
			RAMDataRoot root, ProblemTrackingConfiguration sdoConfig) {
		// This is the configuration's own mapping list. Any mapping of this configuration whose
		// user id is not in the array is deleted. An empty array deletes them
		// all.
		List sdoUsersMap = sdoConfig.getConfigUsers();

		//check for deletes
		boolean[] handled = new boolean[sdoUsersMap.size()];
		// handled[j] marks existing mapping j as still wanted; it stays index-aligned with
		// sdoUsersMap until the deletions run.
		for (int i = 0; i < handled.length; i++) {
			handled[i] = false;
		}

		List addList = new ArrayList();
		for (int i = 0; i < user.length; i++) {
			int id = user[i];
			boolean existed = false;
			// The inner loop does not stop at the first hit, so several stored mappings for the
			// same user are all flagged and kept.
			for (int j = 0; j < handled.length; j++) {
				ProblemTrackingConfigurationUser sdoUserMap = (ProblemTrackingConfigurationUser) sdoUsersMap
						.get(j);
				if (sdoUserMap.getUserId() == id) {
					existed = true;
					handled[j] = true;
				}
			}

			// For example, stored {4, 7} and wanted {7, 9}: 7 is flagged, 9 gets a new mapping and
			// 4 is deleted below. A wanted id listed twice but not yet stored gets two new
			// mappings.
			if (!existed) {
				ProblemTrackingConfigurationUser newMap = SDOFactory.eINSTANCE
						.createProblemTrackingConfigurationUser();
				// The new mapping is linked to its configuration before it is added to the root
				// list.
				newMap.setConfig(sdoConfig);
				newMap.setUserId(id);
				addList.add(newMap);
			}
		}

		// Deletes walk backwards because SDO delete() removes the object from its containing list,
		// and going from the end keeps the unvisited lower indices valid.
		for (int i = handled.length - 1; i >= 0; i--) {
			if (!handled[i]) {
				((DataObject) sdoUsersMap.get(i)).delete();
			}
		}

		// New mappings join the root only after the deletions, so they never shift the indices
		// that handled refers to.
		for (int i = 0; i < addList.size(); i++) {
			root.getProblemTrackingConfigurationUsers().add(addList.get(i));
		}

	}

	/**
	 * Save the UserGroups who can access this config.
	 * 
	 * @param config
	 *            ProblemsConfig
	 * @param userGroups
	 *            UserGroup[]
	 */
	public static void updateUserGroupsWhoCanAccessConfig(
			ProblemsConfig config, UserGroup[] userGroups)
	throws ProblemException, IRepositoryAccess.ProblemTrackingConfigurationNotFoundException {
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		RAMDataRoot root = REPOSITORY.getProblemTrackingConfigurationById(config.getId());
		ProblemTrackingConfiguration sdoConfig = (ProblemTrackingConfiguration) root
		.getProblemTrackingConfigurations().get(0);

		internalUpdateUserGroupsWhoCanAccessConfig(userGroups, root, sdoConfig);

		REPOSITORY.applyProblemTrackingUpdates(root);

	}

	/**
	 * The UserGroup[] groups replaces what is in the sdo currently
	 * 
	 * @param userGroups
	 * @param root
	 * @param sdoConfig
	 */
	private static void internalUpdateUserGroupsWhoCanAccessConfig(
			UserGroup[] userGroups, RAMDataRoot root,
			ProblemTrackingConfiguration sdoConfig) {
		// The configuration's own list, as for users: any group mapping whose group id is not among userGroups
		// is deleted. An empty array deletes all of them.
		List sdoGroupsMap = sdoConfig.getConfigUserGroups();

		//check for deletes
		boolean[] handled = new boolean[sdoGroupsMap.size()];
		// Same reconcile as for users, with handled index-aligned to sdoGroupsMap.
		for (int i = 0; i < handled.length; i++) {
			handled[i] = false;
		}

		List addList = new ArrayList();
		for (int i = 0; i < userGroups.length; i++) {
			// Groups are matched by id, but a new mapping below stores the whole UserGroup object
			// rather than just its id.
			int id = userGroups[i].getId();
			boolean existed = false;
			for (int j = 0; j < handled.length; j++) {
				ProblemTrackingConfigurationUserGroup sdoGroupMap = (ProblemTrackingConfigurationUserGroup) sdoGroupsMap
						.get(j);
				if (sdoGroupMap.getUserGroupId() == id) {
					existed = true;
					handled[j] = true;
				}
			}

			// For example, stored groups {1, 3} and given {3, 5}: mapping 3 is kept, a mapping for
			// 5 is created and mapping 1 is deleted.
			if (!existed) {
				ProblemTrackingConfigurationUserGroup newMap = SDOFactory.eINSTANCE
						.createProblemTrackingConfigurationUserGroup();
				newMap.setConfig(sdoConfig);
				newMap.setUsergroup(userGroups[i]);
				addList.add(newMap);
			}
		}

		// Reverse order for the same reason as the user deletions: delete() shrinks the list.
		for (int i = handled.length - 1; i >= 0; i--) {
			if (!handled[i]) {
				((DataObject) sdoGroupsMap.get(i)).delete();
			}
		}

		// Additions go on the root-level mapping list, after the deletions.
		for (int i = 0; i < addList.size(); i++) {
			root.getProblemTrackingConfigurationUserGroups().add(
					addList.get(i));
		}

	}

	/**
	 * Store the ProblemsConfig.
	 * 
	 * @param config
	 * @return ProblemsConfig
	 */
	public static synchronized ProblemsConfig storeProblemsConfig(ProblemsConfig config,
			boolean checkVersion) throws ProblemException,
			IRepositoryAccess.UserNotFoundException,
			IRepositoryAccess.ProblemTrackingConfigurationNotFoundException,
			IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {

		// A null config is rejected before any repository access.
		if (config == null) {
			throw new ProblemException("Tried to save null config?");
		}

		// An id of -1 marks a config that was never saved; the new row is built in an empty root
		// that serves as the change set.
		if (config.getId() == -1) {
			final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
			.getInstance();
			RAMDataRoot root = REPOSITORY.createEmptyDataRoot();
			ProblemTrackingConfiguration newConfig = SDOFactory.eINSTANCE
			.createProblemTrackingConfiguration();
			// The new configuration has to reference its repository, so a placeholder carrying
			// only the repository id is attached first.
			dummyUpRepo(root, newConfig, config.getDefectRepoId());
			// Fills in name, description, access lists and metadata before the configuration is
			// added to the root.
			updateSDO(root, newConfig, config);
			root.getProblemTrackingConfigurations().add(newConfig);

			// The new id is read from newConfig only after this apply, then copied onto the
			// caller's object, which must therefore be a ProblemsConfigImpl.
			REPOSITORY.applyProblemTrackingUpdates(root);

			((ProblemsConfigImpl)config).setId(newConfig.getId());

			// The returned object is rebuilt from the SDO in short form, without repository or
			// queries.
			config = createConfig(newConfig);

		} else {
			final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
			.getInstance();
			// Existing config: the first configuration in the root fetched by id is updated in
			// place and applied.
			RAMDataRoot root = REPOSITORY.getProblemTrackingConfigurationById(
					config.getId());

			List configs = root.getProblemTrackingConfigurations();
			ProblemTrackingConfiguration sdoConfig = (ProblemTrackingConfiguration) configs
			.get(0);

			updateSDO(root, sdoConfig, config);
			
			REPOSITORY.applyProblemTrackingUpdates(root);

			config = createConfig(sdoConfig);
		}

		return config;
	}

	/**
	 * Creates a repository SDO that carries only an id, so a new configuration can reference an
	 * existing repository without loading it.
	 */
	private static void dummyUpRepo(RAMDataRoot root,
			ProblemTrackingConfiguration sdoConfig, int id) {
		ProblemTrackingRepository repo = SDOFactory.eINSTANCE
		.createProblemTrackingRepository();
		// Logging on the root is stopped only around setting the id and the link, and restarted
		// right after, so the later updateSDO edits happen with it on.
		AddToRootSwitch
		.stopLogging(root, false);
		repo.setId(id);
		sdoConfig.setProblemRepository(repo);
		AddToRootSwitch.startLogging(root);
	}

	private static void updateSDO(RAMDataRoot root,
			ProblemTrackingConfiguration sdoConfig, ProblemsConfig config)
	throws ProblemException, IRepositoryAccess.UserNotFoundException {
		// Copies the plain fields first, then reconciles both access lists against the config's
		// current lists.
		sdoConfig.setDescription(config.getDescription());
		sdoConfig.setName(config.getName());

		// Update users with access list
		internalUpdateUsersWhoCanAccessConfig(config.getUsersWithAccessIds(), root,
				sdoConfig);

		// update user groups with access list
		internalUpdateUserGroupsWhoCanAccessConfig(config
				.getUserGroupsWithAccess(), root, sdoConfig);

		// The metadata is config.toString(), the same string the ProblemsConfigImpl constructor
		// parses when createConfig reads it back.
		sdoConfig.setMetadata(config.toString());
	}

	/**
	 * Writes every repository field from the config; the type is stored as the enum ordinal that
	 * createRepoConfig maps back.
	 */
	private static void updateSDO(ProblemTrackingRepository sdoRepo,
			ProblemTrackingRepoConfig config) throws ProblemException {
		sdoRepo.setConnection_type(ProblemTrackingAdminServiceFactory.soleInstance
				.getConnectionType(config.getType()).ordinal());

		sdoRepo.setDescription(config.getDescription());
		sdoRepo.setGroupId(config.getTeamId());
		sdoRepo.setOwnerId(config.getOwnerId());
		sdoRepo.setName(config.getName());
		// The metadata is config.toString(), which the AdminTeamConfig subclass constructors parse
		// in createRepoConfig.
		sdoRepo.setMetadata(config.toString());

	}

	/**
	 * Store the ProblemsConfigs of the teamspace.
	 * 
	 * @param teamspaceId
	 * @param configs
	 */
	public static synchronized void storeProblemsConfigs(int teamspaceId,
			ProblemsConfig[] configs) throws ProblemException,
			IRepositoryAccess.UserNotFoundException,
			IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
		// Makes the teamspace's configurations match the array: matching ids are updated, unknown
		// ids are created, absent ones are deleted, all in one apply.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();
		RAMDataRoot root = REPOSITORY
				.getProblemTrackingRepositoriesByTeamspace(teamspaceId);
		List sdoConfigs = root.getProblemTrackingConfigurations();

		boolean[] handled = new boolean[sdoConfigs.size()];
		for (int i = 0; i < handled.length; i++) {
			handled[i] = false;
		}

		List addList = new ArrayList();
		for (int i = 0; i < configs.length; i++) {
			int id = configs[i].getId();
			boolean existed = false;

			// Every stored configuration with the same id is updated, not just the first.
			for (int j = 0; j < sdoConfigs.size(); j++) {
				ProblemTrackingConfiguration sdoRepo = (ProblemTrackingConfiguration) sdoConfigs
						.get(j);
				if (sdoRepo.getId() == id) {
					existed = true;
					handled[j] = true;

					updateSDO(root, sdoRepo, configs[i]);
				}

			}

			// Unmatched ids, including -1, become new configurations pointing at a placeholder
			// repository with the config's repo id.
			if (!existed) {
				ProblemTrackingConfiguration newConfig = SDOFactory.eINSTANCE
				.createProblemTrackingConfiguration();
				dummyUpRepo(root, newConfig, configs[i].getDefectRepoId());
				updateSDO(root, newConfig, configs[i]);
				addList.add(newConfig);
			}
		}

		// Example: stored ids 10 and 11, array ids 11 and -1: 11 is updated, a new row is made for
		// -1 and 10 is deleted. An empty array deletes every configuration of the teamspace.
		for (int i = handled.length - 1; i >= 0; i--) {
			if (!handled[i]) {
				((DataObject) sdoConfigs.get(i)).delete();
			}
		}

		// New configurations are appended after the deletions, so the handled indices stay valid.
		for (int i = 0; i < addList.size(); i++) {
			root.getProblemTrackingConfigurations().add(addList.get(i));
		}

		REPOSITORY.applyProblemTrackingUpdates(root);
	}

	/**
	 * Delete the ProblemsConfig.
	 * 
	 * @param config
	 */
	public static synchronized void deleteProblemsConfig(ProblemsConfig config) throws IRepositoryAccess.ProblemTrackingConfigurationNotFoundException {
		// Loads the configuration by id, then hands each configuration in that root to the
		// repository's delete method; no separate apply is made here.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - getProblemTrackingConfigurationById");
		RAMDataRoot root = REPOSITORY
				.getProblemTrackingConfigurationById(config.getId());
		internalDeleteProblemsConfig(REPOSITORY, root, config.getId());

	}

	private static synchronized void internalDeleteProblemsConfig(
			IRepositoryAccess REPOSITORY, RAMDataRoot root, int configid) throws IRepositoryAccess.ProblemTrackingConfigurationNotFoundException {

		// Every configuration in the root is passed to deleteProblemTrackingConfiguration, with no
		// id comparison.
		Iterator iter = root.getProblemTrackingConfigurations().iterator();
		while (iter.hasNext()) {
			DataObject dobj = (DataObject) iter.next();
			
			debug("delete - problem tracking config");
			ProblemTrackingConfiguration sdoConfig = (ProblemTrackingConfiguration)dobj;
			REPOSITORY.deleteProblemTrackingConfiguration(sdoConfig);
		}
	}

	/**
	 * Delete the DefectRepoConfig.
	 * 
	 * @param teamspaceId
	 * @param configId
	 */
	public static synchronized void deleteDefectRepoConfig(int teamspaceId,
			int configId) throws ProblemException,
			IRepositoryAccess.ProblemTrackingRepositoryNotFoundException, IRepositoryAccess.ProblemTrackingConfigurationNotFoundException {
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		// The generic list allows get(0) without a cast; an unknown id throws
		// ProblemTrackingRepositoryNotFoundException from the lookup.
		ProblemTrackingRepository repo = REPOSITORY
				.getProblemTrackingRepositoryById(configId)
				.getProblemTrackingRepositories().get(0);


		debug("delete - problem tracking query");
		// The repository is removed through the repository access directly, without building a
		// change set.
		REPOSITORY.deleteProblemTrackingRepository(repo);

	}

	/**
	 * Delete the query config.
	 * 
	 * @param config
	 */
	public static synchronized void deleteQueryConfig(
			ProblemTrackingQueryConfig config) throws IRepositoryAccess.ProblemTrackingQueryNotFoundException {
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - getProblemQueryById");
		// Loads the query by its id, and the root's query list is handed to the shared delete
		// helper.
		RAMDataRoot root = REPOSITORY.getProblemQueryById(config.getId());
		
		List queries = root
		.getProblemTrackingQueries();

		// An empty list is passed for the query assets.
		internalDeleteQueryConfig(REPOSITORY, root, queries,
				Collections.EMPTY_LIST);

	}

	/**
	 * Deletes each query in the list through the repository access, one call per query.
	 */
	private static synchronized void internalDeleteQueryConfig(
			IRepositoryAccess REPOSITORY, RAMDataRoot root,
			List queries,
			List queryAssets) {

		Iterator iter = queries.iterator();
		while (iter.hasNext()) {
			debug("delete - problem tracking query");
			DataObject dobj = (DataObject)iter.next();
			ProblemTrackingQuery query = (ProblemTrackingQuery)dobj;

			REPOSITORY.deleteProblemTrackingQuery(query);
		}
	}

	/**
	 * Loads one query by id and always builds it as a ClearQuest query config, whatever the type
	 * of its repository.
	 */
	public static ProblemTrackingQueryConfig fecthQueryConfigById(int id) throws IRepositoryAccess.ProblemTrackingQueryNotFoundException
	{
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - getProblemQueryById");
		RAMDataRoot root = REPOSITORY
		.getProblemQueryById(id);
		ProblemTrackingQuery query = (ProblemTrackingQuery)root.getProblemTrackingQueries().get(0);

		return createConfig(query,ConnectionType.ClearQuest);
		
	}

	/**
	 * Remove the query config object from this forum (if it is there).
	 * @param forumid
	 * @param config
	 */
	public static synchronized void removeQueryFromForum(int forumid,
			ProblemTrackingQueryConfig config)
	throws IRepositoryAccess.ForumNotFoundException, IRepositoryAccess.CollisionDetectedException {
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - Forum by id");
		// Loads the forum's root, which holds its query-to-forum mappings.
		RAMDataRoot root = REPOSITORY.getForum(forumid);
		
		Iterator iter = root.getProblemTrackingQueryForums().iterator();

		while(iter.hasNext())
		{
			DataObject dobj = (DataObject) iter.next();
			
			ProblemTrackingQueryForum assetMap = (ProblemTrackingQueryForum) dobj;
			// Every mapping with this query's id is removed, so duplicate mappings go too; if none
			// matches, only the apply runs.
			if (assetMap.getQueryId() == config.getId()) {
				// Removing through the iterator first keeps the iteration valid; delete() then
				// detaches the mapping object itself.
				iter.remove();
				dobj.delete();
			}
			
		}
		debug("applyChanges - getProblemQueriesByForum");
		// Forum mappings are saved with applyDiscussionChanges rather than
		// applyProblemTrackingUpdates.
		REPOSITORY.applyDiscussionChanges(root);

	}

	/**
	 * Save a ProblemsTrackingRepository Config
	 * 
	 * @param repo
	 *            object to store
	 * @param checkVersion
	 *            unused
	 * @return stored repository config with its id set.
	 */
	public static synchronized ProblemTrackingRepoConfig storeDefectRepoConfig(
			ProblemTrackingRepoConfig repo, boolean checkVersion)
	throws ProblemException, IRepositoryAccess.UserNotFoundException,
	IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
		// A null repository config is rejected before any repository access.
		if (repo == null) {
			throw new ProblemException("Tried to save null repo?");
		}

		// An id of -1 means the repository is new; it is built in an empty root and inserted by
		// the apply.
		if (repo.getId() == -1) // new repository
		{
			final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
			.getInstance();

			RAMDataRoot root= REPOSITORY.createEmptyDataRoot();
			ProblemTrackingRepository newRepo = SDOFactory.eINSTANCE
			.createProblemTrackingRepository();

			// Fields are filled before the SDO joins the root.
			updateSDO(newRepo, repo);

			root.getProblemTrackingRepositories().add(newRepo);
			debug("applyChanges - createProblemTrackingRepository");
			REPOSITORY.applyProblemTrackingUpdates(root);
			// The result is rebuilt from the SDO after the apply, without its ProblemsConfigs.
			repo = createRepoConfig(newRepo, false);
		} else {

			int configId = repo.getId();

			final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
			.getInstance();

			debug("Query - getProblemTrackingRepositoryById");
			// Existing repository: the first repository in the root fetched by id is updated and
			// applied.
			RAMDataRoot root = REPOSITORY
					.getProblemTrackingRepositoryById(configId);

			List repos = root.getProblemTrackingRepositories();
			ProblemTrackingRepository sdoRepo = (ProblemTrackingRepository) repos
					.get(0);

			updateSDO(sdoRepo, repo);
			debug("applyChanges - getProblemTrackingRepositoryById");
			REPOSITORY.applyProblemTrackingUpdates(root);
			repo = createRepoConfig(sdoRepo, false);
		}

		return repo;
	}

	/**
	 * Save a ProblemsTrackingRepository Config
	 * 
	 * @param config
	 *            object to store
	 * @return stored repository config with its id set.
	 */
	public static ProblemTrackingRepoConfig storeDefectRepoConfig(
			ProblemTrackingRepoConfig config) throws ProblemException,
			IRepositoryAccess.UserNotFoundException,
			IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
		// Same as the two-argument form, with checkVersion set to true.
		return storeDefectRepoConfig(config, true);
	}

	/**
	 * Save the ProblemsTrackingRepository Configs of the teamspace
	 * 
	 * @param teamspaceId
	 * @param repos
	 *            objects to store
	 */
	public static synchronized void storeDefectRepoConfigs(int teamspaceId,
			ProblemTrackingRepoConfig[] repos) throws ProblemException,
			IRepositoryAccess.UserNotFoundException {
		// Same reconcile as storeProblemsConfigs, for the teamspace's repositories. No placeholder
		// is needed because updateSDO sets the group id directly.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - getProblemTrackingRepositoriesByTeamspace");
		RAMDataRoot root = REPOSITORY
				.getProblemTrackingRepositoriesByTeamspace(teamspaceId);
		List sdoRepos = root.getProblemTrackingRepositories();

		boolean[] handled = new boolean[sdoRepos.size()];
		for (int i = 0; i < handled.length; i++) {
			handled[i] = false;
		}

		List<ProblemTrackingRepository> addList = new ArrayList<ProblemTrackingRepository>();
		for (int i = 0; i < repos.length; i++) {
			int id = repos[i].getId();
			boolean existed = false;

			for (int j = 0; j < sdoRepos.size(); j++) {
				ProblemTrackingRepository sdoRepo = (ProblemTrackingRepository) sdoRepos
						.get(j);
				if (sdoRepo.getId() == id) {
					existed = true;
					handled[j] = true;

					// Each stored repository with a matching id is rewritten from the config.
					updateSDO(sdoRepo, repos[i]);
				}

			}

			if (!existed) {
				ProblemTrackingRepository newRepo = SDOFactory.eINSTANCE
				.createProblemTrackingRepository();
				updateSDO(newRepo, repos[i]);
				addList.add(newRepo);
			}
		}

		// Repositories of the teamspace that are missing from the array are deleted; an empty
		// array deletes all of them.
		for (int i = handled.length - 1; i >= 0; i--) {
			if (!handled[i]) {
				((DataObject) sdoRepos.get(i)).delete();
			}
		}

		// New repositories are appended after the deletions.
		for (int i = 0; i < addList.size(); i++) {
			root.getProblemTrackingRepositories().add(addList.get(i));
		}

		debug("applyChanges - getProblemTrackingRepositoriesByTeamspace");
		REPOSITORY.applyProblemTrackingUpdates(root);
	}

	/**
	 * Load the query configs associated with the specified problems config.
	 * 
	 * @param teamspaceId
	 * @param problemConfigId
	 * @return ProblemTrackingQueryConfig[]
	 */
	public static ProblemTrackingQueryConfig[] loadQueryConfigs(int teamspaceId,
			int problemConfigId) {
		// Loads every query of the teamspace and keeps those whose config id equals
		// problemConfigId.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - getProblemTrackingRepositoriesByTeamspace");
		RAMDataRoot root = REPOSITORY
		.getProblemTrackingRepositoriesByTeamspace(teamspaceId);
		final List queries = root.getProblemTrackingQueries();
		final List ret = new ArrayList();

		for (int i = 0; i < queries.size(); i++) {
			ProblemTrackingQuery sdoQuery = (ProblemTrackingQuery) queries
					.get(i);
			if (problemConfigId == sdoQuery.getConfigId()) {
				// The type comes from each query's configuration's repository, so those links must
				// be loaded in the root.
				ret.add(createConfig(sdoQuery,ProblemTrackingAdminServiceFactory.soleInstance
								.getConnectionType(sdoQuery.getConfig()
										.getProblemRepository()
										.getConnection_type())));
			}
		}

		return (ProblemTrackingQueryConfig[]) ret
				.toArray(new ProblemTrackingQueryConfig[ret.size()]);
	}

	/**
	 * Builds a CQQueryConfig for ClearQuest and a plain ProblemTrackingQueryConfigImpl for every
	 * other type; both parse the stored metadata and copy the id.
	 */
	public static ProblemTrackingQueryConfig createConfig(ProblemTrackingQuery sdoQuery,
			ConnectionType connectionType)
	throws ProblemException{

		ProblemTrackingQueryConfig ret = null;
		
		if(connectionType == ConnectionType.ClearQuest)
		{
			CQQueryConfig cqConfig = new CQQueryConfig(sdoQuery.getMetadata());
			cqConfig.setId(sdoQuery.getId());
			ret = cqConfig;
		}
		else
		{
			final ProblemTrackingQueryConfigImpl vanilla = new ProblemTrackingQueryConfigImpl(
					sdoQuery.getMetadata());
			vanilla.setId(sdoQuery.getId());
			ret = vanilla;
		}
		
		return ret;
	}

	/**
	 * Save a query config.
	 * 
	 * @param config
	 *            object to store
	 * @param checkVersion
	 *            unused
	 * @return the stored query config with its id set.
	 */
	public static synchronized ProblemTrackingQueryConfig storeQueryConfig(
			ProblemTrackingQueryConfigImpl config, boolean checkVersion)
	throws ProblemException, IRepositoryAccess.UserNotFoundException,
	IRepositoryAccess.ProblemTrackingRepositoryNotFoundException, IRepositoryAccess.ProblemTrackingQueryNotFoundException {

		// A null config is rejected before any repository access.
		if (config == null) {
			throw new ProblemException("Tried to save null config?");
		}

		// An id of -1 means a new query; it is built in an empty root and attached to a
		// placeholder configuration.
		if (config.getId() == -1) // new query
		{
			final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
			.getInstance();

			RAMDataRoot root = REPOSITORY.createEmptyDataRoot();
			ProblemTrackingQuery newConfig = SDOFactory.eINSTANCE
			.createProblemTrackingQuery();

			// The placeholder configuration carries only the id of the ProblemsConfig that owns
			// the query.
			dummyUpConfig(root, newConfig, config
					.getProblemsConfigId());
			updateQuerySDO(newConfig, config);

			root.getProblemTrackingQueries().add(newConfig);

			debug("applyChanges - createProblemTrackingQuery");
			REPOSITORY.applyProblemTrackingUpdates(root);
			// The rebuilt config's type comes from the caller's getBackendSDOType, not from the
			// stored repository.
			config = (ProblemTrackingQueryConfigImpl) createConfig(
					newConfig, ProblemTrackingAdminServiceFactory.soleInstance
							.getConnectionType(config.getBackendSDOType()));
		} else {

			final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
			.getInstance();

			debug("Query - getProblemTrackingRepositoryById");
			// Existing query: it is loaded by its own id, and the first query in the root is
			// updated.
			RAMDataRoot root = REPOSITORY
					.getProblemQueryById(config.getId());

			List queries = root
					.getProblemTrackingQueries();
			ProblemTrackingQuery sdoQuery = (ProblemTrackingQuery) queries
					.get(0);

			updateQuerySDO(sdoQuery, config);
			debug("applyChanges - getProblemTrackingRepositoryById");
			REPOSITORY.applyProblemTrackingUpdates(root);
			config = (ProblemTrackingQueryConfigImpl) createConfig(
					sdoQuery, ProblemTrackingAdminServiceFactory.soleInstance
							.getConnectionType(config.getBackendSDOType()));
		}

		return config;
	}

	/**
	 * Only name, description and metadata are written; the metadata is the config's toString(),
	 * which createConfig parses back.
	 */
	private static void updateQuerySDO(ProblemTrackingQuery sdoConfig,
			ProblemTrackingQueryConfig config) throws ProblemException {
		sdoConfig.setDescription(config.getDescription());
		sdoConfig.setName(config.getName());

		sdoConfig.setMetadata(config.toString());

	}

	/**
	 * Creates a configuration SDO carrying only an id, linked to the query between stopLogging and
	 * startLogging on the root.
	 */
	private static void dummyUpConfig(RAMDataRoot root,
			ProblemTrackingQuery sdoQuery, int id) {
		ProblemTrackingConfiguration config = SDOFactory.eINSTANCE
		.createProblemTrackingConfiguration();
		AddToRootSwitch.stopLogging(root, false);
		config.setId(id);
		sdoQuery.setConfig(config);
		AddToRootSwitch.startLogging(root);
	}

	/**
	 * Save the query configs of the teamspace.
	 * 
	 * @param teamspaceId
	 * @param problemConfigId
	 * @param configs
	 *            objects to store
	 */
	public static synchronized void storeQueryConfigs(int teamspaceId,
			int problemConfigId, ProblemTrackingQueryConfig[] configs
	)	throws ProblemException,
	IRepositoryAccess.UserNotFoundException,
	IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {

		// Loads every query of the teamspace, but only queries of problemConfigId are deleted when
		// they are missing from the array.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - getProblemTrackingRepositoriesByTeamspace");
		RAMDataRoot root = REPOSITORY
		.getProblemTrackingRepositoriesByTeamspace(teamspaceId);
		List sdoQueries = root.getProblemTrackingQueries();

		boolean[] handled = new boolean[sdoQueries.size()];
		for (int i = 0; i < handled.length; i++) {
			handled[i] = false;
		}

		List addList = new ArrayList();
		for (int i = 0; i < configs.length; i++) {
			int id = configs[i].getId();
			boolean existed = false;

			for (int j = 0; j < sdoQueries.size(); j++) {
				ProblemTrackingQuery sdoQuery = (ProblemTrackingQuery) sdoQueries
						.get(j);
				// Any stored query with a matching id is updated, even one belonging to another
				// configuration.
				if (sdoQuery.getId() == id) {
					existed = true;
					handled[j] = true;

					updateQuerySDO(sdoQuery, configs[i]);
				}

			}

			// Unmatched ids, including -1, become new queries under a placeholder configuration
			// with the config's ProblemsConfig id.
			if (!existed) {
				ProblemTrackingQuery newConfig = SDOFactory.eINSTANCE
				.createProblemTrackingQuery();
				dummyUpConfig(root, newConfig, configs[i]
				                                       .getProblemsConfigId());
				updateQuerySDO(newConfig, configs[i]);
				addList.add(newConfig);
			}
		}

		for (int i = handled.length - 1; i >= 0; i--) {
			// Example: stored queries 20 (config 1) and 21 (config 2), array empty,
			// problemConfigId 1: only 20 is deleted and 21 stays.
			if (!handled[i] && ((ProblemTrackingQuery) sdoQueries.get(i)).getConfigId() == problemConfigId) {
				// The single query is wrapped in a list so the shared delete helper can be reused.
				List queries = new ArrayList();
				queries.add(sdoQueries.get(i));
				internalDeleteQueryConfig(REPOSITORY, root, queries,
						Collections.EMPTY_LIST);
			}
		}

		// New queries are appended after the deletions and saved with them in one apply.
		for (int i = 0; i < addList.size(); i++) {
			root.getProblemTrackingQueries().add(addList.get(i));
		}

		debug("applyChanges - getProblemTrackingRepositoriesByTeamspace");
		REPOSITORY.applyProblemTrackingUpdates(root);
	}

	/**
	 * Save problems query configs associated with the forum.
	 * @param forum
	 */
	public static synchronized void storeQueriesOnForum(Forum forum)
		throws IRepositoryAccess.ForumNotFoundException, IRepositoryAccess.CollisionDetectedException {

		// Makes the forum's query mappings match the forum's query configs, storing each config's
		// array index as its display order.
		final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY
		.getInstance();

		debug("Query - get forum by id");
		RAMDataRoot root = REPOSITORY.getForum(forum.getID());
		// The fully qualified type is the repository SDO forum, which differs from the imported
		// Forum passed in.
		final com.ibm.ram.repository.sdo.Forum sdoForum = (com.ibm.ram.repository.sdo.Forum) root.getForums().get(0);
		
		List sdoConfigs = sdoForum.getProblemTrackingQueries();
		boolean[] handled = new boolean[sdoConfigs.size()];
		for (int i = 0; i < handled.length; i++) {
			handled[i] = false;
		}

		List addList = new ArrayList();
		ProblemTrackingQueryConfig[] configs = forum.getProblemTrackingQueryConfigs();
		for (int i = 0; i < configs.length; i++) {
			int id = configs[i].getId();
			boolean existed = false;
			for (int j = 0; j < sdoConfigs.size(); j++) {
				ProblemTrackingQueryForum sdoQueryMapping = (ProblemTrackingQueryForum) sdoConfigs
						.get(j);
				if (sdoQueryMapping.getQueryId() == id) {
					existed = true;
					handled[j] = true;
					// The order is the position in the array; for example, query ids [8, 3] give
					// query 8 order 0 and query 3 order 1.
					sdoQueryMapping.setOrder(i);
				}
			}

			if (!existed) {
				ProblemTrackingQueryForum newMap = SDOFactory.eINSTANCE
						.createProblemTrackingQueryForum();
				newMap.setOrder(i);
				// A new mapping points at a placeholder query that carries only the query id.
				dummyUpQueryForAssetMap(root, newMap, id);
				addList.add(newMap);
			}
		}

		// Mappings for queries no longer in the forum's list are deleted in reverse order, keeping
		// lower indices valid.
		for (int i = handled.length - 1; i >= 0; i--) {
			if (!handled[i]) {
				((DataObject) sdoConfigs.get(i)).delete();
			}
		}

		// Each new mapping is added both to the root's mapping list and to the forum's own list.
		for (int i = 0; i < addList.size(); i++) {
			root.getProblemTrackingQueryForums().add(addList.get(i));
			sdoConfigs.add(addList.get(i));
		}
		debug("Query - applyProblemTracking Forum Conifg");
		// The forum changes are saved through applyDiscussionChanges.
		REPOSITORY.applyDiscussionChanges(root);
	}

	/**
	 * Unlike the other placeholder helpers, this one adds the placeholder query to the root's
	 * query list while logging is stopped, and links the mapping only after logging restarts.
	 */
	private static void dummyUpQueryForAssetMap(RAMDataRoot root,
			ProblemTrackingQueryForum sdoMap, int id) {
		ProblemTrackingQuery config = SDOFactory.eINSTANCE.createProblemTrackingQuery();
		// placeholder query carrying only the id, attached while logging is stopped
		AddToRootSwitch
		.stopLogging(root, false);  
		root.getProblemTrackingQueries().add(config);
		config.setId(id);
		AddToRootSwitch.startLogging(root);
		sdoMap.setQuery(config);
	}

}
