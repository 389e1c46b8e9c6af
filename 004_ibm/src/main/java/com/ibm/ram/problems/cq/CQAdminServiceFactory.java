package com.ibm.ram.problems.cq;

/**
 * Hands out the ClearQuest admin services: the server asks the ClearQuest server program for
 * everything (createCQAdminService), which answers through the local service
 * (createLocalCQAdminService).
 */
public class CQAdminServiceFactory {

	public static final CQAdminServiceFactory SOLE_INSTANCE = new CQAdminServiceFactory();

	private CQAdminServiceFactory() {
	}

	/**
	 * @return a service that sends each call to the ClearQuest server program
	 */
	public CQAdminService createCQAdminService() {
		return new CQAdminRemoteServiceImpl();
	}

	/**
	 * @return the service that calls ClearQuest in this process
	 */
	public CQAdminService createLocalCQAdminService() {
		return CQAdminServiceImpl.SOLE_INSTANCE;
	}
}
