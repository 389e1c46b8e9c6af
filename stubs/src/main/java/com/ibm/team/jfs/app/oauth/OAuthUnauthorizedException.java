/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.oauth;

/**
 * The server refused the OAuth request as not authorized (status 401).
 */
public class OAuthUnauthorizedException extends OAuthRequestException {

	private static final long serialVersionUID = 1L;

	public OAuthUnauthorizedException(int statusCode) {
		super(statusCode);
	}

	public OAuthUnauthorizedException(int statusCode, String message) {
		super(statusCode, message);
	}
}
