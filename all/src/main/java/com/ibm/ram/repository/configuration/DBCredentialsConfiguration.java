package com.ibm.ram.repository.configuration;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.was.ServerAccess;

/**
 * DB credentials (user name and password) looked up from the server's JNDI configuration
 * for the JNDI key (the configuration key when no JNDI key is given). When JNDI provides
 * none, the values of the user and password configuration properties are used instead.
 */

public class DBCredentialsConfiguration extends SimpleConfiguration<String[]> {

	/** Marker meaning the credentials ([0] = username; [1] = password) come from the DB properties */
	
	private final static String[] FROM_DB = {"FROM_DB", "FROM_DB"};
	
	/**
	 * Watches one DB property and invalidates the credentials when it changes, except during our
	 * own setPropertyDB.
	 */
	private class DBListener extends SimpleConfiguration.ConfigurationInvalidationAdapter<String> {
		protected void touched(Cache.ICacheEntry<String> cacheEntry, boolean local) {
			if (!beingSet) DBCredentialsConfiguration.this.invalidate();
		}
		private boolean beingSet = false; // Used to allow `us` to call setProperty() without
		                                  // invalidating ourselves here
		public void setBeingSet(boolean beingSet) {
			this.beingSet = beingSet;
		}
	}
	
	/**
	 * Attaches a DBListener to both the user key and the password key.
	 */
	private class Listener extends SimpleConfiguration.ConfigurationInvalidationAdapter<String[]> {
		private DBListener userListener;
		private DBListener passwordListener;
		
		private Listener() {
			super();
			ConfigurationManager.getInstance().addConfigurationListener(userDBKey, userListener = new DBListener());
			ConfigurationManager.getInstance().addConfigurationListener(passwordDBKey, passwordListener = new DBListener());
		}
		
		public void setBeingSet(boolean beingSet) {
			userListener.setBeingSet(beingSet);
			passwordListener.setBeingSet(beingSet);
		}
	}
	private Listener dbConfigListener = null;
	
	private final String userDBKey;
	private final String passwordDBKey;
	
	private final String jndiKey;
	
	/** The JNDI credentials, or FROM_DB if JNDI provided none.
	 */
	private String[] jndiValue;
	
	public DBCredentialsConfiguration(String key, String jndi, String userDBKey, String passwordDBKey,
			ConfigurationInvalidationAdapter notification) {
		super(key, true, null, notification);
		
		this.userDBKey = userDBKey;
		this.passwordDBKey = passwordDBKey;
		// With no JNDI key, the configuration key is looked up in JNDI.
		this.jndiKey = jndi == null ? key : jndi;
	}
	
	public boolean isFromDB() {
		// Reading the property may run getPropertyFromDB, which fills in jndiValue before it is
		// compared.
		getProperty();
		
		// Identity comparison: only the FROM_DB array itself counts, not an array with equal
		// contents.
		if (jndiValue == FROM_DB) return true;
		
		return false;
	}
	
	/** return the user name and password stored in the DB configuration properties
	 */
	public String[] getDBValue() {
		return new String[]{ConfigurationManager.getInstance().getProperty(userDBKey), ConfigurationManager.getInstance().getProperty(passwordDBKey)};
 	}
	
	@Override
	protected String[] getPropertyFromDB() {
		/** JNDI credentials take precedence; without them the DB properties are used
		 */
		String[] jndiV = ServerAccess.INSTANCE.getDBCredentials(jndiKey); 
		// A new JNDI value replaces the old one; once JNDI has given credentials, a later empty
		// lookup keeps them. FROM_DB is set only if JNDI has never given any.
		if (jndiV != null) {
			jndiValue = jndiV;
		} else if (jndiValue == null) {
 			jndiValue = FROM_DB;
		}
		
		if (jndiValue == FROM_DB) {
			// Registered at most once, and only when the property is cached.
			if (isCached() && dbConfigListener == null) { // if cached then register for invalidation
				dbConfigListener = new Listener();
				addInvalidationListener(dbConfigListener);
			}
			return getDBValue();
		}
		return jndiValue;
	}
	
	/**
	 * Returns NO_CHANGE when the credentials come from JNDI. A null value clears both DB
	 * properties; otherwise the value needs at least two elements.
	 */
	@Override
	protected Object setPropertyDB(String[] value) throws RAMConfigurationException {
		/** we do NOT allow property setting if this value is in a JNDI
		 */
		if (!isFromDB()) return NO_CHANGE;
		
		/** note that we're setting the DB properties ourselves so that we do NOT get notified
		 */
		synchronized(this) {
			if (dbConfigListener != null) {
				// Stops our own listeners from invalidating this property while we write user and
				// password.
				dbConfigListener.setBeingSet(true);
			}
			try {
				boolean changed = ConfigurationManager.getInstance().setProperty(userDBKey, value != null ? value[0] : null);
				// The |= form always runs this write, even when the user write already changed
				// something.
				changed |= ConfigurationManager.getInstance().setProperty(passwordDBKey, value != null ? value[1] : null);
				// Both DB values are read back only after both writes.
				return changed ? getDBValue() : NO_CHANGE; 
			} finally {
				if (dbConfigListener != null) {
					dbConfigListener.setBeingSet(false);
				}
			}
		}
	}

	/**
	 * JNDI credentials cannot be changed here.
	 */
	public boolean isReadOnly() {
		return !isFromDB();
	}
	
	public String getEncodedPassword() {
		if (isFromDB()) {
			// passwordDBKey must name a SimplePasswordConfiguration, or this cast fails.
			return ((SimplePasswordConfiguration) ConfigurationManager.getInstance().getConfiguration(passwordDBKey)).getEncodedProperty();
		} else {
			String[] crendentials = this.getProperty();
			// A null JNDI password gives null.
			return crendentials[1] != null ? SimplePasswordConfiguration.encode(crendentials[1]) : null;
		}
	}
}
