package com.ibm.ram.problems.admin;

import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the configuration properties for a problems repository. This is the
 * parent type for the definition of other repository configurations, like
 * ClearQuest or Bugzilla.
 */
public abstract class AdminTeamConfig implements ProblemTrackingRepoConfig, ProblemConstants, Cloneable {

	/**
	 * Holds the team id, id, name, description and owner id. Every getter and setter here
	 * delegates to it, so a null metadata makes them throw NullPointerException.
	 */
	private AdminTeamConfigMetadata fAdminTeamConfigMetadata;
	private ProblemsConfig[] fProblemsConfigs;
	/**
	 * Cached teamspace, filled on first getTeamspace call. setTeamspace updates it together with
	 * the metadata team id.
	 */
	private ResourceGroup fResourceGroup;
	private ProblemTrackingAdminService fProblemTrackingAdminService;
	
	/**
	 * Contructs a new problems repository configuration with the specified
	 * metadata.
	 * 
	 * @param adminTeamConfigMetadata
	 *            The metadata of the new problems repository configuration.
	 */	
	public AdminTeamConfig(AdminTeamConfigMetadata adminTeamConfigMetadata) {
		super();
		setMetadata(adminTeamConfigMetadata);
	}

	/**
	 * @return the metadata
	 */
	protected AdminTeamConfigMetadata getMetadata() {
		return fAdminTeamConfigMetadata;
	}

	/**
	 * @param adminTeamConfigMetadata
	 *            the metadata to set
	 */
	protected void setMetadata(AdminTeamConfigMetadata adminTeamConfigMetadata) {
		this.fAdminTeamConfigMetadata = adminTeamConfigMetadata;
	}

	/**
	 * @return the teamspace id
	 */
	@Override
	public int getTeamId() {
		return getMetadata().getTeamId();
	}

	/**
	 * @param teamId
	 *            the teamspace id to set
	 */
	public void setTeamId(int teamId) {
		getMetadata().setTeamId(teamId);
		fResourceGroup = null;
	}

	/**
	 * @return the ID
	 */
	@Override
	public int getId() {
		return getMetadata().getID();
	}

	/**
	 * @param ID
	 *            the ID to set
	 */
	public void setId(int ID) {
		getMetadata().setID(ID);
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return getMetadata().getName();
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		getMetadata().setName(name);
	}

	/**
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return getMetadata().getDescription();
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		getMetadata().setDescription(description);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Clones the defect repo config by making a shallow copy.
	 * 
	 * @return A shallow copy of this object.
	 * @throws CloneNotSupportedException
	 */
	public AdminTeamConfig createWorkingCopy() throws CloneNotSupportedException {
		// The copy shares the metadata object, cached teamspace, problems configs and service with
		// this instance. A setter called on the copy therefore also changes the original.
		return (AdminTeamConfig)clone();
	}

	/**
	 * @return the owner
	 */
	@Override
	public User getOwner() throws IRepositoryAccess.UserNotFoundException {
			return ProblemsUtil.lookupUser(getOwnerId());
	}

	/**
	 * @return the ownerId
	 */
	@Override
	public int getOwnerId() {
		return getMetadata().getOwnerId();
	}

	/**
	 * @param ownerId
	 *            the ownerId to set
	 */
	public void setOwnerId(int ownerId) {
		getMetadata().setOwnerId(ownerId);
	}

	/**
	 * Encodes the metadata into XML.
	 * 
	 * @return XML-based string representation of the metadata.
	 */
	@Override
	public String toString() {
		return ProblemsUtil.encodeToXML(getMetadata());
	}

	@Override
	public ResourceGroup getTeamspace() throws IRepositoryAccess.ResourceGroupNotFoundException {
		// The teamspace is looked up by team id once, then served from the field.
		if (fResourceGroup == null) {
			fResourceGroup = ProblemsUtil.lookupTeamspace(getTeamId());
		}
		return fResourceGroup;
	}
	
	public void setTeamspace(ResourceGroup community) {
		if (community != null) {
			fResourceGroup = community;
			getMetadata().setTeamId(community.getId());;
		} else {
			fResourceGroup = null;
			// A null teamspace is recorded as team id -1 so that the field and the metadata agree.
			getMetadata().setTeamId(-1);
		}
	}


	@Override
	public ProblemsConfig[] getProblemsConfigs() throws ProblemException, IRepositoryAccess.ResourceGroupNotFoundException {
		// The filtered list is computed once and kept. Later changes to the id or teamspace do not
		// refresh it; only setProblemsConfigs replaces it. When nothing matches, an empty array is
		// cached, not null.
		if (fProblemsConfigs == null){
			ProblemsConfig[] rawConfigs = getDefectTrackingAdminService().fetchAllProblemsConfigs(getTeamspace());
			
			// pick the relevant problems configs by filtering them through the defect repo id ...
			List configs = new ArrayList();
			for (int i=0; i<rawConfigs.length; i++) {
				// A teamspace can hold problems configs of several repositories. Only those whose
				// defect repo id equals this configuration's id are kept.
				if (rawConfigs[i].getDefectRepoId() == getId())
					configs.add(rawConfigs[i]);
			}

			fProblemsConfigs =  (ProblemsConfig[]) configs.toArray(new ProblemsConfig[configs.size()]);
		}
		return fProblemsConfigs;
	}

	private ProblemTrackingAdminService getDefectTrackingAdminService() {
		if (fProblemTrackingAdminService == null) {
			// The service is created on first use and reused for this instance.
			fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
		}
		return fProblemTrackingAdminService;
	}

	public void setProblemsConfigs(ProblemsConfig[] problemsConfigs) {
		this.fProblemsConfigs = problemsConfigs;
	}
	
}
