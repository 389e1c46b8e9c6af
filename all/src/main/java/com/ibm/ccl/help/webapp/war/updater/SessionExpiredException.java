package com.ibm.ccl.help.webapp.war.updater;

/**
 * Thrown when a ConfigSession has expired.
 */
public class SessionExpiredException extends Exception {

	/**
	 * Create a SessionExpiredException.
	 * 
	 */
	public SessionExpiredException() {
		super();
	}

}
