// Stand-in for the application server's management API: gives the configuration service; outside the application server there is none.
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.exception.AdminException;

import java.util.Properties;

public class ConfigServiceFactory {
	private ConfigServiceFactory() {
	}

	/**
	 * @return the configuration service of the running application server, or null when not running in one
	 */
	public static ConfigService getConfigService() {
		return null;
	}

	public static ConfigService createConfigService(boolean local, Properties properties) throws AdminException {
		throw new AdminException("No configuration service outside the application server."); //$NON-NLS-1$
	}
}
