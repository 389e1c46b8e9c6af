package com.ibm.ram.internal.client;

import com.ibm.ram.common.util.CachedRAMURIConverter;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.client.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;

/**
 * A utility class for the RAMClient or clients of the RAMClient.
 *
 */
public class RAMClientUtilities {
	public static final String DEFAULT_AUTO_ACCEPT_SSL_PROTOCOLS_LIST = "SSL, TLS, SSLv2, SSLv3, TLSv1";
	public static final int WEB_SERVICE_TIMEOUT = 60 * 1000;
	public static final String DEFAULT_HTTP_ERROR_MESSAGE = "Error in transport medium trying to communicate with server";

	public static final String LOGGED_OUT_ERROR_MESSAGE = "The repository connection is currently logged out";

	public static final String IS_LOGGED_OUT_KEY = "com.ibm.ram.rich.client.isLoggedOut";

	private static final Logger logger = Logger.getLogger(RAMClientUtilities.class.getName());

	public static String AUTO_ACCES_SSL_PROTOCOLS_LIST = DEFAULT_AUTO_ACCEPT_SSL_PROTOCOLS_LIST;
	public static boolean IS_SSL_AUTO_APPROVE_ALLOWED = false;

	private static boolean isHTTPClientSSLInitialized = false;
	private static boolean isWebServicesSSLInitialized = false;

	public static int HTTP_STATUS_CODE_CONFLICT =  409;

	private static String KEY_URLTIMEOUT = "com.ibm.ram.rich.client.urlTimeout";

	private static Map<String, Integer> urlDownloadTimeouts = new HashMap<String, Integer>();

	/**
	 * Returns a list of SSL contexts for the configured protocols: the real
	 * contexts first, followed, when auto approval is allowed, by contexts that
	 * trust all ssl server certificates
	 *
	 * @return
	 */
	public static List getSSLContexts() {
		List contextOrder = new ArrayList();
		List realSSLContexts = new ArrayList();
		List fakeSSLContexts = new ArrayList();

		String sslProtocols = AUTO_ACCES_SSL_PROTOCOLS_LIST;
		StringTokenizer commaTokenizer = new StringTokenizer(sslProtocols,
				",", false);
		while (commaTokenizer.hasMoreTokens()) {
			String sslProtocolName = commaTokenizer.nextToken().trim();
			SSLContext s = null;

			// Try to build real context based on protocol. If fake context,
			// never returns one.
			s = getRealContext(sslProtocolName);
			if (s != null) {
				realSSLContexts.add(s);
			}
			s = isSSLAutoApproveAllowed() ? getFakeContext(sslProtocolName) : null;
			if (s != null) {
				fakeSSLContexts.add(s);
			}
		}

		// Add all the Real contexts first, and then any fake ones
		contextOrder.addAll(realSSLContexts);
		contextOrder.addAll(fakeSSLContexts);

		return contextOrder;
	}

	/**
	 * Returns an SSL context using the specified protocol
	 *
	 * @param sslProtocolName
	 * @return
	 */
	private static SSLContext getFakeContext(String sslProtocolName) {
		SSLContext fakeContext = null;

		try {

			fakeContext = SSLContext.getInstance(sslProtocolName);
			fakeContext.init(new KeyManager[0], (TrustManager[]) null,
					new SecureRandom());

		} catch (KeyManagementException e) {
			logger
					.log(Level.DEBUG, new StringBuilder(
							"Unable to instantiate fake SSL context for ")
							.append(sslProtocolName).append(" protocol")
							.toString(), e);
		} catch (NoSuchAlgorithmException e) {
			logger
					.log(Level.DEBUG, new StringBuilder(
							"Unable to instantiate fake SSL context for ")
							.append(sslProtocolName).append(" protocol")
							.toString(), e);
		}

		return fakeContext;

	}

	/**
	 * Returns an SSL context using the specified protocol, will never return an
	 * accepting all perimetres SSL context
	 *
	 * @param sslProtocolName
	 * @return
	 */
	private static SSLContext getRealContext(String sslProtocolName) {
		SSLContext realContext = null;
		if (realContext == null) {

			try {
				realContext = SSLContext.getInstance(sslProtocolName);
				realContext.init(null, null, null);

			} catch (NoSuchAlgorithmException e) {
				logger
						.log(Level.DEBUG, new StringBuilder(
								"Unable to instantiate real SSL context for ")
								.append(sslProtocolName).append(" protocol")
								.toString(), e);
			} catch (KeyManagementException e) {
				logger
						.log(Level.DEBUG, new StringBuilder(
								"Unable to instantiate real  SSL context for ")
								.append(sslProtocolName).append(" protocol")
								.toString(), e);
			}
		}
		return realContext;
	}

	/**
	 * Get next available context
	 *
	 * @param current
	 * @param firstContext
	 * @return
	 */
	public static SSLContext getNextAvailableContext(SSLContext current,
			SSLContext firstContext, List contextOrder) {
		SSLContext nextContext = null;
		if ((contextOrder != null) && (contextOrder.size() > 0)) {

			if (current == null) {
				nextContext = (SSLContext) contextOrder.get(0);

			} else {
				int currentIndex = contextOrder.indexOf(current);
				int nextIndex = currentIndex + 1;

				if (nextIndex >= contextOrder.size() && firstContext != null) {
					nextIndex = 0;

				}
				if (nextIndex > -1 && nextIndex < contextOrder.size()) {

					if (firstContext != null) {

						if (contextOrder.get(nextIndex) != firstContext) {
							nextContext = (SSLContext) contextOrder
									.get(nextIndex);
						}
						// If this is false, we've completed a full set of the
						// trial and all trials have failed.

					} else {

						nextContext = (SSLContext) contextOrder.get(nextIndex);

					}
				}
			}
		}
		return nextContext;
	}

	/**
	 * Updates the apache axis SSL provider
	 */
	public static void updateWebServicesSSLProperties() {
		if (isSSLAutoApproveAllowed()) {

			if (!isWebServicesSSLInitialized) {

				// update the web services SSL factory
				String axisSecureSocketFactory = "axis.socketSecureFactory";
				String socketFactoryClassName = "com.ibm.ram.repository.web.ws.core.AcceptAllSSLCertsSocketFactory";

				System.setProperty(axisSecureSocketFactory,
						socketFactoryClassName);
				isWebServicesSSLInitialized = true;

			}

		}

	}

	/**
	 * Updates the http client apache HTTP client protocol handler for the HTTPS
	 * protocol
	 */
	public static HttpClientBuilder updateHTTPClientSSLProperties(HttpClientBuilder builder) {

		if (isSSLAutoApproveAllowed()) {

			RAMSSLConnectionSocketFactory rsslsf = new RAMSSLConnectionSocketFactory();
			builder.setSSLSocketFactory(rsslsf);

			if (!isHTTPClientSSLInitialized) {
				logger.log(Level.DEBUG, "Updated the HTTPCLIENT protocol handler for HTTPS protocol to use 'HttpclientSecureProtocolSocketFactory'");
				isHTTPClientSSLInitialized = true;
			}

		}

		return builder;
	}

	/**
	 * Returns whether the SLL certificate auto approval is allowed.
	 *
	 * @return
	 */
	private static boolean isSSLAutoApproveAllowed() {
		return IS_SSL_AUTO_APPROVE_ALLOWED;
	}

	/**
	 * Creates a resource set.
	 *
	 * @param serverPath
	 * @param client
	 * @param serverURIToLocalFileURIMap
	 * @return
	 */
	public static ResourceSet createResourceSet(String serverPath,
			RAMClient client, Map serverURIToLocalFileURIMap,
			boolean recordExceptions) {
		CachedRAMURIConverter c = new ClientCachedRAMUriConverter(serverPath, client, recordExceptions);
		ResourceSet rset = ManifestBuilder.createResourceSet(c);
		initializeResourceSet(rset, serverPath, serverURIToLocalFileURIMap);
		return rset;
	}

	/**
	 * Initializes the specified resource set.
	 *
	 * @param resourceSet
	 * @param serverPath
	 * @param serverURIToLocalFileURIMap
	 */
	public static void initializeResourceSet(ResourceSet resourceSet,
			String serverPath, Map serverURIToLocalFileURIMap) {
		if (serverPath != null) {
			ManifestAccessor.setServerPath(resourceSet, serverPath);
		}
		URIConverter converter = resourceSet.getURIConverter();
		if (converter instanceof CachedRAMURIConverter) {
			CachedRAMURIConverter cachedConverter = (CachedRAMURIConverter) converter;
			if ((serverURIToLocalFileURIMap != null)
					&& (serverURIToLocalFileURIMap.size() > 0)) {
				Iterator itr = serverURIToLocalFileURIMap.keySet().iterator();
				while (itr.hasNext()) {
					URI serverURI = (URI) itr.next();
					URI localFileURI = (URI) serverURIToLocalFileURIMap
							.get(serverURI);
					if ((serverURI != null) && (localFileURI != null)) {
						cachedConverter.addCacheMapping(serverURI,
								localFileURI);
					}
				}

			}
		}
	}

	/**
	 * Downloads the specified server category schema files into a folder
	 * named after the repository.
	 *
	 * @param repositoryName
	 * @param serverURIs
	 * @param client
	 * @param saveInFolder
	 * @param monitor
	 * @return the local file names
	 * @throws IOException
	 */
	public static String[] saveServerCategorySchemaFiles(
			String repositoryName, String[] serverURIs,
			AbstractRAMClient client, File saveInFolder,
			IProgressMonitor monitor) throws IOException {
		List localURIList = new ArrayList();
		String repositoryFileName = RAMURLEncoder.encode(repositoryName);
		String repositoryDirectoryPath = saveInFolder.getAbsolutePath() + "/"
				+ repositoryFileName;
		File repositoryDirectory = new File(repositoryDirectoryPath);
		if (!repositoryDirectory.exists()) {
			repositoryDirectory.mkdir();
		}
		IOException firstException = null;
		if (serverURIs != null) {
			for (int uc = 0; uc < serverURIs.length; uc++) {
				String remoteFileName = serverURIs[uc];
				if (remoteFileName.endsWith("#/")) {
					remoteFileName = remoteFileName.substring(0, remoteFileName
							.lastIndexOf("#/"));
				}
				String localFileName = repositoryDirectoryPath
						+ "/"
						+ remoteFileName.substring(remoteFileName
								.lastIndexOf("/") + 1);
				if ((!StringUtils.isBlank(remoteFileName))
						&& (!StringUtils.isBlank(localFileName))) {
					try {
						File file = new File(localFileName);
						if (!file.exists()) {
							file.getParentFile().mkdirs();
							file.createNewFile();
						}

						FileOutputStream outputstream = new FileOutputStream(
								file);
						InputStream is = null;
						try {
							is = client.getInputStream(new URL(remoteFileName));

							if (is != null) {
								byte data[] = new byte[8192];
								int read = is.read(data);
								while (read > -1) {
									outputstream.write(data, 0, read);
									read = is.read(data);
								}
							} else {
								logger
										.error(new StringBuilder(
												"Faild to load server category schema ")
												.append(remoteFileName)
												.toString());
							}
						} catch (RAMServiceException e) {
							logger
									.log(Level.WARN,
											"Unable to download classification schema from server",
											e);
							throw new IOException(e.getMessage());
						} finally {
							try {
								outputstream.close();
							} finally {
								if (is != null) {
									is.close();
								}
							}
						}
					} catch (IOException e) {
						logger.log(Level.WARN,
								"Unable to download classification schema from server",
								e);
						if (firstException == null) {
							firstException = e;

						}
					}

				}
				localURIList.add(localFileName);
			}
		}
		if (firstException != null) {
			throw firstException;

		}
		return (String[]) localURIList.toArray(new String[localURIList.size()]);
	}

	/**
	 * Returns the url download timeout, in milliseconds, for the specified url.
	 * If no timeout can be found, then -1 is returned.
	 *
	 * @return the url download timeout, in milliseconds, for the specified url.
	 *         If no timeout can be found, then -1 is returned.
	 */
	public static int getURLDownloadTimeout(String urlPath) {
		if (urlDownloadTimeouts != null) {
			if ((urlPath != null) && (urlDownloadTimeouts.containsKey(urlPath))) {
				Object value = urlDownloadTimeouts.get(urlPath);
				if (value != null) {
					return ((Integer) value).intValue();
				}
			}
		}
		return -1;
	}

	/**
	 * Sets the url download timeout, in milliseconds; a value below 1 removes it.
	 *
	 * @param urlPath
	 * @param timeout
	 */
	public static void setURLDownloadTimeout(String urlPath, int timeout) {
		if (urlPath != null) {
			if (timeout < 1) {
				urlDownloadTimeouts.remove(urlPath);
			} else {
				urlDownloadTimeouts.put(urlPath, new Integer(timeout));
			}
		}
	}

	/**
	 * Returns the default server url download timeout in milliseconds
	 *
	 * @return
	 */
	public static int getDefaultURLDownloadTimeout() {
		int timeout = 120000;
		try {
			String property = System.getProperty(KEY_URLTIMEOUT);
			if (property != null) {
				timeout = Integer.parseInt(property);
			}
		} catch (Throwable e) {
			logger.warn("Unable to determine URL timeout", e);
		}
		return timeout;
	}

	public static String getResponseBodyAsString(HttpResponse response) {
		StringBuilder sb = new StringBuilder();

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			char[] buf = new char[8192];
			int n;
			while (-1 != (n = br.read(buf))) {
				sb.append(buf, 0, n);
			}
		} catch (IllegalStateException e) {
			logger.log(Level.ERROR, e.getMessage(), e);
		} catch (IOException e) {
			logger.log(Level.ERROR, e.getMessage(), e);
		}
		return sb.toString();
	}

	public static final String LOCAL_HOST = "127.0.0.1";

	public static String getLocalHostname() {
		String hostname;

		try {
			InetAddress address = InetAddress.getLocalHost();
			hostname = address.getHostName();
			if (StringUtils.isBlank(hostname)) {
				hostname = address.toString();
			}
		} catch (UnknownHostException noIpAddrException) {
			if (logger.isDebugEnabled()) {
				logger.debug("Failed to lookup local IP address", noIpAddrException);
			}
			// If we can't do a reverse-lookup for DNS address we can't contact
			// ourselves using hostname.
			// So just hard code it.
			hostname = LOCAL_HOST;
		}

		return hostname;
	}
}
