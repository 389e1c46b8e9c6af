// Stand-in for the application server's management API: gives the application management of a server; outside the application server there is none.
package com.ibm.websphere.management.application;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.exception.AdminException;

public class AppManagementProxy {
	private AppManagementProxy() {
	}

	public static AppManagement getJMXProxyForServer() throws AdminException {
		throw new AdminException("No application management outside the application server."); //$NON-NLS-1$
	}

	public static AppManagement getJMXProxyForClient(AdminClient client) throws AdminException {
		throw new AdminException("No application management outside the application server."); //$NON-NLS-1$
	}
}
