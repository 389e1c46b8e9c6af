/*
 * Exposes the problems admin operations as instance methods, most of which delegate to static
 * methods of ProblemsAdminServiceImpl and rethrow any Throwable as a ProblemException whose
 * message names the group, config or id involved. Backend-specific work picks a service by
 * comparing the config's type string with ConnectionType names: ClearQuest configs go to a
 * CQAdminService and Bugzilla configs to BugzillaAdminServiceImpl. Some methods build on others:
 * the per-user config listing filters the teamspace listing, and the teamspace query listing
 * gathers the queries of each problems config. The class keeps no fields.
 */
package com.ibm.ram.problems.admin;

import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.bugzilla.BugzillaAdminServiceImpl;
import com.ibm.ram.problems.bugzilla.BugzillaAdminTeamConfig;
import com.ibm.ram.problems.cq.CQAdminService;
import com.ibm.ram.problems.cq.CQAdminServiceFactory;
import com.ibm.ram.problems.cq.CQAdminTeamConfig;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the problems admin service. <br>
 */
public class ProblemTrackingAdminServiceImpl implements ProblemTrackingAdminService {

	/**
	 * Constructor.
	 */
	ProblemTrackingAdminServiceImpl() {
		super();
	}

	@Override
	public ProblemTrackingRepoConfig[] fetchAllProblemTrackingRepoConfigs(ResourceGroup group) throws ProblemException {
		// group.getId() is read before any try block, so a null group raises a
		// NullPointerException rather than a ProblemException.
		return fetchAllDefectRepoConfigs(group.getId());
	}

	public ProblemTrackingRepoConfig[] fetchAllDefectRepoConfigs(final int groupId) throws ProblemException {
		try {
			return ProblemsAdminServiceImpl.loadDefectRepoConfigs(groupId);
		} catch (Throwable e) {
			// Catching Throwable turns every failure, runtime exceptions and errors included, into
			// a ProblemException that keeps the original as its cause.
			throw new ProblemException("Failed to fetch Defect Repositories for Group " + groupId, e);
		}
	}

	@Override
	public void deleteRepo(ResourceGroup group, ProblemTrackingRepoConfig config) throws ProblemException {
		try {
			// The security manager is consulted only for ClearQuest and CUSTOM_REVIEW configs, and
			// of these only CUSTOM_REVIEW configs also have their custom review processes removed,
			// keyed by the config id.
			if (config.getType().equals(ProblemSDOConstants.ConnectionType.ClearQuest.toString()) || config.getType().equals(ProblemSDOConstants.ConnectionType.CUSTOM_REVIEW.toString())){
				//Custom review processes of this repository configuration are removed along with it
				com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
				// The review deletion runs as the internal repository process user rather than as
				// the caller.
				IUser adminUser = securityManager.getUser("ram.repositoryprocess");
				
				if (config.getType().equals(ProblemSDOConstants.ConnectionType.CUSTOM_REVIEW.toString())){
					ReviewManager.getInstance().deleteCustomReviewProcesses(new int[]{config.getId()}, adminUser);
				}
			}
			// Runs for every config type, after any review cleanup; if that cleanup throws, this
			// delete is skipped and the config stays.
			ProblemsAdminServiceImpl.deleteDefectRepoConfig(group.getId(), config.getId());
		} catch (Throwable e) {
			throw new ProblemException("Failed to delete config " + config.getId() + " for Teamspace " + group.getName(), e);
		}
	}

	@Override
	public ProblemTrackingRepoConfig fetchProblemTrackingRepoConfigById(final int id) throws ProblemException {
		try {
			return ProblemsAdminServiceImpl.loadDefectRepoConfig(id);
		} catch (Throwable e) {
			throw new ProblemException("Failed to load config " + id, e);
		}
	}

	/**
	 * The lookup uses only the id; the asset contributes nothing but its name in the failure
	 * message.
	 */
	public ProblemTrackingQueryConfig fetchProblemTrackingQueryConfigById(final IAsset asset, final int id) throws ProblemException {
		//there is a method below in this class without the asset, use that one.
		try {
			return ProblemsAdminServiceImpl.fecthQueryConfigById(id);
		} catch (Throwable e) {
			throw new ProblemException("Failed to load query with the id " + id + " for Asset " + asset.getName(), e);
		}
	}
		
	@Override
	public void deleteProblemsConfig(final ProblemsConfig config) throws ProblemException {
		try {
			ProblemsAdminServiceImpl.deleteProblemsConfig(config);
		} catch (Throwable e) {
			throw new ProblemException("Failed to delete config " + config.getName(), e);
		}
	
	}
	
	@Override
	public ProblemsConfig[] fetchAllProblemsConfigs(final ResourceGroup group) throws ProblemException {
		try {
			return ProblemsAdminServiceImpl.loadProblemsConfigs(group.getId());
		} catch (Throwable e) {
			throw new ProblemException("Failed to fetch problems configuration for the Teamspace " + group.getName(), e);
		}
	}

	/**
	 * This method has no try block of its own, so failures from the user lookups or casts
	 * propagate as they are, and a ProblemException from the teamspace fetch passes through
	 * unchanged.
	 */
	@Override
	public ProblemsConfig[] fetchAllProblemsConfigs(final ResourceGroup group, IUser user) throws ProblemException {		
		ArrayList ret = new ArrayList();
		ProblemsConfig[] allConfigs = fetchAllProblemsConfigs(group);
		//If the Configuration has a Guest user, then anyone has access to this
		User anyUser = ((IInternalUser)com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.anyuser")).getDBUser();	
		User registeredUser = ((IInternalUser)com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.registereduser")).getDBUser();
		for (int i=0;i<allConfigs.length;i++){
			int[] users = allConfigs[i].getUsersWithAccessIds();
			for (int j=0;j<users.length;j++){
				// The given user is cast to IInternalUser on each comparison to reach its database
				// id.
				if (users[j]==anyUser.getId() || users[j]==registeredUser.getId() || users[j]==((IInternalUser)user).getDBUser().getId()){					
					ret.add(allConfigs[i]);
					// Setting j to the list length ends the inner loop at the first match, so each
					// config is added at most once; for access ids [7, 7] and user id 7 the config
					// appears once.
					j=users.length;
				}
			}				
		}		
		
		return (ProblemsConfig[])ret.toArray(new ProblemsConfig[ret.size()]);
	}

	@Override
	public ProblemsConfig fetchProblemsConfigById(final int id) throws ProblemException {
		try {
			return ProblemsAdminServiceImpl.loadProblemsConfig(id);
		} catch (Throwable e) {
			throw new ProblemException("Failed to fetch problems configuration " + id, e);
		}
	}

	@Override
	public ProblemsConfigFieldDef[] fetchAllFieldDefs (final ClearQuestConfig config) throws ProblemException{
		// Starts as an empty array, so a null config, a config without a repository config, or a
		// type other than ClearQuest or Bugzilla yields no field definitions instead of null.
		ProblemsConfigFieldDef[] fields = new ProblemsConfigFieldDef[0];
		try {	

			if (config != null && config.getDefectRepoConfig()!=null){				
				if(ProblemSDOConstants.ConnectionType.ClearQuest.toString().equals(config.getDefectRepoConfig().getType())){
					CQAdminService service = CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService();
					// The ClearQuest lookup is scoped by the entity name; a repository config
					// whose type says ClearQuest but whose class is not CQAdminTeamConfig fails
					// the cast, which is reported as a ProblemException below.
					fields = service.getAllFieldDefs((CQAdminTeamConfig)config.getDefectRepoConfig(),config.getEntityName());
				} else if (ProblemSDOConstants.ConnectionType.Bugzilla.toString().equals(config.getDefectRepoConfig().getType())){
					BugzillaAdminServiceImpl service = new BugzillaAdminServiceImpl();
					fields = service.fetchAllFieldDefs((BugzillaAdminTeamConfig)config.getDefectRepoConfig());
				} 
			}
			return fields;
		} catch (Throwable e) {
			// The null check keeps the message itself from throwing when config is null.
			final String message = "Failed to fetch the Field Definitions for the Entity " + (config != null? config.getEntityName() : "null"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new ProblemException(message, e);
		}
	}

	@Override
	public void storeProblemTrackingQueryConfigs(Forum forum) throws ProblemException {
		try {	
			ProblemsAdminServiceImpl.storeQueriesOnForum(forum);		
		} catch (Throwable e) {
			throw new ProblemException("Failed to fetch Defect Queries for Forum " + forum.getTitle(), e);
		}
	}
	
	@Override
	public ProblemsConfig storeProblemConfigChanges(ProblemsConfig config) throws ProblemException{
		try{
			// If the store call throws, config still refers to the argument, so the failure
			// message names the config that was passed in.
			config = ProblemsAdminServiceImpl.storeProblemsConfig(config, true);
			return config;
		}catch(Throwable e){
			throw new ProblemException("Failed to store problem config changes for Problems Configuration " + config.getName(), e);
		}
	}
	
	@Override
	public ProblemTrackingRepoConfig storeProblemTrackingRepoConfigChanges(ProblemTrackingRepoConfig config) throws ProblemException{
		try{
			config = ProblemsAdminServiceImpl.storeDefectRepoConfig(config,true);
			return config;
		}catch(Throwable e){
			throw new ProblemException("Failed to store problem config changes for Defect Repo Configuration " + config.getName(), e);
		}
	}

	@Override
	public void validateProblemTrackingRepoConfig(ProblemTrackingRepoConfig config) throws Exception {
		//Make sure to validate the problem tracking repo config. This will throw an exception if it is not valid
		if (config!=null && ProblemSDOConstants.ConnectionType.ClearQuest.toString().equals(config.getType())){
			CQAdminService service = CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService();
			service.validateDefectRepoConfig((CQAdminTeamConfig)config);
		}		
	}
	
	@Override
	public void deleteProblemTrackingQueryConfig(ProblemTrackingQueryConfig config) throws ProblemException {
		// Both null checks sit outside the try block, so these ProblemExceptions reach the caller
		// with their own messages instead of being wrapped again.
		if (config==null) {
			throw new ProblemException("Query Configuration cannot be null"); //$NON-NLS-1$
		}
		if (config.getProblemsConfig()==null) {
			throw new ProblemException("Problems Configuration cannot be null"); //$NON-NLS-1$
		}		
		try {
			ProblemsAdminServiceImpl.deleteQueryConfig(config);
		} catch (Throwable e) {
			throw new ProblemException("Failed to delete query " + config.getName(), e);
		}
	}

	@Override
	public ProblemTrackingQueryConfig[] fetchAllProblemTrackingQueryConfig (ProblemsConfig problemsConfig) throws ProblemException{
		// A null problems config yields an empty array instead of an exception.
		if (problemsConfig==null) {
			return new ProblemTrackingQueryConfig[0];
		}
		try {
			// Queries are keyed by the team id of the problems config's repository config plus the
			// problems config id; a missing repository config surfaces as a wrapped
			// NullPointerException.
			return ProblemsAdminServiceImpl.loadQueryConfigs(problemsConfig.getDefectRepoConfig().getTeamId(), problemsConfig.getId());
		} catch (Throwable e) {
			throw new ProblemException("Failed to fetch Defect Queries for ProblemsConfig " + problemsConfig.getName(), e);
		}
	}

	@Override
	public ProblemTrackingQueryConfig fetchProblemTrackingQueryConfigById(ProblemsConfig problemsConfig, int id) throws ProblemException {
		if (problemsConfig==null) {
			throw new ProblemException("ProblemsConfig cannot be null"); //$NON-NLS-1$
		}
		try {
			// Loads every query of the problems config and scans them in order for the id.
			ProblemTrackingQueryConfig[] configs = ProblemsAdminServiceImpl.loadQueryConfigs(problemsConfig.getDefectRepoConfig().getTeamId(), problemsConfig.getId());
			for (int i=0; i< configs.length; i++) {
				if (id == configs[i].getId()) {
					return configs[i];
				}
			}
			// Thrown inside the try, so the catch below wraps it again; callers get the
			// failed-to-load message with this not-found exception as its cause.
			throw new ProblemException("Query with the id " + id + " was not found for ProblemsConfig " + problemsConfig.getName());
		} catch (Throwable e) {
			throw new ProblemException("Failed to load query with the id " + id + " for ProblemsConfig " + problemsConfig.getName(), e);
		}		
	}

	@Override
	public void storeProblemTrackingQueryConfigs(ProblemsConfig problemsConfig, ProblemTrackingQueryConfig[] queryConfigs) throws ProblemException {
		try {
			// Stores under the same team id and problems config id pair that loadQueryConfigs
			// reads.
			ProblemsAdminServiceImpl.storeQueryConfigs(problemsConfig.getDefectRepoConfig().getTeamId(), problemsConfig.getId(), queryConfigs);		
		} catch (Throwable e) {
			throw new ProblemException("Failed to fetch Defect Queries for ProblemsConfig " + problemsConfig.getName(), e);
		}
	}

	@Override
	public ProblemTrackingQueryConfig storeProblemQueryConfigChanges(ProblemTrackingQueryConfig config) throws ProblemException{
		try{
			// The cast requires the concrete ProblemTrackingQueryConfigImpl; any other
			// implementation fails the cast and is reported as a ProblemException.
			return ProblemsAdminServiceImpl.storeQueryConfig((ProblemTrackingQueryConfigImpl)config, true);
		}catch(Throwable e){
			throw new ProblemException("Failed to fetch the Problem Tracking Query " + config.getName(), e);
		}
	}

	@Override
	public ProblemTrackingQueryConfig[] fetchAllProblemTrackingQueryConfig(ResourceGroup group) throws ProblemException {
		// Gathers queries in the order of the teamspace's problems configs; a failure for any one
		// config aborts the whole listing, and configs without queries add nothing.
		List ret = new ArrayList();
		ProblemsConfig[] configs = fetchAllProblemsConfigs(group); 
		for(int i=0;i<configs.length;i++){
			ProblemTrackingQueryConfig[] queryConfigs = fetchAllProblemTrackingQueryConfig(configs[i]);
			for(int j=0;j<queryConfigs.length;j++){
				ret.add(queryConfigs[j]);
			}
		}
		
		return (ProblemTrackingQueryConfig[])ret.toArray(new ProblemTrackingQueryConfig[ret.size()]);
	}
	
	@Override
	public int[] fetchAllUseridsForConfig(ProblemsConfig config) throws ProblemException {
		try {
			return ProblemsAdminServiceImpl.loadUsersWithAccess(config);
		} catch (Throwable e) {
			throw new ProblemException("Failed to fetch Users who can access the Problem Configuration " + config.getName(), e);
		}
	}

	@Override
	public void updateUsersWhoCanAccessConfig(ProblemsConfig config, User[] users) throws ProblemException {
		try {
			ProblemsAdminServiceImpl.updateUsersWhoCanAccessConfig(config, users);
		} catch (Throwable e) {
			throw new ProblemException("Failed to update the list of users who can access the Problem Configuration " + config.getName(), e);
		}		
	}
	
	@Override
	public UserGroup[] fetchAllUserGroupIdsForConfig(ProblemsConfig config) throws ProblemException {
		try {
			// Despite the method name, the result holds UserGroup objects rather than ids, as
			// loaded for the config.
			return ProblemsAdminServiceImpl.loadUserGroupsWithAccess(config);
		} catch (Throwable e) {
			throw new ProblemException("Failed to fetch User Groups who can access the Problem Configuration " + config.getName(), e);
		}
	}


}
