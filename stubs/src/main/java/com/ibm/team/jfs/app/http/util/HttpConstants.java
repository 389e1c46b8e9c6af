/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.http.util;

/**
 * HTTP names.
 */
public interface HttpConstants {

	/**
	 * The HTTP methods.
	 */
	public enum HttpMethod {
		GET, POST, PUT, DELETE, HEAD
	}
}
