package com.ibm.ram.internal.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RAMSSLConnectionSocketFactory implements
		LayeredConnectionSocketFactory {
	
	private static String className = RAMSSLConnectionSocketFactory.class.getName();
	private static final Logger logger = Logger.getLogger(className);
	
	
	private List contextOrder = null;
	private SSLContext currentContext = null;
	
	SSLConnectionSocketFactory sslf;
	
	
	public RAMSSLConnectionSocketFactory() {
		// Build up list of SSL contexts
		if (contextOrder == null) {
			contextOrder = RAMClientUtilities.getSSLContexts();
		}
		
		// Get current context
		currentContext = RAMClientUtilities.getNextAvailableContext(
				currentContext, null, contextOrder);
		
		// During the creation of the SSLConnectionSocketFactory,
		// the factory will be created with the current context and that 
		// context will impose the constraints of the protocol, eg SSLv3
		sslf = new SSLConnectionSocketFactory(currentContext);
	}
	
	@Override
	public synchronized Socket createSocket(HttpContext context) throws IOException {
		Socket s = null;
		SSLContext firstContext = currentContext;
		
		while (true) {
			try {
				s = currentContext.getSocketFactory().createSocket();
				if (s instanceof SSLSocket && s.isConnected()) {
					SSLSocket sslSocket = (SSLSocket) s;
					sslSocket.startHandshake();
				}
			} catch (SSLHandshakeException e) {
				s.close();
				logger.log(Level.DEBUG, new StringBuilder(
						"Creating socket failed with SSL protocol: ").append(
						currentContext == null ? "?" : currentContext
								.getProtocol()).toString());
				logger
						.log(
								Level.DEBUG,
								"Creating socket failed. Trying next SSL protocol",
								e);
				currentContext = RAMClientUtilities.getNextAvailableContext(
						currentContext, firstContext, contextOrder);
				
				// Retry with the next protocol until the list is exhausted,
				// i.e. the next available context would be the first one again
				if (currentContext != null) {
					continue;
				}
				currentContext = firstContext;
				throw e;
			}
			return s;
		}
	}

	@Override
	public Socket createLayeredSocket(Socket socket, String target, int port,
			HttpContext context) throws IOException, UnknownHostException {
		return sslf.createLayeredSocket(socket, target, port, context);
	}

	@Override
	public Socket connectSocket(int connectTimeout, Socket sock,
			HttpHost host, InetSocketAddress remoteAddress,
			InetSocketAddress localAddress, HttpContext context)
			throws IOException {
		return sslf.connectSocket(connectTimeout, sock, host, remoteAddress, localAddress, context);
	}

}
