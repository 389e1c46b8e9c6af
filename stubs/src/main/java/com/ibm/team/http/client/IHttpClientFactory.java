/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.http.client;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpParams;

/**
 * Hands out the HTTP client to use for a host, with per-host and default parameters.
 */
public interface IHttpClientFactory {

	HttpClient getHttpClient(HttpHost host);

	HttpParams getHostHttpParams(HttpHost host);

	void setHostHttpParams(HttpHost host, HttpParams params);

	HttpParams getDefaultHttpParams();

	void setDefaultHttpParams(HttpParams params);
}
