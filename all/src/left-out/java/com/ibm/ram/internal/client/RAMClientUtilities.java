/*
 * Static helpers shared by the repository client. They build the ordered list of SSL contexts that
 * RAMSSLConnectionSocketFactory cycles through, and they switch HTTP and web-service SSL handling
 * when IS_SSL_AUTO_APPROVE_ALLOWED is set. They also prepare EMF resource sets with a caching URI
 * converter, download schema files to a local folder, and keep per-URL download timeouts. All
 * state lives in static fields that are read at call time, so AUTO_ACCES_SSL_PROTOCOLS_LIST and
 * IS_SSL_AUTO_APPROVE_ALLOWED must be set before getSSLContexts or the update methods run.
 * isWebServicesSSLInitialized keeps the system property from being set more than once, and
 * isHTTPClientSSLInitialized only limits a debug message to the first call.
 */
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

public class RAMClientUtilities {
    /**
     * Comma-separated protocol names. getSSLContexts splits on commas and trims each token, so the
     * spaces after the commas do no harm.
     */
    public static final String DEFAULT_AUTO_ACCEPT_SSL_PROTOCOLS_LIST = "SSL, TLS, SSLv2, SSLv3, TLSv1";

    public static final int WEB_SERVICE_TIMEOUT = 60000;

    public static final String DEFAULT_HTTP_ERROR_MESSAGE = "Error in transport medium trying to communicate with server";

    public static final String LOGGED_OUT_ERROR_MESSAGE = "The repository connection is currently logged out";

    public static final String IS_LOGGED_OUT_KEY = "com.ibm.ram.rich.client.isLoggedOut";

    private static final Logger logger = Logger.getLogger(RAMClientUtilities.class.getName());

    /**
     * This is read each time getSSLContexts runs, so a change affects only lists built afterwards.
     * A factory that already holds a list keeps its old order.
     */
    public static String AUTO_ACCES_SSL_PROTOCOLS_LIST = DEFAULT_AUTO_ACCEPT_SSL_PROTOCOLS_LIST;

    /**
     * This is off by default. While it is false, getSSLContexts returns only real contexts and
     * both update methods do nothing.
     */
    public static boolean IS_SSL_AUTO_APPROVE_ALLOWED = false;

    private static boolean isHTTPClientSSLInitialized = false;

    private static boolean isWebServicesSSLInitialized = false;

    public static int HTTP_STATUS_CODE_CONFLICT = 409;

    private static String KEY_URLTIMEOUT = "com.ibm.ram.rich.client.urlTimeout"; //$NON-NLS-1$

    /**
     * Keys are URL paths matched by exact string equality, and only timeouts of at least 1 are
     * stored.
     */
    private static Map<String, Integer> urlDownloadTimeouts = new HashMap<String, Integer>();

    /**
     * Builds the order in which contexts are tried: first the real context for each protocol in
     * AUTO_ACCES_SSL_PROTOCOLS_LIST, in list order, then the fake ones, but only when auto
     * approval is allowed. Protocols the platform cannot provide are dropped. With the default
     * list and auto approval on, the result holds up to five real contexts followed by up to five
     * fake ones, and it is empty when no protocol is available.
     */
    public static List getSSLContexts() {
        List contextOrder = new ArrayList();
        List realSSLContexts = new ArrayList();
        List fakeSSLContexts = new ArrayList();
        String sslProtocols = AUTO_ACCES_SSL_PROTOCOLS_LIST;
        // break the protocols list into tokens
        StringTokenizer commaTokenizer = new StringTokenizer(sslProtocols, ",", false);
        while (commaTokenizer.hasMoreTokens()) {
            // for each protocol token (ex. 'ssl'), get the real and, when auto
            // approval is allowed, the fake ssl contexts and add them to the return list
            String sslProtocolName = commaTokenizer.nextToken().trim();
            SSLContext s = getRealContext(sslProtocolName);
            if (s != null) {
                realSSLContexts.add(s);
            }
            // When auto approval is off, s is reset to null so the check below adds nothing.
            s = isSSLAutoApproveAllowed() ? getFakeContext(sslProtocolName) : null;
            if (s != null) {
                fakeSSLContexts.add(s);
            }
        }
        // add all real contexts at the beginning of the list followed by all
        // fake contexts.
        // We want to attempt using a real context first before a fake context.
        contextOrder.addAll(realSSLContexts);
        contextOrder.addAll(fakeSSLContexts);
        return contextOrder;
    }

    /**
     * Creates a context with an empty key-manager array, null trust managers and a new
     * SecureRandom. Any failure is logged at debug level and gives null.
     */
    private static SSLContext getFakeContext(String sslProtocolName) {
        SSLContext fakeContext = null;
        try {
            fakeContext = SSLContext.getInstance(sslProtocolName);
            fakeContext.init(new KeyManager[0], (TrustManager[]) null, new SecureRandom());
        } catch (KeyManagementException e) {
            logger.log(Level.DEBUG, "Unable to instantiate fake SSL context for " + sslProtocolName + " protocol", e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (NoSuchAlgorithmException e) {
            logger.log(Level.DEBUG, "Unable to instantiate fake SSL context for " + sslProtocolName + " protocol", e); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return fakeContext;
    }

    /**
     * All three init arguments are null, so the platform defaults are used for key managers, trust
     * managers and the random source. The method returns null when the protocol is unknown or init
     * fails.
     */
    private static SSLContext getRealContext(String sslProtocolName) {
        SSLContext realContext = null;

        if (realContext == null) {
            try {
                realContext = SSLContext.getInstance(sslProtocolName);
                realContext.init(null, null, null);
            } catch (NoSuchAlgorithmException e) {
                logger.log(Level.DEBUG, "Unable to instantiate real SSL context for " + sslProtocolName + " protocol", e); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (KeyManagementException e) {
                logger.log(Level.DEBUG, "Unable to instantiate real  SSL context for " + sslProtocolName + " protocol", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return realContext;
    }

    /**
     * Returns the context after current in contextOrder, or the first one when current is null.
     * When firstContext is given, the walk wraps from the end back to index 0 and returns null on
     * reaching firstContext, so each context is tried once per cycle. Example with [A, B, C] and
     * firstContext B: current B gives C, current C wraps to A, and current A gives null because B
     * comes next. Without firstContext, the last element gives null.
     */
    public static SSLContext getNextAvailableContext(SSLContext current, SSLContext firstContext, List contextOrder) {
        SSLContext nextContext = null;

        if (contextOrder != null && contextOrder.size() > 0) {
            if (current == null) {
                nextContext = (SSLContext) contextOrder.get(0);
            } else {
                // If current is not in the list, indexOf gives -1 and the next index becomes 0, so
                // the walk restarts at the head.
                int currentIndex = contextOrder.indexOf(current);
                int nextIndex = currentIndex + 1;
                if (nextIndex >= contextOrder.size() && firstContext != null) {
                    nextIndex = 0;
                }
                if (nextIndex > -1 && nextIndex < contextOrder.size()) {
                    if (firstContext != null) {
                        if (contextOrder.get(nextIndex) != firstContext) {
                            nextContext = (SSLContext) contextOrder.get(nextIndex);
                        }
                    } else {
                        nextContext = (SSLContext) contextOrder.get(nextIndex);
                    }
                }
            }
        }
        return nextContext;
    }

    /**
     * Sets axis.socketSecureFactory to the named socket factory class at most once per JVM, and
     * only while auto approval is allowed. Turning auto approval off later does not remove the
     * property.
     */
    public static void updateWebServicesSSLProperties() {
        if (isSSLAutoApproveAllowed() && !isWebServicesSSLInitialized) {
            String axisSecureSocketFactory = "axis.socketSecureFactory"; //$NON-NLS-1$
            String socketFactoryClassName = "com.ibm.ram.repository.web.ws.core.AcceptAllSSLCertsSocketFactory"; //$NON-NLS-1$
            System.setProperty(axisSecureSocketFactory, socketFactoryClassName);
            isWebServicesSSLInitialized = true;
        }
    }

    /**
     * Installs a new RAMSSLConnectionSocketFactory on the builder on every call while auto
     * approval is allowed. The same builder is returned, so the call can be chained.
     */
    public static HttpClientBuilder updateHTTPClientSSLProperties(HttpClientBuilder builder) {
        if (isSSLAutoApproveAllowed()) {
            RAMSSLConnectionSocketFactory rsslsf = new RAMSSLConnectionSocketFactory();
            builder.setSSLSocketFactory(rsslsf);
            if (!isHTTPClientSSLInitialized) {
                logger.log(Level.DEBUG, "Updated the HTTPCLIENT protocol handler for HTTPS protocol to use " + //$NON-NLS-1$
                        "'HttpclientSecureProtocolSocketFactory'"); //$NON-NLS-1$
                isHTTPClientSSLInitialized = true;
            }
        }

        return builder;
    }

    private static boolean isSSLAutoApproveAllowed() {
        return IS_SSL_AUTO_APPROVE_ALLOWED;
    }

    /**
     * The resource set gets a ClientCachedRAMUriConverter as its URI converter.
     * initializeResourceSet then applies the server path and the cache mappings to it.
     */
    public static ResourceSet createResourceSet(String serverPath, RAMClient client, Map serverURIToLocalFileURIMap, boolean recordExceptions) {
        CachedRAMURIConverter c = new ClientCachedRAMUriConverter(serverPath, client, recordExceptions);
        ResourceSet rset = ManifestBuilder.createResourceSet(c);
        initializeResourceSet(rset, serverPath, serverURIToLocalFileURIMap);
        return rset;
    }

    /**
     * A null serverPath leaves the server path unset. Cache mappings are added only when the set's
     * converter is a CachedRAMURIConverter. Map keys and values must be URI objects, and any pair
     * with a null side is skipped.
     */
    public static void initializeResourceSet(ResourceSet resourceSet, String serverPath, Map serverURIToLocalFileURIMap) {
        if (serverPath != null) {
            ManifestAccessor.setServerPath(resourceSet, serverPath);
        }
        URIConverter converter = resourceSet.getURIConverter();
        if (converter instanceof CachedRAMURIConverter) {
            CachedRAMURIConverter cachedConverter = (CachedRAMURIConverter) converter;
            if (serverURIToLocalFileURIMap != null && serverURIToLocalFileURIMap.size() > 0) {
                Iterator itr = serverURIToLocalFileURIMap.keySet().iterator();
                while (itr.hasNext()) {
                    URI serverURI = (URI) itr.next();
                    URI localFileURI = (URI) serverURIToLocalFileURIMap.get(serverURI);
                    if (serverURI != null && localFileURI != null) {
                        cachedConverter.addCacheMapping(serverURI, localFileURI);
                    }
                }
            }
        }
    }

    /**
     * Downloads each server URI into a folder under saveInFolder named by the URL-encoded
     * repository name. It returns the local paths in the same order as serverURIs. A failed
     * download is logged and the loop carries on, but the first IOException is thrown after the
     * loop, so no array is returned if any download failed. A null serverURIs gives an empty
     * array.
     */
    public static String[] saveServerCategorySchemaFiles(String repositoryName, String[] serverURIs, AbstractRAMClient client, File saveInFolder, IProgressMonitor monitor)
            throws IOException {
        List localURIList = new ArrayList();
        String repositoryFileName = RAMURLEncoder.encode(repositoryName);
        String repositoryDirectoryPath = saveInFolder.getAbsolutePath() + "/" + repositoryFileName; //$NON-NLS-1$
        File repositoryDirectory = new File(repositoryDirectoryPath);
        if (!repositoryDirectory.exists()) {
            // mkdir creates only the last directory level, so saveInFolder must already exist.
            repositoryDirectory.mkdir();
        }
        IOException firstException = null;
        if (serverURIs != null) {
            for (int uc = 0; uc < serverURIs.length; uc++) {
                String remoteFileName = serverURIs[uc];
                if (remoteFileName.endsWith("#/")) { //$NON-NLS-1$
                    remoteFileName = remoteFileName.substring(0, remoteFileName.lastIndexOf("#/")); //$NON-NLS-1$
                }
                // The local name is the text after the last slash, so two URIs that end in the
                // same name write the same file and the later download wins.
                String localFileName = repositoryDirectoryPath + "/" + remoteFileName.substring(remoteFileName.lastIndexOf("/") + 1); //$NON-NLS-1$
                if (!StringUtils.isBlank(remoteFileName) && !StringUtils.isBlank(localFileName)) {
                    try {
                        File localFile = new File(localFileName);
                        if (!localFile.exists()) {
                            localFile.getParentFile().mkdirs();
                            // An existing file is overwritten from the start by the
                            // FileOutputStream below.
                            localFile.createNewFile();
                        }
                        FileOutputStream outputstream = new FileOutputStream(localFile);
                        InputStream is = null;
                        try {
                            is = client.getInputStream(new URL(remoteFileName));
                            if (is != null) {
                                byte[] data = new byte[8192];
                                int read = is.read(data);
                                while (read > -1) {
                                    outputstream.write(data, 0, read);
                                    read = is.read(data);
                                }
                            } else {
                                logger.error("Faild to load server category schema " + remoteFileName); //$NON-NLS-1$
                            }
                        } catch (RAMServiceException e) {
                            logger.log(Level.WARN, "Unable to download classification schema from server", e); //$NON-NLS-1$
                            // The service error is rethrown as an IOException so that the outer
                            // catch records it like any other download failure.
                            throw new IOException(e.getMessage());
                        } finally {
                            try {
                                // The nested finally closes the input stream even if closing the
                                // output stream throws.
                                outputstream.close();
                            } finally {
                                if (is != null) {
                                    is.close();
                                }
                            }
                        }
                    } catch (IOException e) {
                        logger.log(Level.WARN, "Unable to download classification schema from server", e); //$NON-NLS-1$
                        if (firstException == null) {
                            firstException = e;
                        }
                    }
                }
                // The local path is added even when the download failed or the name was blank,
                // which keeps positions aligned with serverURIs.
                localURIList.add(localFileName);
            }
        }
        if (firstException != null) {
            throw firstException;
        }
        return (String[]) localURIList.toArray(new String[localURIList.size()]);
    }

    /**
     * Returns the timeout stored for the exact path, or -1 when the path is null or has no entry.
     */
    public static int getURLDownloadTimeout(String urlPath) {
        if (urlDownloadTimeouts != null && urlPath != null && urlDownloadTimeouts.containsKey(urlPath)) {
            final Integer value = urlDownloadTimeouts.get(urlPath);
            if (value != null) {
                return value.intValue();
            }
        }

        return -1;
    }

    /**
     * A timeout below 1 removes the path's entry, so getURLDownloadTimeout returns -1 for it
     * again. A null path is ignored.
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
     * Returns 120000 unless the system property named by KEY_URLTIMEOUT holds an integer. A value
     * that fails to parse is logged and the default is kept. For example, "30000" gives 30000 and
     * "abc" gives 120000.
     */
    public static int getDefaultURLDownloadTimeout() {
        int timeout = 120000;
        try {
            String property = System.getProperty(KEY_URLTIMEOUT);
            if (property != null) {
                timeout = Integer.parseInt(property);
            }
        } catch (Throwable e) {
            logger.warn("Unable to determine URL timeout", e); //$NON-NLS-1$
        }

        return timeout;
    }

    /**
     * Reads the entity body with the platform default charset, 8192 chars at a time. If reading
     * fails, the error is logged and the text read so far is returned, which may be empty.
     */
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

    public static final String LOCAL_HOST = "127.0.0.1"; //$NON-NLS-1$

    /**
     * Falls back to the address's toString when the host name is blank, and to LOCAL_HOST when the
     * local host cannot be resolved.
     */
    public static String getLocalHostname() {
        String hostname;
        try {
            InetAddress address = InetAddress.getLocalHost();
            hostname = address.getHostName();
            if (StringUtils.isBlank(hostname)) {
                hostname = address.toString();
            }
        } catch (UnknownHostException noIpAddrException) {
            // default to the local address
            if (logger.isDebugEnabled()) {
                logger.debug("Failed to lookup local IP address", noIpAddrException); //$NON-NLS-1$
            }
            hostname = LOCAL_HOST;
        }

        return hostname;
    }

}
