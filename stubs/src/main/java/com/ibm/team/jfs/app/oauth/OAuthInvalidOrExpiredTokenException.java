/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.oauth;

import org.apache.http.HttpStatus;

/**
 * The server found the OAuth token invalid, expired or revoked.
 */
public class OAuthInvalidOrExpiredTokenException extends OAuthRequestException {

	private static final long serialVersionUID = 1L;

	public OAuthInvalidOrExpiredTokenException() {
		super(HttpStatus.SC_UNAUTHORIZED, "OAuth token invalid or expired"); //$NON-NLS-1$
	}
}
