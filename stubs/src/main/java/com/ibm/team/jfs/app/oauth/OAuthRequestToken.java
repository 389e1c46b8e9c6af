/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.oauth;

/**
 * An OAuth request token with its secret.
 */
public class OAuthRequestToken {

	public final String token;
	public final String secret;

	public OAuthRequestToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}
}
