/*
 * Holds the repository URL, user name and password for one request and checks that a session can
 * be opened with them. RAMHandler fills it from endpoint properties and passes it to RAMDSL, which
 * reads the three values back to open its sessions.
 */
package com.ibm.ram.ccmdb.im.imram;

import com.ibm.ram.ccmdb.im.imram.util.logging.RAMIMLogHelper;
import com.ibm.ram.client.RAMSession;

public class RAMHelper {
    public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5724-M18\n(C)Copyright Acme Systems 2007.\n"
                                           + "All Rights Reserved.\n"
                                           + "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP "
                                           + "Schedule Contract with Acme Systems.\n\n";
    /**
     * Class
     */
     
    private static final Class CLASS = RAMHelper.class;
    
	public static String SOFTWARE_MODULE = "SoftwareModule";
	private String url;
	private String username;
	private String password;

	/**
	 * @return Returns the url.
	 */
	public String getUrl() {
		return this.url;
	}

	/**
	 * @param url
	 *            The url to set.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return this.password;
	}

	/**
	 * @param password
	 *            The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return Returns the username.
	 */
	public String getUsername() {
		return this.username;
	}

	/**
	 * @param username
	 *            The username to set.
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	
	
	
	/**
	 * Returns true only when both the session constructor and createAssetQuery(null) complete
	 * without an exception. Any Exception is logged and yields false instead of propagating. The
	 * inner finally releases the session whether or not the query succeeded, and it runs only once
	 * the session exists.
	 */
	public boolean testConnection() {
		final String METHOD = "testConnection()";
	

		RAMIMLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Only the URL and user name are logged, not the password.
		RAMIMLogHelper.debugNote(CLASS, METHOD, "url=" + getUrl());		
		RAMIMLogHelper.debugNote(CLASS, METHOD, "username=" + getUsername());
	
		
		boolean isConnected = false;
	
		try {
	
			RAMSession session = new RAMSession(getUrl(), getUsername(),
					getPassword());
			try {
				session.createAssetQuery(null);
				isConnected = true;
			} finally {
				session.release();
			}
		} catch (Exception ex) {
		
			RAMIMLogHelper.errorNote(CLASS, METHOD, "imram", "couldnotconnect");
			RAMIMLogHelper.logException(CLASS, METHOD, ex);
	
			isConnected = false;
		}
	
		RAMIMLogHelper.debugExit(CLASS, METHOD, "isConnected=" + isConnected
				+ "<<<");
	
		return isConnected;
	}

}
