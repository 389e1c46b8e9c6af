package com.ibm.ram.problems.admin;

import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;

/**
 * The administration entity representing an installation of a problem tracking back-end.
 */
public interface ProblemTrackingRepoConfig 
{
	/**
	 * Returns the id of this object
	 * @return the id 
	 */
	public int getId();
	
	/**
	 * Returns the name of this property
	 * @return the name 
	 */
	public String getName();
	
	/**
	 * Returns the description of this object
	 * @return the description 
	 */
	public String getDescription();
	
	/**
	 * Returns the DefectRepo TYPE of this object
	 * @return the type 
	 */
	public String getType();
	
	/**
	 * Returns the teamspace id of this object
	 * @return the teamspace id 
	 */
	public int getTeamId();
	
	/**
	 * Returns the owner of this object
	 * @return The owner
	 * @throws IRepositoryAccess.UserNotFoundException if the owner is not found
	 */
	public User getOwner()throws IRepositoryAccess.UserNotFoundException;
	
	/**
	 * Returns the teamspace that owns this object
	 * @return the teamspace 
	 * @throws IRepositoryAccess.ResourceGroupNotFoundException if the teamspace is not found
	 */
	public ResourceGroup getTeamspace()  throws IRepositoryAccess.ResourceGroupNotFoundException;
	
	/**
	 * Returns the id of the owner of this object
	 * @return the id of the owner
	 */
	public int getOwnerId();	

	/**
	 * Returns the problemsConfigs owned by this object
	 * @return the problemsConfigs 
	 * @throws ProblemException 
	 * @throws IRepositoryAccess.ResourceGroupNotFoundException 
	 */
	public ProblemsConfig[] getProblemsConfigs() throws ProblemException, IRepositoryAccess.ResourceGroupNotFoundException;		
}
