package com.ibm.ram.problems.bugzilla;

import com.ibm.ram.problems.admin.AdminTeamConfigMetadata;

/**
 * The connection settings of a bug-tracker repository.
 */
public class BugzillaAdminTeamConfigMetadata extends AdminTeamConfigMetadata {

	private static final long serialVersionUID = 4744716189498128421L;
	private static String ENCODING_KEY = "ENCODING"; //$NON-NLS-1$
	private static String HOST_KEY = "HOST"; //$NON-NLS-1$
	private static String LOGIN_KEY = "LOGIN"; //$NON-NLS-1$
	private static String PASSWORD_KEY = "PASSWORD"; //$NON-NLS-1$
	private static String PORT_KEY = "PORT"; //$NON-NLS-1$
	private static String PROTOCAL_KEY = "PROTOCAL"; //$NON-NLS-1$

	public String getEncoding() {
		return (String)get(ENCODING_KEY);
	}

	public void setEncoding(String value) {
		put(ENCODING_KEY, value);
	}

	public String getHost() {
		return (String)get(HOST_KEY);
	}

	public void setHost(String value) {
		put(HOST_KEY, value);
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
	 * Stored as text, so 8080 is kept as the string 8080 and appended unchanged after the colon.
	 */
	public String getPort() {
		return (String)get(PORT_KEY);
	}

	public void setPort(String value) {
		put(PORT_KEY, value);
	}

	public String getProtocal() {
		return (String)get(PROTOCAL_KEY);
	}

	public void setProtocal(String value) {
		put(PROTOCAL_KEY, value);
	}
}
