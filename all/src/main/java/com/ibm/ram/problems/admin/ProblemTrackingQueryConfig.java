package com.ibm.ram.problems.admin;

import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;

/**
 * Provides read-access to the metadata of a defect repository query. A query
 * defines a search, which can be performed on a CQ Database or other Defect Repositories, to represent defects found for one or multiple assets.
 * The query is defined by choosing a related instance of IProblemsConfig, which providing settings for the linked defect database or application.
 */
public abstract interface ProblemTrackingQueryConfig {
	/**
	 * Backend type values for getBackendType. They equal the connection type names' strings, which
	 * are the same strings the admin service compares against repository config types.
	 */
	public static final String TYPE_CLEAR_QUEST = ProblemSDOConstants.ConnectionType.ClearQuest.toString();
	public static final String TYPE_BUGZILLA = ProblemSDOConstants.ConnectionType.Bugzilla.toString();
	
	/**
	 * TYPE_QUERY, TYPE_CHART and TYPE_REPORT are the values for getType. They describe what the
	 * entry is, independent of its backend.
	 */
	public static final String TYPE_QUERY = "Query"; //$NON-NLS-1$
	
	public static final String TYPE_CHART = "Chart"; //$NON-NLS-1$
	
	public static final String TYPE_REPORT = "Report"; //$NON-NLS-1$
			
	
	
	/**
	 * @return Returns the ID of the query configuration.
	 */
	public int getId();

	/**
	 * @return Returns the name of the query configuration.
	 */
	public String getName();

	/**
	 * @return Returns the description of the query configuration.
	 */
	public String getDescription();
	

	/**
	 * @return Returns the backend type of the query configuration.
	 *         Use ConnectionType#... for creating a new query config instance.
	 */
	public String getBackendType();
	
	/**
	 * @return Returns the type of the query configuration.
	 *         Use TYPE_ ... for creating a new query config instance.
	 */
	public String getType();
	
	/**
	 * @return Returns the given URL from the backend that references the state of this Query, Chart or Report instance.
	 */
	public String getURL();

	/**
	 * @return The creator of this query.
	 */
	public User getCreator() throws IRepositoryAccess.UserNotFoundException;
	
	/**
	 * @return The problems configuration for this query or <code>null</code> if no configuration has been set yet.
	 */
	public ProblemsConfig getProblemsConfig();	
	
	/**
	 * @return The problems config ID for this query.
	 */
	public int getProblemsConfigId();	

	/**
	 * @return the teamspace where Problems are configured to extract defect information that are reported on 
	 * related assets under this teamspace.
	 */
	public ResourceGroup getTeamspace() throws IRepositoryAccess.ResourceGroupNotFoundException;
	
}
