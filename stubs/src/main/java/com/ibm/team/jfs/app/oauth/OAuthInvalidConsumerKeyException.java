/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.oauth;

import org.apache.http.HttpStatus;

/**
 * The server does not know or refuses the consumer key.
 */
public class OAuthInvalidConsumerKeyException extends OAuthRequestException {

	private static final long serialVersionUID = 1L;

	public OAuthInvalidConsumerKeyException() {
		super(HttpStatus.SC_UNAUTHORIZED, "OAuth consumer key refused"); //$NON-NLS-1$
	}
}
