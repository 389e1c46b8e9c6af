package com.ibm.ram.problems.cq;

/**
 * Hands out the defect-tracker admin services: the server asks the defect-tracker server program for
 * everything (createCQAdminService), which answers through the local service
 * (createLocalCQAdminService).
 */
public class CQAdminServiceFactory {

	public static final CQAdminServiceFactory SOLE_INSTANCE = new CQAdminServiceFactory();

	private CQAdminServiceFactory() {
	}

	/**
	 * @return a service that sends each call to the defect-tracker server program
	 */
	public CQAdminService createCQAdminService() {
		return new CQAdminRemoteServiceImpl();
	}

	/**
	 * @return the service that calls the defect tracker in this process
	 */
	public CQAdminService createLocalCQAdminService() {
		return CQAdminServiceImpl.SOLE_INSTANCE;
	}
}
