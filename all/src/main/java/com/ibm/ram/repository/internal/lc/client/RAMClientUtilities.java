package com.ibm.ram.repository.internal.lc.client;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Connections client utilities.
 * 
 */
public class RAMClientUtilities {
	
	/**
	 * Default comma-delimited list of SSL protocols
	 */
	public static final String DEFAULT_AUTO_ACCEPT_SSL_PROTOCOLS_LIST = "SSL, TLS, SSLv2, SSLv3, TLSv1";
	
	/**
	 * Default webservice timeout
	 */
	public static final int WEB_SERVICE_TIMEOUT = 60000;
	
	/**
	 * Message for exceptions that occur when the http connection fails
	 */
	public static final String DEFAULT_HTTP_ERROR_MESSAGE = "Error in transport medium trying to communicate with server";
	
	private static final Logger logger = Logger.getLogger(RAMClientUtilities.class.getName());
	
	/**
	 * The protocols that will be used to if auto accept is allowed
	 */
	public static String AUTO_ACCES_SSL_PROTOCOLS_LIST = DEFAULT_AUTO_ACCEPT_SSL_PROTOCOLS_LIST;
	
	/**
	 * Flag for allowing auto approval of SSL certificates
	 */
	public static boolean IS_SSL_AUTO_APPROVE_ALLOWED = false;
	
	private static boolean isHTTPClientSSLInitialized = false;
	private static boolean isWebServicesSSLInitialized = false;
	
	/**the character pair setting to indicate https scheme */
	public static char[] HTTPS_SCHEME = HttpsURL.DEFAULT_SCHEME;
	
	/*
	 * HTTP status codes
	 */
	
	/**
	 * Conflict: The request could not be completed due to a conflict with the current state of the resource. This
	 * code is only allowed in situations where it is expected that the user might be able to resolve the conflict and
	 * resubmit the request.
	 */
	public static int HTTP_STATUS_CODE_CONFLICT = 409;
	
	/**
	 * Computes the possible sequential SSLContext to be used based on the SSL protocols list.
	 * 
	 * @return list of <code>SSLContext</code> objects corresponding to the SSLContexts from the
	 *         SSLContext.getInstance(String protocol) method
	 */
	public static List getSSLContexts() {
		
		List contextOrder = new ArrayList();
		List realSSLContexts = new ArrayList();
		List fakeSSLContexts = new ArrayList();
		
		// each protocol string in the SSL protocols list will be converted into a separate SSLContext object
		String sslProtocols = AUTO_ACCES_SSL_PROTOCOLS_LIST;
		StringTokenizer commaTokenizer = new StringTokenizer(sslProtocols, ",", false);
		
		while (commaTokenizer.hasMoreTokens()) {
			
			// extract the SSL protocol name
			String sslProtocolName = commaTokenizer.nextToken().trim();
			
			// populate the real certificate SSL context list
			SSLContext sslContext = getRealContext(sslProtocolName);
			if (sslContext != null) {
				realSSLContexts.add(sslContext);
			}
			
			// populate the auto approved SSL context list
			sslContext = getFakeContext(sslProtocolName);
			if (sslContext != null) {
				fakeSSLContexts.add(sslContext);
			}
		}
		
		/*
		 * Real cert contexts are placed at the head of the list, before the fake ones
		 */
		contextOrder.addAll(realSSLContexts);
		contextOrder.addAll(fakeSSLContexts);
		
		return contextOrder;
	}

	private static SSLContext getFakeContext(String sslProtocolName) {
		
		// generate the fake certificate SSL context list
		SSLContext fakeContext = null;
		try {
			fakeContext = SSLContext.getInstance(sslProtocolName);
			fakeContext.init(new KeyManager[0], (TrustManager[]) null,
					new SecureRandom());
		}
		catch (KeyManagementException e) {
			logger.log(Level.DEBUG, "Unable to instantiate fake SSL context for " + sslProtocolName + " protocol", e);
		}
		catch (NoSuchAlgorithmException e) {
			logger.log(Level.DEBUG, "Unable to instantiate fake SSL context for " + sslProtocolName + " protocol", e);
		}
		
		return fakeContext;
	}

	private static SSLContext getRealContext(String sslProtocolName) {
		
		// generate the real certificate SSL context list
		SSLContext realContext = null;
		if (realContext == null) {
			try {
				realContext = SSLContext.getInstance(sslProtocolName);
				realContext.init(null, null, null);
			}
			catch (NoSuchAlgorithmException e) {
				logger.log(Level.DEBUG, "Unable to instantiate real SSL context for " + sslProtocolName + " protocol",
						e);
			}
			catch (KeyManagementException e) {
				logger.log(Level.DEBUG, "Unable to instantiate real  SSL context for " + sslProtocolName + " protocol",
						e);
			}
		}
		
		return realContext;
	}
	
	/**
	 * Get the next SSLContext in the ordered list from the provided list of SSLContext objects
	 * 
	 * @param current the current context, or null to get the first one
	 * @param firstContext if not null, the list wraps around and stops before this context
	 * @param contextOrder ordered list of contexts
	 * @return the next SSLContext in the SSLContext list, or null if there is none
	 */
	public static SSLContext getNextAvailableContext(SSLContext current, SSLContext firstContext, List contextOrder) {
		
		SSLContext nextContext = null;
		
		if ((contextOrder != null) && (contextOrder.size() > 0)) {
			
			if (current == null) {
				// return the first SSL context in the list
				nextContext = (SSLContext) contextOrder.get(0);
			}
			else {
				
				// get the current context index
				int currentIndex = contextOrder.indexOf(current);
				
				// increment to the next context index
				int nextIndex = currentIndex + 1;
				if ((nextIndex >= contextOrder.size()) && (firstContext != null))
					nextIndex = 0;
				
				// only for valid index values
				if ((nextIndex > -1) && (nextIndex < contextOrder.size())) {
					
					if (firstContext != null) {
						// return the next context in the list except for the first context
						if (contextOrder.get(nextIndex) != firstContext) {
							nextContext = (SSLContext) contextOrder.get(nextIndex);
						}
					}
					else {
						// return the next context in the list
						nextContext = (SSLContext) contextOrder.get(nextIndex);
					}
				}
			}
		}
		
		return nextContext;
		
	}

	/**
	 * Update SSL protocol properties for HTTPCLIENT
	 */
	public static void updateHTTPClientSSLProperties() {
		
		if (isSSLAutoApproveAllowed() && isHTTPClientSSLInitialized == false) {
			 Protocol.registerProtocol(new String(HttpsURL.DEFAULT_SCHEME) , new Protocol(new String(HttpsURL.DEFAULT_SCHEME), new HttpclientSecureProtocolSocketFactory(), 443));
			
			logger.log(Level.DEBUG,
					"Updated the HTTPCLIENT protocol handler for HTTPS protocol to use 'HttpclientSecureProtocolSocketFactory'");
			
			isHTTPClientSSLInitialized = true;
		}
	}

	private static boolean isSSLAutoApproveAllowed() {
		return IS_SSL_AUTO_APPROVE_ALLOWED;
	}
	
}
