// Stand-in for the application server's management API: gives the admin service of the running server; outside the application server there is none.
package com.ibm.websphere.management;

public class AdminServiceFactory {
	private AdminServiceFactory() {
	}

	/**
	 * @return the admin service of the running application server, or null when not running in one
	 */
	public static AdminService getAdminService() {
		return null;
	}
}
