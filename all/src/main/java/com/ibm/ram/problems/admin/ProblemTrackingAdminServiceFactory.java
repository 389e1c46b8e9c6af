package com.ibm.ram.problems.admin;

import com.ibm.ram.problems.ProblemSDOConstants;

/**
 * A factory for defect tracking admin services.
 */
public interface ProblemTrackingAdminServiceFactory {
	/**
	 * The sole instance of this factory.
	 */
	public static ProblemTrackingAdminServiceFactory soleInstance = new ProblemTrackingAdminServiceFactoryImpl();	
		
	
	/**
	 * Creates a new defect tracking admin service.
	 * 
	 * @return A new defect tracking admin service.
	 */
	public ProblemTrackingAdminService createDefectTackingAdminService();

	/**
	 * Looks up a connection type by name.
	 * 
	 * @param connectionTypeName
	 *            The name of the connection type.
	 * 
	 * @return The connection type associated with the given name or
	 *         <code>ConnectionType.invalid</code> if no such type can be found.
	 * 
	 * @see com.ibm.ram.problems.ProblemSDOConstants.ConnectionType
	 */
	public ProblemSDOConstants.ConnectionType getConnectionType(String connectionTypeName);

	/**
	 * Looks up a connection type by ordinal.
	 * 
	 * @param connectionTypeOrdinal
	 *            The ordinal value of the connection type. This value cannot be <code>0</code>.
	 * 
	 * @return The connection type associated with the given ordinal or
	 *         <code>ConnectionType.invalid</code> if no such type can be found.
	 * 
	 * @see com.ibm.ram.problems.ProblemSDOConstants.ConnectionType
	 */
	public ProblemSDOConstants.ConnectionType getConnectionType(int connectionTypeOrdinal);

}
