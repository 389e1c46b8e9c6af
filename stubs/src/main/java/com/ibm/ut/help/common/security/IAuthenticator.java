/*
 * Stand-in for the help common library's authenticator interface.
 */
package com.ibm.ut.help.common.security;

public interface IAuthenticator {

	/**
	 * Whether the logged-in user belongs to the group.
	 */
	boolean isMember(AuthDetails details, String group);
}
