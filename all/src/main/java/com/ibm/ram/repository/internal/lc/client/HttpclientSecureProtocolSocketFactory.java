/*
 * Opens TLS sockets for the commons-httpclient library and falls back through an ordered list of
 * SSL contexts when a handshake fails. The constructor takes the list from
 * RAMClientUtilities.getSSLContexts and selects its first context. Each createSocket overload
 * builds a socket from the current context and starts the handshake; on SSLHandshakeException it
 * moves to the next context, wrapping around, and retries. After every context has failed, it
 * resets to the context the call began with and rethrows. Because the current context is kept in a
 * field, a context that worked is tried first by the next call.
 */
package com.ibm.ram.repository.internal.lc.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ControllerThreadSocketFactory;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Secure protocol socket factory that falls back to the next available SSL context
 * when a handshake fails.
 *
 */

public class HttpclientSecureProtocolSocketFactory implements SecureProtocolSocketFactory {
    private static String className = HttpclientSecureProtocolSocketFactory.class.getName();
    private static final Logger logger = Logger.getLogger(className);
    /**
     * Ordered contexts to cycle through, with real-certificate contexts first; only the
     * constructor assigns it.
     */
    private List contextOrder = null;
    /**
     * Context used for the next attempt; every overload reads and moves it, so it persists between
     * calls.
     */
    private SSLContext currentContext = null;

    /**
     * Loads the available SSL contexts and selects the first one.
     */
    public HttpclientSecureProtocolSocketFactory() {
        if (contextOrder == null) {
            contextOrder = RAMClientUtilities.getSSLContexts();
        }
        // With a null current context this returns the first element of the list, or null when the
        // list is empty.
        currentContext = RAMClientUtilities.getNextAvailableContext(currentContext, null, contextOrder);
    }

    /**
     * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
     */
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        Socket socket = null;
        // Kept so the fallback stops when the walk wraps back to where this call began, and so the
        // field can be reset to it.
        SSLContext firstContext = currentContext;

        boolean createdSocket = false;
        while (!createdSocket) {
            try {
                socket = currentContext.getSocketFactory().createSocket(s, host, port, autoClose);
                if (socket instanceof SSLSocket) {
                    SSLSocket sslSocket = (SSLSocket) socket;
                    // Starting the handshake here makes a protocol mismatch show up as
                    // SSLHandshakeException inside this loop, rather than at the caller's first
                    // read or write.
                    sslSocket.startHandshake();
                }
                // If the code gets here then a secure socket was successfully created
                createdSocket = true;

            } catch (javax.net.ssl.SSLHandshakeException e) {
                logger.log(Level.DEBUG, "Creating socket failed with SSL protocol: " + (currentContext == null ? "?" : currentContext.getProtocol())); //$NON-NLS-1$ //$NON-NLS-2$
                logger.log(Level.DEBUG, "Creating socket failed. Trying next SSL protocol", e); //$NON-NLS-1$
                // With contexts [A, B, C] and firstContext B: from B the next is C, then the index
                // wraps to 0 and gives A, and from A the next is B, which equals firstContext, so
                // null comes back after all three were tried.
                currentContext = RAMClientUtilities.getNextAvailableContext(currentContext, firstContext, contextOrder);
                if (currentContext == null) {
                    // Put back the starting context so the next call begins from it, then rethrow
                    // the last handshake failure.
                    currentContext = firstContext;
                    throw e;
                }
            }
        }
        return socket;
    }

    /**
     * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.lang.String, int)
     */
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = null;
        SSLContext firstContext = currentContext;

        boolean createdSocket = false;
        while (!createdSocket) {
            try {
                socket = currentContext.getSocketFactory().createSocket(host, port);
                if (socket instanceof SSLSocket) {
                    SSLSocket sslSocket = (SSLSocket) socket;
                    sslSocket.startHandshake();
                }
                // If the code gets here then a secure socket was successfully created
                createdSocket = true;

            } catch (javax.net.ssl.SSLHandshakeException e) {
                // The socket whose handshake failed is closed before a socket is built from the
                // next context.
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                logger.log(Level.DEBUG, "Creating socket failed with SSL protocol: " + (currentContext == null ? "?" : currentContext.getProtocol())); //$NON-NLS-1$ //$NON-NLS-2$
                logger.log(Level.DEBUG, "Creating socket failed. Trying next SSL protocol", e); //$NON-NLS-1$
                currentContext = RAMClientUtilities.getNextAvailableContext(currentContext, firstContext, contextOrder);
                if (currentContext == null) {
                    currentContext = firstContext;
                    throw e;
                }
            }
        }
        return socket;
    }

    /**
     * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int)
     */
    public Socket createSocket(String host, int port, InetAddress inetAddress, int inetPort) throws IOException, UnknownHostException {
        Socket socket = null;
        SSLContext firstContext = currentContext;

        boolean createdSocket = false;
        while (!createdSocket) {
            try {
                // The local end of the socket is bound to inetAddress and inetPort.
                socket = currentContext.getSocketFactory().createSocket(host, port, inetAddress, inetPort);
                if (socket instanceof SSLSocket) {
                    SSLSocket sslSocket = (SSLSocket) socket;
                    sslSocket.startHandshake();
                }
                // If the code gets here then a secure socket was successfully created
                createdSocket = true;

            } catch (javax.net.ssl.SSLHandshakeException e) {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                logger.log(Level.DEBUG, "Creating socket failed with SSL protocol: " + (currentContext == null ? "?" : currentContext.getProtocol())); //$NON-NLS-1$ //$NON-NLS-2$
                logger.log(Level.DEBUG, "Creating socket failed. Trying next SSL protocol", e); //$NON-NLS-1$
                currentContext = RAMClientUtilities.getNextAvailableContext(currentContext, firstContext, contextOrder);
                if (currentContext == null) {
                    currentContext = firstContext;
                    throw e;
                }
            }
        }
        return socket;
    }

    /**
     * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int, org.apache.commons.httpclient.params.HttpConnectionParams)
     */
    public Socket createSocket(String host, int port, InetAddress inetAddress, int inetPort, HttpConnectionParams params) throws IOException,
            UnknownHostException, ConnectTimeoutException {
        // A null params or a zero timeout means no connect limit, so the plain overload is used;
        // otherwise ControllerThreadSocketFactory runs the connect on another thread and gives up
        // with ConnectTimeoutException after timeout milliseconds.
        int timeout = params == null ? 0 : params.getConnectionTimeout();
        if (timeout == 0)
            return createSocket(host, port, inetAddress, inetPort);
        return ControllerThreadSocketFactory.createSocket(this, host, port, inetAddress, inetPort, timeout);
    }
}
