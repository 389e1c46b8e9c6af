/*
 * Wraps one pooled Apache HttpClient that all callers share through instance(); send passes
 * requests that already carry an absolute target straight to it, and otherwise derives the target
 * host from the request line.
 */
package com.ibm.ram.opensocial.base;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The HTTP client the gadget container sends its outgoing requests through.
 */
public class HttpClient {

	private static HttpClient instance;

	private final CloseableHttpClient client;

	HttpClient() {
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
		// At most 50 open connections in total and at most 10 to any one host and port.
		manager.setMaxTotal(50);
		manager.setDefaultMaxPerRoute(10);
		// useSystemProperties makes the client honour JVM settings such as the proxy properties.
		client = HttpClientBuilder.create().setConnectionManager(manager).useSystemProperties().build();
	}

	public static synchronized HttpClient instance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 * Sends the request; the caller consumes the entity of the response.
	 */
	public HttpResponse send(HttpRequest request) throws HttpException, IOException {
		if (request instanceof HttpUriRequest) {
			return client.execute((HttpUriRequest) request);
		}
		// A plain request names its target only in its request line, so that URI must be absolute:
		// "/path" yields no host and fails below.
		URI uri = URI.create(request.getRequestLine().getUri());
		HttpHost host = URIUtils.extractHost(uri);
		if (host == null) {
			throw new HttpException("No host in " + uri); //$NON-NLS-1$
		}
		return client.execute(host, request);
	}
}
