/*
 * Adds the connection settings of a defect-tracker repository as string entries beside the
 * inherited id, team id, name, description and owner settings of the same map. Each getter here
 * returns null for a setting that was never set.
 */
package com.ibm.ram.problems.cq;

import com.ibm.ram.problems.admin.AdminTeamConfigMetadata;

/**
 * The connection settings of a defect-tracker repository.
 */
public class CQAdminTeamConfigMetadata extends AdminTeamConfigMetadata {

	private static final long serialVersionUID = 646846272160872706L;
	private static String DATABASE_KEY = "DATABASE"; //$NON-NLS-1$
	private static String PASSWORD_KEY = "PASSWORD"; //$NON-NLS-1$
	private static String SCHEMA_KEY = "SCHEMA"; //$NON-NLS-1$
	private static String USER_NAME_KEY = "USER_NAME"; //$NON-NLS-1$
	private static String URL_KEY = "URL"; //$NON-NLS-1$

	public String getDatabase() {
		return (String)get(DATABASE_KEY);
	}

	public void setDatabase(String value) {
		put(DATABASE_KEY, value);
	}

	public String getPassword() {
		return (String)get(PASSWORD_KEY);
	}

	public void setPassword(String value) {
		put(PASSWORD_KEY, value);
	}

	public String getSchema() {
		return (String)get(SCHEMA_KEY);
	}

	public void setSchema(String value) {
		put(SCHEMA_KEY, value);
	}

	public String getUserName() {
		return (String)get(USER_NAME_KEY);
	}

	public void setUserName(String value) {
		put(USER_NAME_KEY, value);
	}

	/**
	 * The URL is kept exactly as given; nothing here parses or checks it.
	 */
	public String getURL() {
		return (String)get(URL_KEY);
	}

	public void setURL(String value) {
		put(URL_KEY, value);
	}
}
