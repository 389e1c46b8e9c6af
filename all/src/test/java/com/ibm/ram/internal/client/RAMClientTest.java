package com.ibm.ram.internal.client;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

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
}
