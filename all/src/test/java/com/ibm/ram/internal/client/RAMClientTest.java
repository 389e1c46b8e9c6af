package com.ibm.ram.internal.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.rest.Request;
import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP client a RAMClient makes for its repository.
 */
public class RAMClientTest {

	/** The HTTP client of admin's connection to the repository at the URL, signed in. */
	private static HttpClient client(String repository) throws Exception {
		return new RAMClient(new URL(repository), "admin", "admin", null) { //$NON-NLS-1$ //$NON-NLS-2$
			@Override
			public boolean isConnectionLoggedOut() {
				return false;
			}
		}.createHTTPClient();
	}

	@Test
	public void theCredentialsGoOnlyToTheRepositorysHost() throws Exception {
		// a server that asks each request for a sign-in and notes the one it got
		List<String> sent = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); //$NON-NLS-1$
		server.createContext("/", exchange -> { //$NON-NLS-1$
			sent.add(exchange.getRequestHeaders().getFirst("Authorization")); //$NON-NLS-1$
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"files\""); //$NON-NLS-1$ //$NON-NLS-2$
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
		});
		server.start();
		try {
			String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/page"; //$NON-NLS-1$ //$NON-NLS-2$
			// the repository is elsewhere: the server gets no credentials
			HttpResponse response = client("http://127.0.0.1:1/ram").execute(new HttpGet(page)); //$NON-NLS-1$
			EntityUtils.consume(response.getEntity());
			assertEquals(401, response.getStatusLine().getStatusCode());
			assertEquals("[null]", sent.toString()); //$NON-NLS-1$

			// the server is the repository: it gets them
			sent.clear();
			response = client("http://127.0.0.1:" + server.getAddress().getPort() + "/ram").execute(new HttpGet(page)); //$NON-NLS-1$ //$NON-NLS-2$
			EntityUtils.consume(response.getEntity());
			assertEquals("[null, Basic YWRtaW46YWRtaW4=]", sent.toString()); //$NON-NLS-1$
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void theUploadDownloadTimeoutReachesTheRequests() throws Exception {
		// a server that answers after three seconds
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); //$NON-NLS-1$
		server.createContext("/", exchange -> { //$NON-NLS-1$
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			RAMClient ram = new RAMClient(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/ram"), "admin", "admin", null) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				@Override
				public boolean isConnectionLoggedOut() {
					return false;
				}
			};
			ram.setUploadDownloadTimeout(500);
			try {
				HttpResponse response = ram.createHTTPClient().execute(new HttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/ram/file"), ram.getHttpContext()); //$NON-NLS-1$ //$NON-NLS-2$
				EntityUtils.consume(response.getEntity());
				fail("the request outlasted the timeout"); //$NON-NLS-1$
			} catch (SocketTimeoutException e) {
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRestRequestSendsItsParameters() throws Exception {
		// a server that notes the query of each request
		List<String> queries = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); //$NON-NLS-1$
		server.createContext("/", exchange -> { //$NON-NLS-1$
			queries.add(exchange.getRequestURI().getRawQuery());
			exchange.getResponseHeaders().add("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
			exchange.close();
		});
		server.start();
		try {
			final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/ram"; //$NON-NLS-1$ //$NON-NLS-2$
			RAMClient ram = new RAMClient(new URL(base), "admin", "admin", null) { //$NON-NLS-1$ //$NON-NLS-2$
				private CloseableHttpClient http;

				@Override
				public boolean isConnectionLoggedOut() {
					return false;
				}

				@Override
				public CloseableHttpClient getHTTPClient() {
					if (http == null) {
						http = (CloseableHttpClient) createHTTPClient();
					}
					return http;
				}

				@Override
				public ServerVersion getServerVersion() {
					return ServerVersion.VERSION_753;
				}

				@Override
				public String getWebServicesPath() {
					return base;
				}
			};
			RESTClient rest = new RESTClient(ram);
			Request request = new Request(rest.getContext());
			Link link = new Link();
			link.setHref("/lifecycles"); //$NON-NLS-1$
			request.setLink(link);
			request.getHeadersMap().put("Cache-Control", "no-store"); //$NON-NLS-1$ //$NON-NLS-2$
			request.getParameterMap().put("oslc.properties", "atom:content"); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				RESTCacheManager.getInstance().getResource(rest, request, Object.class);
			} catch (RAMServiceException e) {
				// the answer need not be read; the request is what counts
			}
			assertEquals("[oslc.properties=atom%3Acontent]", queries.toString()); //$NON-NLS-1$
		} finally {
			server.stop(0);
		}
	}
}
