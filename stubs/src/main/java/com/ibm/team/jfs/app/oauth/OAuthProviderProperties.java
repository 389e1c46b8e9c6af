/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.oauth;

/**
 * The three URLs of an OAuth provider.
 */
public class OAuthProviderProperties {

	public final String requestTokenURL;
	public final String userAuthorizationURL;
	public final String accessTokenURL;

	public OAuthProviderProperties(String requestTokenURL, String userAuthorizationURL, String accessTokenURL) {
		this.requestTokenURL = requestTokenURL;
		this.userAuthorizationURL = userAuthorizationURL;
		this.accessTokenURL = accessTokenURL;
	}
}
