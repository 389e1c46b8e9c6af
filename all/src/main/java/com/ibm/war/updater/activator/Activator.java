package com.ibm.war.updater.activator;

import com.ibm.ut.help.common.prefs.Preferences;
import com.ibm.ut.help.common.security.IAuthenticator;
import com.ibm.ut.help.common.security.UserAdminAuthenticator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {
	
	/**
	 * The plug-in identifier
	 */
	public static final String PLUGIN_ID = "com.ibm.ccl.help.webapp.war.updater"; //$NON-NLS-1$
	
	// The shared instance
	private static Plugin plugin;
	
	/** Switch for warning messages */
	public static boolean LOG_WARN = "true".equalsIgnoreCase(Platform.getDebugOption(PLUGIN_ID + "/debug/warn")); //$NON-NLS-1$ //$NON-NLS-2$
	/** Switch for informational trace messages */
	public static boolean LOG_INFO = "true".equalsIgnoreCase(Platform.getDebugOption(PLUGIN_ID + "/debug/info")); //$NON-NLS-1$ //$NON-NLS-2$
		
	public static final IStatus OK_STATUS = new Status(IStatus.OK, 
			PLUGIN_ID, 0, "OK", null); //$NON-NLS-1$
	
    public static final IStatus CANCEL_STATUS = new Status(IStatus.CANCEL, 
            PLUGIN_ID, 1, "Canceled", null); //$NON-NLS-1$
	
	public static Preferences prefs = new Preferences(PLUGIN_ID);
	
	public static IAuthenticator auth = new UserAdminAuthenticator();
	
	/**
	 * The constructor
	 */
	public Activator() {
		
	}

	/* (non-Javadoc)
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	/**
	 * @return the auth
	 */
	public static IAuthenticator getAuthenticator() {
		return auth;
	}

	/**
	 * Logs an error to the plug-in's log.
	 */
	public static void logError(String message, Throwable e) {
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}

	/**
	 * Logs a trace message when informational tracing is on.
	 */
	public static void logDebug(String message) {
		if (LOG_INFO)
			getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, message));
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Plugin getDefault() {
		return plugin;
	}
}
