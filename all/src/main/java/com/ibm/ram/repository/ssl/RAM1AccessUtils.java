package com.ibm.ram.repository.ssl;

import com.ibm.ram.repository.core.CoreMessages;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Helper class to support SSL differences between different
 * container versions. Allows multiple SSLContexts to be manipulated.
 *
 */
@SuppressWarnings("unchecked")
public class RAM1AccessUtils {

	private static String className = RAM1AccessUtils.class.getName();
	private final static Logger logger = Logger.getLogger(className);	

	/**
	 * Preference key for always using the accept-all socket factory
	 */
	public static final String PREF_KEY_USE_ALWAYS_ACCEPT_SOCKET_FACTORY = "PREF_KEY_USE_ALWAYS_ACCEPT_SOCKET_FACTORY";
	/**
	 * Default value for {@link #PREF_KEY_USE_ALWAYS_ACCEPT_SOCKET_FACTORY}
	 */
	public static final boolean USE_ALWAYS_ACCEPT_SOCKET_FACTORY_DEFAULT_VALUE = true;
	/**
	 * Key for the web service timeout; {@link #WEB_SERVICE_TIMEOUT} is in milliseconds
	 */
	public static final String WEB_SERVICE_TIMEOUT_KEY = "WEB_SERVICE_TIMEOUT_KEY";
	public static final int WEB_SERVICE_TIMEOUT = 30000;
	/**
	 * Preference key for auto accepting an SSL warning
	 */
	public static final String PREF_KEY_AUTO_ACCEPT_SSL_PROTOCOLS_LIST = "PREF_KEY_AUTO_ACCEPT_SSL_PROTOCOLS_LIST";
	public static final String DEFAULT_AUTO_ACCEPT_SSL_PROTOCOLS_LIST = "SSL, TLS, SSLv2, SSLv3, TLSv1";
	
	/**
	 * Gets all valid SSLContexts based on a given list
	 * 
	 * @return List of valid SSL contexts
	 * @see #getNextAvailableContext(SSLContext, SSLContext, List)
	 */
	public static List getSSLContexts() {

		List contextOrder = new ArrayList();

		List realSSLContexts = new ArrayList();
		List fakeSSLContexts = new ArrayList();
		
		String sslProtocols = DEFAULT_AUTO_ACCEPT_SSL_PROTOCOLS_LIST;
		StringTokenizer commaTokenizer = new StringTokenizer(sslProtocols, ",", 
			false);
		String sslProtocolName;
		while(commaTokenizer.hasMoreTokens()) {
			sslProtocolName = commaTokenizer.nextToken().trim();
			
			SSLContext s = getRealContext(sslProtocolName);
			if (s != null) {
				realSSLContexts.add(s);
			}
			s = getFakeContext(sslProtocolName);
			if (s != null) {
				fakeSSLContexts.add(s);
			}

		}

		// give all the options for real contexts and then
		// all the fake ones
		contextOrder.addAll(realSSLContexts);
		contextOrder.addAll(fakeSSLContexts);

		return contextOrder;
	}
	
	/**
	 * Returns a populated copy of the fake SSLContext for given name
	 */
	private static SSLContext getFakeContext(String sslProtocolName) {

		SSLContext fakeContext = null;
		try {
			fakeContext = SSLContext.getInstance(sslProtocolName);
			fakeContext.init(new KeyManager[0], (TrustManager[]) null,
					new SecureRandom());
		} catch (KeyManagementException e) {
			logger.log(Level.INFO,
				"Unable to instantiate fake SSL context for "
						+ sslProtocolName + " protocol", e);
		} catch (NoSuchAlgorithmException e) {
			logger.log(Level.INFO,
				"Unable to instantiate fake SSL context for "
						+ sslProtocolName + " protocol", e);
		}
		return fakeContext;
	}

	/**
	 * Returns a copy of the real SSLContext, i.e., the one
	 * that will actually check the signing of certs
	 * 
	 * @param sslProtocolName
	 * @return the context, or null if it could not be created
	 */
	private static SSLContext getRealContext(String sslProtocolName) {
		SSLContext realContext = null;
		if (realContext == null) {
			try {
				realContext = SSLContext.getInstance(sslProtocolName);
				realContext.init(null, null, null);
			} catch (NoSuchAlgorithmException e) {
				logger
					.log(
						Level.INFO,
						"Unable to instantiate real SSL context for "
								+ sslProtocolName + " protocol", e);
			} catch (KeyManagementException e) {
				logger
					.log(
						Level.INFO,
						"Unable to instantiate real  SSL context for "
								+ sslProtocolName + " protocol", e);
			}
		}
		return realContext;
	}

	
	/**
	 * Returns whether or not to allow SSL cert auto approve
	 */
	private static boolean isSSLAutoApproveAllowed() {
		return true;
	}
	
	/**
	 * Update/reconfigure the SSL protocol factory classes associated with 
	 * the Axis library.
	 */
	public static void updateWebServicesSSLProperties() {
		
		if (isSSLAutoApproveAllowed()
				&& Boolean.getBoolean(PREF_KEY_USE_ALWAYS_ACCEPT_SOCKET_FACTORY)) {
			String axisSecureSocketFactory = "axis.socketSecureFactory";
			String socketFactoryClassName = "com.ibm.ram.repository.web.ws.ssl.AcceptAllSSLCertsSocketFactory";
	
			System.setProperty(axisSecureSocketFactory, socketFactoryClassName);
		}

	}
	
	/**
	 * Sequentially step through the contexts. They should be ordered such that
	 * real/valid contexts come first, then fake invalid ones.
	 * 
	 * @param current
	 *            Current context being tried
	 * @param firstContext
	 *            Very first context
	 * @param contextOrder
	 *            List of contexts
	 * 
	 * @return The next context in the list, can be null
	 */
	public static SSLContext getNextAvailableContext(SSLContext current,
			SSLContext firstContext, List contextOrder) {

		SSLContext nextContext = null;
		
		if (current == null) {
			nextContext = (SSLContext) contextOrder.get(0);
		} 
		else {

			int currentIndex = contextOrder.indexOf(current);
			int nextIndex = currentIndex + 1;

			if (nextIndex >= contextOrder.size()) {
				// nothing left, cycle around if given search context
				if (firstContext != null) {
					nextIndex = 0;
				}
			}

			if (nextIndex > -1 && nextIndex < contextOrder.size()) {
				if (firstContext != null) {
					// stop once the cycle reaches the first context again
					if (contextOrder.get(nextIndex) != firstContext) {
						nextContext = (SSLContext) contextOrder.get(nextIndex);
					}
				} else {
					nextContext = (SSLContext) contextOrder.get(nextIndex);
				}
			} 
		}

		return nextContext;
	}
	
	/**
	 * Checks whether a URL is valid or not.
	 * 
	 * @param url
	 *            URL to validate
	 * @param username
	 *            user name, or null/empty for no authentication
	 * @param password
	 *            password for the user name
	 * 
	 * @throws ConnectionException if the status response is a redirect, or
	 *         is not HTTP_OK or HTTP_INTERNAL_ERROR
	 * @throws IOException
	 * 
	 */
	public static void validateUrl(URL url, String username, String password) throws IOException {
		
		updateHTTPClientSSLProperties();
	
		HttpClient httpclient = new HttpClient();
		GetMethod urlGet = new GetMethod(url.toExternalForm());
		urlGet.setFollowRedirects(false);

		try {
	
			if (username != null && username.length() > 0 ) {
				httpclient.getParams().setAuthenticationPreemptive(true);
				Credentials defaultcreds = new UsernamePasswordCredentials(username, password);
				httpclient.getState().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM, AuthScope.ANY_SCHEME), defaultcreds);	
			}
			
			httpclient.executeMethod(urlGet);
		
			int response = urlGet.getStatusCode();
		
			if(response != HttpStatus.SC_OK){
				logger.error("Url validation failed. Status Code=" + response);
			}

			if (response == HttpStatus.SC_MOVED_PERMANENTLY
				|| response == HttpStatus.SC_MOVED_TEMPORARILY) {
		
				throw new ConnectionException(CoreMessages
					.getString("connection_invalid_url"), response);
						
			}
		
			// an internal server error is accepted
			if (response == HttpStatus.SC_INTERNAL_SERVER_ERROR) {		
				return;
			}
	
			if (response != HttpStatus.SC_OK) {
				
				throw new ConnectionException(HttpStatus
					.getStatusText(response), response);						
			}		
		}		
		finally {
			urlGet.releaseConnection();
		}
		
    }

	/**
	 * Registers the Apache HTTPClient protocol handler for the HTTPS protocol
	 * to use HttpclientSecureProtocolSocketFactory, if SSL cert auto approve
	 * is allowed.
	 */
	public static void updateHTTPClientSSLProperties(){

		if (isSSLAutoApproveAllowed()) { 

			// register protocol handler
			Protocol.registerProtocol
				(new String(HttpsURL.DEFAULT_SCHEME), 
					new Protocol(new String(HttpsURL.DEFAULT_SCHEME), 
						new HttpclientSecureProtocolSocketFactory(), HttpsURL.DEFAULT_PORT));

			logger.log(Level.INFO, "Updated the HTTPCLIENT protocol handler for HTTPS protocol to use 'HttpclientSecureProtocolSocketFactory'");
	
		}
		
	}
	

}
