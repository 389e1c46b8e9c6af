package com.ibm.ram.cache;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.log4j.Logger;

/**
 * The InterServerNotificationManager is responsible for the distribution of notifications from a
 * NotificationManager across multiple servers.
 * <p>
 * Current methods of server communication, tried in this order, are:
 * <li> JUnit test cases </li>
 * <li> The Websphere JMS implementation, if it is available </li> 
 * <li> A dummy manager otherwise </li>
 */
@SuppressWarnings("nls")
public abstract class InterServerNotificationManager {
	
	/**
	 * When set, createManager tries this first; any failure is logged and creation continues with
	 * the WebSphere attempt.
	 */
	static Constructor<? extends InterServerNotificationManager> JUNIT_ISNM;
	
	/**
	 * Create an inter-server notification manager. These are generally created on a singular
	 * basis for an application. Depending on the environment this behaviour may change.
	 * @param notificationManager
	 * @return InterServerNotificationManager instance based on testing conditions and environment.
	 */
	static InterServerNotificationManager createManager(NotificationManager notificationManager)
	{
		// Never returns null: if no other manager is created, a dummy is built and returned.
		InterServerNotificationManager mgr = null;
		String configError = null;
		if( JUNIT_ISNM != null )
		{
			try {
				InterServerNotificationManager m = JUNIT_ISNM.newInstance();
				m.initialize(notificationManager);
				return m;
			} catch (IllegalAccessException e) {
				Logger.getLogger(InterServerNotificationManager.class).error("Error creating manager.", e);
			} catch (InstantiationException e) {
				Logger.getLogger(InterServerNotificationManager.class).error("Error creating manager.", e);
			} catch (IllegalArgumentException e) {
				Logger.getLogger(InterServerNotificationManager.class).error("Error creating manager.", e);
			} catch (InvocationTargetException e) {
				Logger.getLogger(InterServerNotificationManager.class).error("Error creating manager.", e);
			} catch (InterserverException e) {
				Logger.getLogger(InterServerNotificationManager.class).error("Error creating manager.", e);
			}
		}
		final String websphereImpl = "com.ibm.ram.cache.WebsphereJMSInterServerNotificationManager";	
		try {
    		// Loaded by name so this class has no compile-time dependency on the WebSphere JMS
    		// code; a missing class or dependency leaves mgr as it was.
    		Class<? extends InterServerNotificationManager> websphereNotificationManager = Class.forName(websphereImpl).asSubclass(InterServerNotificationManager.class); 
			InterServerNotificationManager m = websphereNotificationManager.newInstance();
			m.initialize(notificationManager);
			mgr = m;
    	} 
		catch (ClassNotFoundException e) 
		{
    		// Implementation not available
    	} 
		catch (NoClassDefFoundError e) 
		{
    		// Implementation not loadable
    	}
		catch (InstantiationException e) {
			Logger.getLogger(InterServerNotificationManager.class).error("Error creating manager.", e);
		} catch (IllegalAccessException e) {
			Logger.getLogger(InterServerNotificationManager.class).error("Error creating manager.", e);
		} catch (IllegalStateException e) {
			// ignored
		} catch (InterserverErrorException e) {
			// keep the error id for the dummy manager
			Logger.getLogger(InterServerNotificationManager.class).error("Error creating manager.", e);
			// The error id is passed to the dummy manager built below when no other manager
			// exists.
			configError = e.getErrorId();
		} catch (InterserverException e) {
			Logger.getLogger(InterServerNotificationManager.class).error("Error creating manager.", e);
		}
		if( mgr == null )
		{
			// unknown configuration - dummy
			mgr = new DummyInterServerNotificationManager(configError);
			// Dummy initialization failures are ignored so a manager is always returned.
			try {
				mgr.initialize(notificationManager);
			} catch (InterserverException e) {
				// do nothing for dummy
			}
		}
		return mgr;
	}

	public abstract String getConfigurationError();

	/** Returns true if this ISNM knows how to communicate across a cluster. **/
	public abstract boolean isNetworked();

	private Logger log = Logger.getLogger(InterServerNotificationManager.class);

	protected final Logger getLog() {
		return log;
	}

	/**
	 * Exception used to report problems with the inter-server notification manager or the servers.
	 */
	public static class InterserverException extends Exception {
	
		private static final long serialVersionUID = 8141498087459209968L;
	
		public InterserverException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public static class InterserverErrorException extends InterserverException 
	{
		private static final long serialVersionUID = 1L;
		private final String errorId;
	
		public InterserverErrorException(String message, Throwable cause, String errorId) {
			super(message, cause);
			this.errorId = errorId;
		}
	
		public String getErrorId() {
			return errorId;
		}
		
	}


	boolean isInitialized(NotificationManager notificationManager) {
		// Identity comparison, so an equal but distinct NotificationManager counts as not
		// initialized.
		if( this.notificationManager == notificationManager )
			return true;
		return false;
	}

	void initialize(NotificationManager notificationManager) throws InterserverException
	{
		// Set before doInitialize so subclasses can call getNotificationManager there; it stays
		// set even if doInitialize throws.
		this.notificationManager = notificationManager;
		doInitialize();
		
	}

	protected abstract void doInitialize() throws InterserverException;

	public abstract void postMessage(NotificationManager.Message message, String... param);
	
	
	private NotificationManager notificationManager;

	protected final NotificationManager getNotificationManager() {
		return notificationManager;
	}

	protected final String getLocalServerID()
	{
		// Requires initialize to have been called, since the notification manager is null until
		// then.
		return getNotificationManager().getLocalServerID();
	}

	/**
	 * Close the inter-server notification manager, detaching it from its notification manager.
	 */
	public final void close()
	{
		// Requires initialize to have been called; detaches from the notification manager before
		// the subclass cleanup in doClose.
		getNotificationManager().setInterserverNotificationManager(null, this);
		doClose();
	}

	protected abstract void doClose();

	public abstract void releaseForContext();


	public abstract void setActiveServerProbeInterval(int secs);

	/**
	 * Shared no-op semaphore returned by default from getJUSemaphore; subclasses may override that
	 * method.
	 */
	protected static final NotificationManager.JUnitQuietSemaphore JUQ_DONOTHING = new NotificationManager.JUnitQuietSemaphore() 
	{
		@Override
		public void countdown() {}
	
		@Override
		public void increaseCountdown() {}
	};


	protected NotificationManager.JUnitQuietSemaphore getJUSemaphore() {
		return JUQ_DONOTHING;
	}

}
