package com.ibm.ram.repository.internal.jazz;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

public class JazzHttpClientHelperTest {

	@Test
	public void theConnectionIsClosedOnceTheResponseIsRead() throws Exception {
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
					while (ends < 4) {
						int c = in.read();
						ends = (c == '\r' || c == '\n') ? ends + 1 : 0;
					}
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 2\r\n\r\nok" //$NON-NLS-1$
							.getBytes(StandardCharsets.US_ASCII));
					socket.getOutputStream().flush();
					return socket;
				}
			});
			HttpResponse response = new JazzHttpClientHelper().execute(new HttpGet("http://127.0.0.1:" + server.getLocalPort() + "/")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("ok", EntityUtils.toString(response.getEntity())); //$NON-NLS-1$

			socket = accepted.get();
			socket.setSoTimeout(5000);
			assertEquals(-1, socket.getInputStream().read());
		} finally {
			if (socket != null) {
				socket.close();
			}
			server.close();
			executor.shutdownNow();
		}
	}
}
