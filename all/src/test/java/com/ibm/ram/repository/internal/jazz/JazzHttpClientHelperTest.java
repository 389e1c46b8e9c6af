/*
 * Tests JazzHttpClientHelper.execute against local servers: a plain socket that answers one
 * keep-alive request, and HTTPS servers that startHttpsServer builds from a key store resource.
 * The first test checks that the helper closes the connection once the response body is consumed.
 * The two HTTPS tests check that an untrusted certificate, and a trusted certificate for the wrong
 * host name, each come back as a response with status 500 rather than an exception. The trust
 * store test changes JVM-wide system properties and puts them back in finally.
 */
package com.ibm.ram.repository.internal.jazz;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class JazzHttpClientHelperTest {

	/** Self-signed certificates, with their keys, for the host names localhost and otherhost.invalid. */
	private static final String LOCALHOST_KEYSTORE = "localhost.p12"; //$NON-NLS-1$
	private static final String OTHERHOST_KEYSTORE = "otherhost.p12"; //$NON-NLS-1$
	private static final String PASSWORD = "changeit"; //$NON-NLS-1$

	@Test
	public void theConnectionIsClosedOnceTheResponseIsRead() throws Exception {
		// Port 0 picks a free port. Backlog 1 and the loopback address limit the listener to the
		// one local connection.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Socket socket = null;
		try {
			// answers one keep-alive request and leaves the connection open
			Future<Socket> accepted = executor.submit(new Callable<Socket>() {
				public Socket call() throws Exception {
					Socket socket = server.accept();
					InputStream in = socket.getInputStream();
					int ends = 0;
					// Reads byte by byte until four CR or LF characters arrive in a row, which is
					// the blank line ending the request headers; any other byte resets the count.
					// The body is not read because a GET sends none.
					while (ends < 4) {
						int c = in.read();
						ends = (c == '\r' || c == '\n') ? ends + 1 : 0;
					}
					// Content-Length 2 frames the body, so the client can finish reading without
					// the server closing. There is no Connection: close header, so the socket
					// stays open unless the client shuts it.
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 2\r\n\r\nok" //$NON-NLS-1$
							.getBytes(StandardCharsets.US_ASCII));
					socket.getOutputStream().flush();
					// The socket is returned, not closed, so the test can see whether the client
					// ends the connection.
					return socket;
				}
			});
			HttpResponse response = new JazzHttpClientHelper().execute(new HttpGet("http://127.0.0.1:" + server.getLocalPort() + "/")); //$NON-NLS-1$ //$NON-NLS-2$
			// EntityUtils.toString consumes the whole entity; after this point the connection is
			// expected to be closed.
			assertEquals("ok", EntityUtils.toString(response.getEntity())); //$NON-NLS-1$

			// get blocks until the server thread has written its answer.
			socket = accepted.get();
			// Without a timeout, a read on a connection the client keeps open would block forever.
			// With it, read throws SocketTimeoutException and the test fails.
			socket.setSoTimeout(5000);
			// -1 is end of stream, meaning the client closed its side.
			assertEquals(-1, socket.getInputStream().read());
		} finally {
			if (socket != null) {
				socket.close();
			}
			server.close();
			// shutdownNow interrupts the accepting thread if the request never arrived.
			executor.shutdownNow();
		}
	}

	@Test
	public void anUntrustedCertificateIsRefused() throws Exception {
		HttpsServer server = startHttpsServer(LOCALHOST_KEYSTORE);
		try {
			HttpResponse response = new JazzHttpClientHelper().execute(new HttpGet("https://localhost:" + server.getAddress().getPort() + "/")); //$NON-NLS-1$ //$NON-NLS-2$
			// The self-signed certificate is not in the default trust store, so the handshake
			// fails; the helper reports this as status 500 instead of throwing.
			assertEquals(HttpStatus.SC_INTERNAL_SERVER_ERROR, response.getStatusLine().getStatusCode());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aTrustedCertificateOfAnotherHostIsRefused() throws Exception {
		HttpsServer server = startHttpsServer(OTHERHOST_KEYSTORE);
		// Saved so that finally can restore the JVM-wide values that other tests see.
		String trustStore = System.getProperty("javax.net.ssl.trustStore"); //$NON-NLS-1$
		String trustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword"); //$NON-NLS-1$
		try {
			// Trusts the otherhost certificate for this test only. The failure left is the host
			// name check, because the URL names localhost.
			System.setProperty("javax.net.ssl.trustStore", new File(getClass().getResource(OTHERHOST_KEYSTORE).toURI()).getPath()); //$NON-NLS-1$
			System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD); //$NON-NLS-1$
			HttpResponse response = new JazzHttpClientHelper().execute(new HttpGet("https://localhost:" + server.getAddress().getPort() + "/")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(HttpStatus.SC_INTERNAL_SERVER_ERROR, response.getStatusLine().getStatusCode());
		} finally {
			restoreProperty("javax.net.ssl.trustStore", trustStore); //$NON-NLS-1$
			restoreProperty("javax.net.ssl.trustStorePassword", trustStorePassword); //$NON-NLS-1$
			server.stop(0);
		}
	}

	/**
	 * A null saved value means the property was unset. System.setProperty rejects null values, so
	 * the property is cleared instead.
	 */
	private static void restoreProperty(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/** Starts an HTTPS server on the loopback address that answers "ok" with the certificate of the given key store. */
	private HttpsServer startHttpsServer(String keyStoreName) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12"); //$NON-NLS-1$
		InputStream in = getClass().getResourceAsStream(keyStoreName);
		try {
			keyStore.load(in, PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		// The key managers present the key store's certificate and key to clients. Trust managers
		// and the random source are passed as null so the JDK defaults apply.
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS"); //$NON-NLS-1$
		context.init(keyManagers.getKeyManagers(), null, null);

		// Port 0 gives a free port, which callers read back with getAddress().getPort(). Backlog 0
		// uses the system default.
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", new HttpHandler() { //$NON-NLS-1$
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = "ok".getBytes(StandardCharsets.US_ASCII); //$NON-NLS-1$
				exchange.getResponseHeaders().set("Content-Type", "text/plain"); //$NON-NLS-1$ //$NON-NLS-2$
				// Passing the exact length sends a fixed Content-Length instead of chunked
				// encoding.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
