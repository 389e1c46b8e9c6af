package com.ibm.ram.problems.admin;

import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;

/**
 * A wrapper class for ProblemTrackingQueryConfigMetadata
 */
public class ProblemTrackingQueryConfigImpl implements ProblemTrackingQueryConfig, Cloneable
{	
	/**
	 * All properties live in this map; every getter and setter below delegates to it, so it must
	 * be non-null before any of them is called.
	 */
	private ProblemTrackingQueryConfigMetadata fProblemTrackingQueryConfigMetadata;
	/**
	 * Holds the result of getProblemsConfig, or one given to setProblemsConfig. It is not part of
	 * the metadata and is not cleared when setProblemsConfigId changes the id.
	 */
	private ProblemsConfig fProblemsConfig;
		
	public ProblemTrackingQueryConfigImpl()
	{
		this(new ProblemTrackingQueryConfigMetadata());
	}
	
	public ProblemTrackingQueryConfigImpl(ProblemTrackingQueryConfigMetadata problemTrackingQueryConfigMetadata)
	{
		setMetadata(problemTrackingQueryConfigMetadata);
	}

	public ProblemTrackingQueryConfigImpl(String xmlMetadata)
	{
		// The XML is decoded into a fresh metadata map, which then backs this object.
		this((ProblemTrackingQueryConfigMetadata) ProblemsUtil.decodeXML(xmlMetadata, new ProblemTrackingQueryConfigMetadata()));
	}


	/* (non-Javadoc)
		 * @see com.ibm.ram.problems.admin.ProblemTrackingQueryConfig#getType()
		 */
	public String getType() {
		return getMetadata().getType();
	}


	/*
	 * Sets the ProblemTrackingQueryConfig type
	 * @param typeParm the const type to set this property to
	 */
	public  void setType(String typeParm) {
		 getMetadata().setType(typeParm);
	}



	/*
	 * Sets the ProblemTrackingQueryConfig backend type
	 * @param backendTypeParm the const type to set this property to
	 */
	public void setBackendType(String backendTypeParm)
	{
		getMetadata().setBackendType(backendTypeParm);
	}
	
	public int getTeampaceId() {
		// Stored under the COMMUNITY_ID key; -1 when no teamspace has been set.
		return getMetadata().getTeampaceId();
	}

	/*
	 * Sets the teamspace id for this query
	 * @param teamspaceIdParm the teamspaceId value for this query
	 */
	public void setTeampaceId(int teamspaceIdParm) {
		getMetadata().setTeampaceId(teamspaceIdParm);
	}

	public int getCreatorId() {
		return getMetadata().getCreatorId();
	}

	public void setCreatorId(int creatorIdParm) {
		getMetadata().setCreatorId(creatorIdParm);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingQueryConfig#getDescription()
	 */
	public String getDescription() {
		return getMetadata().getDescription();
	}

	/*
	 * Sets the description of this property
	 * @param getDescriptionParm the description about this property
	 */
	public void setDescription(String getDescriptionParm) {
		getMetadata().setDescription(getDescriptionParm);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingQueryConfig#getId()
	 */
	public int getId() {
		// -1 until an id has been set.
		return getMetadata().getID();
	}
	
	protected ProblemTrackingQueryConfigMetadata getMetadata()
	{
		return fProblemTrackingQueryConfigMetadata;
	}

	/*
	 * Set the id of this property
	 * @param idParm the id of this property
	 */
	public void setId(int idParm) {
		getMetadata().setID(idParm);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingQueryConfig#getName()
	 */
	public String getName() {
		return getMetadata().getName();
	}

	/**
	 * Set name of this property
	 * @param nameParm the name of this property
	 */
	public void setName(String nameParm) {
		getMetadata().setName(nameParm);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingQueryConfig#getBackendType()
	 */
	public String getBackendType()
	{
			return getMetadata().getBackendType();
	}

	public int getBackendSDOType() {
		// Only the ClearQuest backend has an SDO type, the ordinal of that enum constant; any
		// other backend string, including null, gives -1.
		if (ProblemSDOConstants.ConnectionType.ClearQuest.toString().equals(getBackendType()))
			return ProblemSDOConstants.ConnectionType.ClearQuest.ordinal();
		return -1;
	}
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingQueryConfig#getURL()
	 */
	public String getURL() {
		return getMetadata().getURL();
	}

	public void setURL(String urlParm) {
		getMetadata().setURL(urlParm);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingQueryConfig#getCreator()
	 */
	public User getCreator() throws IRepositoryAccess.UserNotFoundException
	{
		// The creator id is -1 when never set, and that value is passed to the lookup unchanged.
		return ProblemsUtil.lookupUser(getCreatorId());
	}

	public String getAssetId()
	{
		return getMetadata().getAssetId();
	}
	
	public void setAssetId(String assetIdParm)
	{
		getMetadata().setAssetId(assetIdParm);
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		ProblemTrackingQueryConfigImpl ret = (ProblemTrackingQueryConfigImpl)super.clone();
		ret.setMetadata((ProblemTrackingQueryConfigMetadata) ProblemsUtil.decodeXML(ProblemsUtil.encodeToXML(getMetadata()), new ProblemTrackingQueryConfigMetadata()));
		return ret;
	}
	
	public ProblemTrackingQueryConfigImpl createWorkingCopy() throws CloneNotSupportedException {
		return (ProblemTrackingQueryConfigImpl)clone();
	}

	public boolean isAssetSpecific() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingQueryConfig#getProblemsConfig()
	 */
	public ProblemsConfig getProblemsConfig()
			throws ProblemException {

		// Looked up on first use by problems config id. A failed lookup leaves the field null, so
		// the next call tries again.
		if(fProblemsConfig==null)
			try
			{
				fProblemsConfig = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService().fetchProblemsConfigById(getProblemsConfigId());
			}
			catch (Exception e)
			{
				// Any failure from the service, checked or unchecked, reaches the caller as a
				// ProblemException.
				throw new ProblemException(e);
			}		

		
		return fProblemsConfig;
	}

	/**
	 * Sets the problems config for this ProblemTrackingQueryConfig
	 * @param problemsConfig the problemsConfig for this ProblemTrackingQueryConfig
	 */
	public void setProblemsConfig(ProblemsConfig problemsConfig) {
		fProblemsConfig = problemsConfig;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingQueryConfig#getProblemsConfigId()
	 */
	public  int getProblemsConfigId()
	{
		return getMetadata().getProblemsConfigId();
	}
	
	/**
	 * Sets the id of the ProblemsConfig for this ProblemTrackingQueryConfig
	 * @param problemsConfigId the id of the problemsConfig for this ProblemTrackingQueryConfig
	 */
	public  void setProblemsConfigId(int problemsConfigId)
	{
		getMetadata().setProblemsConfigId(problemsConfigId);
	}
	
	protected void setMetadata(ProblemTrackingQueryConfigMetadata problemTrackingQueryConfigMetadata)
	{
		fProblemTrackingQueryConfigMetadata = problemTrackingQueryConfigMetadata;
	}	

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingQueryConfig#getTeamspace()
	 */
	public ResourceGroup getTeamspace() throws IRepositoryAccess.ResourceGroupNotFoundException
	{		
		return ProblemsUtil.lookupTeamspace(getTeampaceId());
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		// Only the metadata map is encoded, so the cached ProblemsConfig is not carried in the
		// XML.
		return ProblemsUtil.encodeToXML(getMetadata());
	}	
}
