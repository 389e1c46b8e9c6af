/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.oauth;

import com.ibm.team.jfs.app.http.JfsHttpException;

/**
 * An OAuth request the server refused.
 */
public class OAuthRequestException extends JfsHttpException {

	private static final long serialVersionUID = 1L;

	public OAuthRequestException(int statusCode) {
		super(statusCode);
	}

	public OAuthRequestException(int statusCode, String message) {
		super(statusCode, message);
	}
}
