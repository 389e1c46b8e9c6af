/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.oauth;

/**
 * A request for an OAuth token failed.
 */
public class OAuthTokenRequestFailedException extends OAuthRequestException {

	private static final long serialVersionUID = 1L;

	public OAuthTokenRequestFailedException(int statusCode) {
		super(statusCode);
	}

	public OAuthTokenRequestFailedException(int statusCode, String message) {
		super(statusCode, message);
	}
}
