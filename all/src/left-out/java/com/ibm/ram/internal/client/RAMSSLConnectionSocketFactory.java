/*
 * Socket factory for HttpClient that tries the SSL contexts from RAMClientUtilities.getSSLContexts
 * in order. createSocket moves to the next context when a handshake fails. connectSocket and
 * createLayeredSocket delegate to an SSLConnectionSocketFactory built once from the first context.
 * currentContext persists across calls, so a context that worked stays in use for later sockets.
 */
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

public class RAMSSLConnectionSocketFactory implements LayeredConnectionSocketFactory {

    private static String className = RAMSSLConnectionSocketFactory.class.getName();

    private static final Logger logger = Logger.getLogger(className);

    private List contextOrder = null;
    private SSLContext currentContext = null;
    SSLConnectionSocketFactory sslf;

    /**
     * Each instance builds its own context list. The first entry becomes currentContext and also
     * backs sslf, and sslf does not change when createSocket switches contexts.
     */
    public RAMSSLConnectionSocketFactory() {
        if (contextOrder == null) {
            contextOrder = RAMClientUtilities.getSSLContexts();
        }
        currentContext = RAMClientUtilities.getNextAvailableContext(currentContext, null, contextOrder);

        sslf = new SSLConnectionSocketFactory(currentContext);

    }

    /**
     * Synchronized because currentContext is shared by every caller. On a handshake failure it
     * steps to the next context, with the context held on entry as firstContext so the loop stops
     * after one full cycle. It then restores that starting context and rethrows the last failure.
     */
    @Override
    public synchronized Socket createSocket(HttpContext context) throws IOException {
        Socket s = null;
        SSLContext firstContext = currentContext;
        while (true) {
            try {
                s = currentContext.getSocketFactory().createSocket();

                // The handshake is started only on an SSLSocket that is already connected.
                if (s instanceof SSLSocket && s.isConnected()) {
                    SSLSocket sslSocket = (SSLSocket) s;
                    sslSocket.startHandshake();
                }
            } catch (SSLHandshakeException e) {
                s.close();
                logger.log(Level.DEBUG, "Creating socket failed with SSL protocol: "
                        + (currentContext == null ? "?" : currentContext.getProtocol()));
                logger.log(Level.DEBUG, "Creating socket failed. Trying next SSL protocol", e);
                currentContext = RAMClientUtilities.getNextAvailableContext(currentContext, firstContext, contextOrder);
                if (currentContext == null) {
                    currentContext = firstContext;
                    throw e;
                }
                continue;
            }
            break;
        }
        return s;
    }

    @Override
    public Socket connectSocket(int connectTimeout, Socket sock, HttpHost host, InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
            throws IOException {
        // Connecting goes through sslf, which keeps the context chosen at construction.
        return sslf.connectSocket(connectTimeout, sock, host, remoteAddress, localAddress, context);
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException, UnknownHostException {
        return sslf.createLayeredSocket(socket, target, port, context);
    }
}
