/*
 * Wraps a ProblemsConfigMetadata holding the stored properties of a problems configuration, and
 * keeps other state in this object's fields: users and user groups with access, query configs, the
 * repository config and a warning flag. The repository config, query configs and access lists are
 * fetched on demand from a ProblemTrackingAdminService obtained from
 * ProblemTrackingAdminServiceFactory and cached in fields; the access-edit methods then replace
 * those cached arrays with new ones. The ordered list of additional field names is kept in the
 * metadata beside the additional-fields map, and setMetadata builds it from the map's keys when
 * only the map exists. Copies are made by encoding the metadata to XML and decoding it again.
 */
package com.ibm.ram.problems.admin;

import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A wrapper class for ProblemsConfigMetadata
 */
public class ProblemsConfigImpl implements ProblemsConfig, Cloneable
{
	private ProblemsConfigMetadata fProblemsConfigMetadata;
	/**
	 * Starts empty, not null, so getUsersWithAccessIds returns this array and does not fetch from
	 * the admin service.
	 */
	private int[] fUsersWithAccessIds=new int[0];
	/**
	 * Also starts empty; the fetch in getUserGroupsWithAccess runs only after
	 * setUserGroupsWithAccess(null).
	 */
	private UserGroup[] fUserGroupsWithAccess=new UserGroup[0];
	private ProblemTrackingAdminService fProblemTrackingAdminService;
	/**
	 * Null until it is set or first read; getProblemTrackingQueryConfigs then fetches it and
	 * caches it.
	 */
	private ProblemTrackingQueryConfig[] fProblemTrackingQueryConfig;
	private  ProblemTrackingRepoConfig fProblemTrackingRepoConfig;
	private boolean fDisplayingWarning;


	private ProblemTrackingAdminService getProblemTrackingAdminService() 
	{
		// Created on first use and reused by every later fetch made through this object.
		if(fProblemTrackingAdminService == null)
			fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
		return fProblemTrackingAdminService;
	}


	public ProblemsConfigImpl()
	{
		this(new ProblemsConfigMetadata());
	}
	
	public ProblemsConfigImpl(ProblemsConfigMetadata problemsConfigMetadata)
	{
		setMetadata(problemsConfigMetadata);
		
	}
	
	public ProblemsConfigImpl(String xmlMetadata)
	{
		this((ProblemsConfigMetadata) ProblemsUtil.decodeXML(xmlMetadata, new ProblemsConfigMetadata()));
	}

	public String getEntityName() {		
		return getMetadata().getEntityName();
	}

	public  int getId(){
		return getMetadata().getId();
	}

	public  void setId(int idParm){
		getMetadata().setId(idParm);
	}

	public  void setEntityName(String entityNameParm)
	{
		getMetadata().setEntityName(entityNameParm);
	}

	public int getDefectRepoId()
	{
		return getMetadata().getDefectRepoId();
	}

	public ProblemTrackingRepoConfig getDefectRepoConfig()
			throws ProblemException
	{
		// Fetched only when not yet cached. Any Throwable is wrapped in a ProblemException that
		// names the repo and team ids, and the field stays null, so the next call tries again.
		if(fProblemTrackingRepoConfig==null)
			try
			{
				fProblemTrackingRepoConfig = getProblemTrackingAdminService().fetchProblemTrackingRepoConfigById(getDefectRepoId());
			}
			catch (Throwable e)
			{
				throw new ProblemException("Failed to load config "+getDefectRepoId()+" for Teamspace "+getTeamId(), e);
			}		
		return fProblemTrackingRepoConfig;
	}

	/**
	 * Sets the problem tracking repository configuration for this ProblemsConfigImpl
	 * @param problemTrackingRepoConfig the ProblemTrackingRepoConfig
	 */
	public void setProblemTrackingRepoConfig(
			ProblemTrackingRepoConfig problemTrackingRepoConfig)
		{	
			fProblemTrackingRepoConfig = problemTrackingRepoConfig;	
		}


	/**
	 * Sets the user groups that have access to this ProblemsConfigImpl
	 * @param userGroups the UserGroup array
	 */
	public void setUserGroupsWithAccess(UserGroup[] userGroups)
	{
		fUserGroupsWithAccess = userGroups;
	}

	public void setDefectRepoId(int defectRepoIdConfig)
	{
		getMetadata().setDefectRepoId(defectRepoIdConfig);
	}


	protected ProblemsConfigMetadata getMetadata()
	{
		return fProblemsConfigMetadata;
	}
	
	protected void setMetadata(ProblemsConfigMetadata problemsConfigMetadata)
	{
		fProblemsConfigMetadata = problemsConfigMetadata;		
		// if additional field specifier exists but not the list, populate the ordered list.
		if (getMetadata().getAdditionalFieldNames() == null && getMetadata().getAdditionalFields() != null) 
		{			
			Set keySet = getMetadata().getAdditionalFields().keySet();
			String[] names = (String[]) keySet.toArray(new String[keySet.size()]);
			getMetadata().setAdditionalFieldNames(names);
		}
	}


	/**
	 * @see #setDisplayingWarning(boolean)
	 * @return true if displaying warning
	 */
	public boolean isDisplayingWarning() {
		return fDisplayingWarning;
	}

	/**
	 * Sets whether a warning is being displayed
	 * @param displayingWarning whether a warning is being displayed
	 */
	public void setDisplayingWarning(boolean displayingWarning) {
		fDisplayingWarning = displayingWarning;
	}

	/**
	 * @return the teamId
	 */
	public int getTeamId() {
		return getMetadata().getTeamId();
	}

	/**
	 * @param teamId the teamId to set
	 */
	public void setTeamId(int teamId) {
		getMetadata().setTeamId(teamId);
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the access arrays, cached configs and admin
		// service are shared with the copy, while the metadata is replaced by an XML round-trip
		// copy. Because the give and take methods assign new arrays instead of changing the
		// existing ones, later grants on one object do not show in the other.
		ProblemsConfigImpl ret = (ProblemsConfigImpl)super.clone();
		ret.fProblemsConfigMetadata = (ProblemsConfigMetadata) ProblemsUtil.decodeXML(ProblemsUtil.encodeToXML(getMetadata()), new ProblemsConfigMetadata());
		return ret;
	}
	
	public ProblemsConfigImpl createWorkingCopy() throws CloneNotSupportedException {
		return (ProblemsConfigImpl)clone();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#getFieldsMap()
	 */
	public Map getFieldsMap() {
		// Creates and stores an empty map when none exists, so entries that callers add to the
		// returned map are kept in the metadata.
		if (getMetadata().getFieldsMap() == null) {
			getMetadata().setFieldsMap(new HashMap());
		}
		return getMetadata().getFieldsMap();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#getAdditionalFields()
	 */
	public Map getAdditionalFields() {
		if (getMetadata().getAdditionalFields() == null) {
			getMetadata().setAdditionalFields(new HashMap());
		}
		return getMetadata().getAdditionalFields();
	}

	/**
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#getDescription()
	 */
	public String getDescription() {
		return getMetadata().getDescription();
	}

	public void setDescription(String description) {
		getMetadata().setDescription(description);
	}

	/**
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#getName()
	 */
	public String getName() {
		return getMetadata().getName();
	}

	public void setName(String name) {
		getMetadata().setName(name);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#getUsersWithAccessIds()
	 */
	public int[] getUsersWithAccessIds() {
		if(fUsersWithAccessIds==null)
		{
			fUsersWithAccessIds = getProblemTrackingAdminService().fetchAllUseridsForConfig(this);
		}
		return fUsersWithAccessIds;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{		
		return ProblemsUtil.encodeToXML(getMetadata());
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#giveUserAccess(com.ibm.ram.repository.sdo.User)
	 */
	public void giveUserAccess(User user) {
		int id = user.getId();
		giveUserAccess(id);				
	}
	
	public void giveUserAccess(int id)
	{
		
		// Linear scan in which setting i to ids.length ends the loop at the first match. A new id
		// grows a fresh array by one, so [4, 7] plus 9 gives [4, 7, 9]; an id already present
		// leaves the array as it is.
		int [] ids = getUsersWithAccessIds();
		boolean found = false;
		for(int i =0;i<ids.length;i++)
		{
			if(ids[i] == id)
			{
				found = true;
				i = ids.length;
			}
		}
		if(!found){
			fUsersWithAccessIds = new int[ids.length + 1];
			System.arraycopy(ids, 0, fUsersWithAccessIds, 0, ids.length);
			fUsersWithAccessIds[ids.length] = id;				
		}	
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#takeUsersAccess(com.ibm.ram.repository.sdo.User)
	 */
	public void takeUsersAccess(User user) {
		int id = user.getId();
		takeUsersAccess(id);		
	}
	
	public void takeUsersAccess(int id)
	{
		int [] ids = getUsersWithAccessIds();
		int index = -1;
		for(int i =0;i<ids.length;i++)
		{
			if(ids[i] == id)
			{
				index = i;
				i = ids.length;
			}
		}
		// The two copies skip the matched slot: removing 7 from [4, 7, 9] copies [4], then [9],
		// giving [4, 9]. Only the first occurrence is removed, and an id that is absent changes
		// nothing.
		if(index != -1){
			fUsersWithAccessIds = new int[ids.length - 1];
			System.arraycopy(ids, 0, fUsersWithAccessIds, 0, index);	
			System.arraycopy(ids, index + 1, fUsersWithAccessIds, index, fUsersWithAccessIds.length-index);;	
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#getProblemTrackingQueryConfigs()
	 */
	public ProblemTrackingQueryConfig[] getProblemTrackingQueryConfigs() {
		if(fProblemTrackingQueryConfig==null)
		{
			// Fetched from the admin service on first read only; later calls return the cached
			// array until setProblemTrackingQueryConfigs replaces it.
			fProblemTrackingQueryConfig = getProblemTrackingAdminService().fetchAllProblemTrackingQueryConfig(this);
		}
		return fProblemTrackingQueryConfig;
	}

	/**
	 * Sets the ProblemTrackingQueryConfigs for this ProblemsConfig.
	 */
	public void setProblemTrackingQueryConfigs(
			ProblemTrackingQueryConfig[] problemTrackingQueryConfig) {
		fProblemTrackingQueryConfig = problemTrackingQueryConfig;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#getAdditionalFieldNames()
	 */
	public String[] getAdditionalFieldNames() {
		if (getMetadata().getAdditionalFieldNames() == null) {
			return new String[0];
		}
		return getMetadata().getAdditionalFieldNames();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#addAdditionalFieldNames(java.lang.String[])
	 */
	public void addAdditionalFieldNames(String[] newNames) {
		// Appends without checking for duplicates, so [a, b] plus [b, c] gives [a, b, b, c]. The
		// additional-fields map is not touched.
		String[] oldNames = getAdditionalFieldNames();
		String[] newNamesList = new String[oldNames.length+newNames.length];
		System.arraycopy(oldNames, 0, newNamesList, 0, oldNames.length);
		System.arraycopy(newNames, 0, newNamesList, oldNames.length, newNames.length);
		getMetadata().setAdditionalFieldNames(newNamesList);

	}

	public void removeAdditionalFieldNames(String[] removeNames) {
		String[] oldNames = getAdditionalFieldNames();
		// Each name to remove must occur exactly once, because the result is sized as old length
		// minus removal count. Removing [b] from [a, b, c] gives length 2, filled as [a, c]. A
		// name that is not present leaves too few slots, and the copy then throws
		// ArrayIndexOutOfBoundsException.
		String[] newNamesList = new String[oldNames.length-removeNames.length];
		int curPointer = 0;
		for (int i = 0; i < oldNames.length; i++) {
			boolean match = false;
			for (int j = 0; j < removeNames.length; j++) {
				if (removeNames[j].equals(oldNames[i])) {
					match = true;
					break;
				}
			}
			if (!match) newNamesList[curPointer++] = oldNames[i];
		}
		getMetadata().setAdditionalFieldNames(newNamesList);
	}

	public void moveAdditionalFieldUp(String fieldName) {
		String[] oldNames = getAdditionalFieldNames();
		// Swaps the first matching name with the name before it, in place. A match in first
		// position, or no match, leaves the order unchanged; moving c in [a, b, c] gives [a, c,
		// b].
		for (int i = 0; i < oldNames.length; i++) {
			if (oldNames[i].equals(fieldName)) {
				if (i != 0) {
					String temp = oldNames[i-1];
					oldNames[i-1] = oldNames[i];
					oldNames[i] = temp;
				}
				break;
			}
		}
		getMetadata().setAdditionalFieldNames(oldNames);
	}

	public void moveAdditionalFieldDown(String fieldName) {
		String[] oldNames = getAdditionalFieldNames();
		// Mirror of moveAdditionalFieldUp: the match is swapped with the next name unless it is
		// already last.
		for (int i = 0; i < oldNames.length; i++) {
			if (oldNames[i].equals(fieldName)) {
				if (i != (oldNames.length-1)) {
					String temp = oldNames[i+1];
					oldNames[i+1] = oldNames[i];
					oldNames[i] = temp;
				}
				break;
			}
		}
		getMetadata().setAdditionalFieldNames(oldNames);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#clearAdditionalFields()
	 */
	public void clearAdditionalFields() {
		// getAdditionalFields creates the map if it is missing, so clear never runs on null. The
		// name list is reset as well, leaving both empty together.
		getAdditionalFields().clear();
		getMetadata().setAdditionalFieldNames(new String[0]);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#getUserGroupsWithAccess()
	 */
	public UserGroup[]  getUserGroupsWithAccess() {
		if(fUserGroupsWithAccess==null)
		{
			// Reached only when the field is null; the fetched array is cached and used by the
			// give and take methods.
			fUserGroupsWithAccess = getProblemTrackingAdminService().fetchAllUserGroupIdsForConfig(this);
		}
		return fUserGroupsWithAccess;
	}
	

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#giveUserGroupAccess(com.ibm.ram.repository.sdo.UserGroup)
	 */
	public void giveUserGroupAccess(UserGroup role) {
		UserGroup [] userGroups = getUserGroupsWithAccess();
		boolean found = false;
		for(int i =0;i<userGroups.length;i++)
		{
			// Groups are matched by id, not by reference, so a different UserGroup object whose id
			// already has access counts as present and is not added.
			if(userGroups[i].getId() == role.getId())
			{
				found = true;
				i = userGroups.length;
			}
		}
		if(!found){
			fUserGroupsWithAccess = new UserGroup[userGroups.length + 1];
			System.arraycopy(userGroups, 0, fUserGroupsWithAccess, 0, userGroups.length);
			fUserGroupsWithAccess[userGroups.length] = role;				
		}		
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemsConfig#takeUserGroupsAccess(com.ibm.ram.repository.sdo.UserGroup)
	 */
	public void takeUserGroupsAccess(UserGroup userGroup) {
		int id = userGroup.getId();
		takeUserGroupsAccess(id);
	}
	public void takeUserGroupsAccess(int id)
	{
		UserGroup[]  userGroups = getUserGroupsWithAccess();
		int index = -1;
		for(int i =0;i<userGroups.length;i++)
		{
			if(userGroups[i].getId() == id)
			{
				index = i;
				i = userGroups.length;
			}
		}
		// Same removal as takeUsersAccess(int): the array shrinks by one around the first group
		// with this id, and nothing changes when no group has it.
		if(index != -1){
			fUserGroupsWithAccess = new UserGroup[userGroups.length - 1];
			System.arraycopy(userGroups, 0, fUserGroupsWithAccess, 0, index);	
			System.arraycopy(userGroups, index + 1, fUserGroupsWithAccess, index, fUserGroupsWithAccess.length-index);;	
		}
	}


}
