/*
 * Hands out new admin service instances and resolves a connection type from a name or an ordinal,
 * returning ConnectionType.invalid instead of throwing when nothing matches.
 */
package com.ibm.ram.problems.admin;

import com.ibm.ram.problems.ProblemSDOConstants;

/**
 * Default Implementation of the defect tracking admin service factory.
 */
public class ProblemTrackingAdminServiceFactoryImpl extends Object implements ProblemTrackingAdminServiceFactory {

	/**
	 * Package-private, so instances come from the interface's soleInstance field or from this
	 * package.
	 */
	ProblemTrackingAdminServiceFactoryImpl() {
		super();
	}


	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory#createDefectTackingAdminService()
	 */
	@Override
	public ProblemTrackingAdminService createDefectTackingAdminService() {
		// Each call builds a new service; AdminTeamConfig caches the one it gets.
		return new ProblemTrackingAdminServiceImpl();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory#getConnectionType(java.lang.String)
	 */
	@Override
	public ProblemSDOConstants.ConnectionType getConnectionType(String connectionTypeName) {
		try {
			// valueOf throws NullPointerException for a null name and IllegalArgumentException for
			// an unknown one, and both map to invalid.
			return ProblemSDOConstants.ConnectionType.valueOf(connectionTypeName);
		} catch (NullPointerException e) {
			return ProblemSDOConstants.ConnectionType.invalid;
		} catch (IllegalArgumentException e) {
			return ProblemSDOConstants.ConnectionType.invalid;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory#getConnectionType(int)
	 */
	@Override
	public ProblemSDOConstants.ConnectionType getConnectionType(int connectionTypeOrdinal) {
		ProblemSDOConstants.ConnectionType[] allConnectionTypes = ProblemSDOConstants.ConnectionType.values();
		// Ordinal 0, negatives and any value at or past the constant count give invalid.
		return (connectionTypeOrdinal > 0 && connectionTypeOrdinal < allConnectionTypes.length) ?
				allConnectionTypes[connectionTypeOrdinal] :
					ProblemSDOConstants.ConnectionType.invalid;

	}

}
