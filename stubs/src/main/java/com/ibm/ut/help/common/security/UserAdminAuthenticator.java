/*
 * Stand-in for the help common library's authenticator over the OSGi UserAdmin service of the
 * running framework.
 */
package com.ibm.ut.help.common.security;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;
import org.osgi.service.useradmin.User;
import org.osgi.service.useradmin.UserAdmin;

public class UserAdminAuthenticator implements IAuthenticator {

	/**
	 * "local" (only the local computer may manage the help server) unless the system property
	 * help.war.security names another access type.
	 */
	public static String getAccessType() {
		return System.getProperty("help.war.security", "local"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isMember(AuthDetails details, String group) {
		BundleContext context = Platform.getBundle("org.eclipse.equinox.useradmin").getBundleContext(); //$NON-NLS-1$
		UserAdmin admin = context.getService(context.getServiceReference(UserAdmin.class));
		User user = admin.getUser("name", details.getProperty("name")); //$NON-NLS-1$ //$NON-NLS-2$
		return user != null && admin.getAuthorization(user).hasRole(group);
	}
}
