/*
 * Collects problem tracking repository configurations of one type from the repository groups
 * visible to the internal "ram.repositoryprocess" user, leaving out repository community groups.
 * The admin service and that user are each looked up on first use and then kept in fields, so one
 * instance reuses them across calls.
 */
package com.ibm.ram.repository.wsrr;

import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.problems.admin.ProblemTrackingRepoConfig;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up problem tracking repository configurations across the repository groups
 * visible to the internal repository user.
 */
public class RepositoryConfigs {
	
	private ProblemTrackingAdminService fProblemTrackingAdminService;

	private IUser user;
	
	
	/**
	 * Keeps configs whose type equals the argument exactly, which is a case-sensitive match. A
	 * group that yields null configs is skipped. When nothing matches, the result is an empty list
	 * rather than null.
	 */
	public List<ProblemTrackingRepoConfig> getRepoConfigs(String type) {
		
		List<ProblemTrackingRepoConfig> rawConfigs = new ArrayList<ProblemTrackingRepoConfig>();
		
		List<ResourceGroup> repositoryGroups = getRepositoryGroups();
		
		for (ResourceGroup g : repositoryGroups) {
			ProblemTrackingRepoConfig[] configs = getDefectTrackingAdminService().fetchAllProblemTrackingRepoConfigs(g);
			if (configs != null) {
				for (ProblemTrackingRepoConfig config : configs) {
					if (config.getType().equals(type)) {
						rawConfigs.add(config);
					}
				}
			}
		}
		
		
		return rawConfigs;
	}


	private ProblemTrackingAdminService getDefectTrackingAdminService() {
		
		if (fProblemTrackingAdminService == null) {
			// Created once through the factory's shared instance; later calls return this cached
			// service.
			fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
		}
		
		return fProblemTrackingAdminService;
	}


	public List<ResourceGroup> getRepositoryGroups() {
		List<ResourceGroup> all = com.ibm.ram.repository.security.SecurityManager.getManager().getRepositoryGroups(getRAMUser());
		
		List<ResourceGroup> repositoryGroups = new ArrayList<ResourceGroup>(all.size());
		
		// Exclude the repository community groups.
		for (ResourceGroup g : all) {
			// Community groups are recognised by id, so the result holds at most as many groups as
			// the unfiltered list.
			if (!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(g.getId())) {
				repositoryGroups.add(g);
			}
		}
		
		return repositoryGroups;
	}
	
	private IUser getRAMUser() {
		if (user == null) {
			user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
		}
		
		return user;
	}
	
	
}
