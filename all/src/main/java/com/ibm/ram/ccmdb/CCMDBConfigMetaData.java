/*
 * Typed getters and setters over the key-value store inherited from AdminTeamConfigMetadata, each
 * reading or writing under one fixed string key. Most settings are kept as strings and returned by
 * a plain cast of the stored value. The default owner is stored as an Integer and the last
 * synchronization time as a Long of epoch milliseconds, each converted back to its typed form on
 * read.
 */
package com.ibm.ram.ccmdb;

import com.ibm.ram.problems.admin.AdminTeamConfigMetadata;
import java.util.Date;

/**
 * The connection, schedule and FTP settings of a configuration database integration. The password fields hold the encrypted form.
 */
public class CCMDBConfigMetaData extends AdminTeamConfigMetadata {

	private static final long serialVersionUID = 3492116836168389112L;
	private static String ENCODING_KEY = "ENCODING"; //$NON-NLS-1$
	private static String LOGIN_KEY = "LOGIN"; //$NON-NLS-1$
	private static String PASSWORD_KEY = "PASSWORD"; //$NON-NLS-1$
	private static String TIMER_INTERVAL_KEY = "TIMER_INTERVAL"; //$NON-NLS-1$
	private static String DEFAULT_OWNER_ID_KEY = "DEFAULT_OWNER_ID"; //$NON-NLS-1$
	private static String LAST_SYNCHRONIZED_KEY = "LAST_SYNCHRONIZED"; //$NON-NLS-1$
	private static String URL_KEY = "URL"; //$NON-NLS-1$
	private static String FTP_PASSWORD_KEY = "FTP_PASSWORD"; //$NON-NLS-1$
	private static String FTP_USER_KEY = "FTP_USER"; //$NON-NLS-1$
	private static String FTP_SERVER_NAME_KEY = "FTP_SERVER_NAME"; //$NON-NLS-1$
	private static String FTP_TARGET_DIR_KEY = "FTP_TARGET_DIR"; //$NON-NLS-1$
	private static String SEARCH_QUERY_KEY = "SEARCH_QUERY"; //$NON-NLS-1$

	public String getEncoding() {
		return (String)get(ENCODING_KEY);
	}

	public void setEncoding(String value) {
		put(ENCODING_KEY, value);
	}

	public String getLogin() {
		return (String)get(LOGIN_KEY);
	}

	public void setLogin(String value) {
		put(LOGIN_KEY, value);
	}

	public String getPassword() {
		return (String)get(PASSWORD_KEY);
	}

	public void setPassword(String value) {
		put(PASSWORD_KEY, value);
	}

	/**
	 * The interval is returned as the stored text, unparsed, so any number format is left to the
	 * caller.
	 */
	public String getTimerInterval() {
		return (String)get(TIMER_INTERVAL_KEY);
	}

	public void setTimerInterval(String value) {
		put(TIMER_INTERVAL_KEY, value);
	}

	/**
	 * -1 means no owner has been stored; for example, after setDefaultOwnerId(42) this returns 42,
	 * and before any call it returns -1.
	 */
	public int getDefaultOwnerId() {
		int ret = -1;
		if(containsKey(DEFAULT_OWNER_ID_KEY))
			ret = ((Integer)get(DEFAULT_OWNER_ID_KEY)).intValue();
		return ret;
	}

	/**
	 * The value is boxed, so a stored owner always makes the key present and getDefaultOwnerId can
	 * tell it apart from an absent one.
	 */
	public void setDefaultOwnerId(int value) {
		put(DEFAULT_OWNER_ID_KEY, new Integer(value));
	}

	/**
	 * Each call builds a new Date from the stored milliseconds, so changing the returned object
	 * does not alter the stored time.
	 */
	public Date getLastSynchronized() {
		Date ret = null;
		if(get(LAST_SYNCHRONIZED_KEY) != null)
			ret = new Date(((Long)get(LAST_SYNCHRONIZED_KEY)).longValue());
		return ret;
	}

	/**
	 * A null date removes the key instead of storing null, so getLastSynchronized then returns
	 * null.
	 */
	public void setLastSynchronized(Date value) {
		if(value == null)
			remove(LAST_SYNCHRONIZED_KEY);
		else
			put(LAST_SYNCHRONIZED_KEY, new Long(value.getTime()));
	}

	public String getURL() {
		return (String)get(URL_KEY);
	}

	public void setURL(String value) {
		put(URL_KEY, value);
	}

	public String getFtpPassword() {
		return (String)get(FTP_PASSWORD_KEY);
	}

	public void setFtpPassword(String value) {
		put(FTP_PASSWORD_KEY, value);
	}

	public String getFtpUser() {
		return (String)get(FTP_USER_KEY);
	}

	public void setFtpUser(String value) {
		put(FTP_USER_KEY, value);
	}

	public String getFtpServerName() {
		return (String)get(FTP_SERVER_NAME_KEY);
	}

	public void setFtpServerName(String value) {
		put(FTP_SERVER_NAME_KEY, value);
	}

	public String getFtpTargetDir() {
		return (String)get(FTP_TARGET_DIR_KEY);
	}

	public void setFtpTargetDir(String value) {
		put(FTP_TARGET_DIR_KEY, value);
	}

	public String getSearchQuery() {
		return (String)get(SEARCH_QUERY_KEY);
	}

	public void setSearchQuery(String value) {
		put(SEARCH_QUERY_KEY, value);
	}
}
