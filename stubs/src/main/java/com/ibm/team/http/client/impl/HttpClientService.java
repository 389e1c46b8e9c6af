/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.http.client.impl;

import com.ibm.team.http.client.IHttpClientFactory;
import com.ibm.team.http.client.IHttpClientService;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Sends each request with the client the factory gives for the host, or with a default client
 * when no factory is set.
 */
public class HttpClientService implements IHttpClientService {

	private IHttpClientFactory factory;
	private HttpClient defaultClient;

	public void setHttpClientFactory(IHttpClientFactory factory) {
		this.factory = factory;
	}

	public HttpResponse send(HttpHost host, HttpRequest request) throws IOException, HttpException {
		HttpClient client;
		if (factory != null) {
			client = factory.getHttpClient(host);
		} else {
			synchronized (this) {
				if (defaultClient == null)
					defaultClient = HttpClients.createDefault();
				client = defaultClient;
			}
		}
		return client.execute(host, request);
	}
}
