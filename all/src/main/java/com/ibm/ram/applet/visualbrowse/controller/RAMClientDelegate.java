package com.ibm.ram.applet.visualbrowse.controller;

import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.JNLPRAMClient;
import com.ibm.ram.internal.client.RAMServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCookieStore;

public class RAMClientDelegate {

    private static boolean isDebug = false;

    private static final String JNLP_RAM_CLIENT_CLASS_NAME = "com.ibm.ram.internal.client.JNLPRAMClient"; //$NON-NLS-1$

    private static final Map<String, String> POST_HEADER = new HashMap<String, String>();
    private static final Map<String, String> DEFAULT_HEADER = new HashMap<String, String>();
    static {
        POST_HEADER.put("Content-type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
        DEFAULT_HEADER.put("Accept", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$  
        DEFAULT_HEADER.put("accept-encoding", "gzip"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The applet's session with the server: the cookies its requests share, as a browser's share
     * those of the page that holds the applet.
     */
    private static final CookieStore SESSION = new BasicCookieStore();

    private AbstractRAMClient client = null;
    private URL serverPath;
    private RAMCredentials creds;

    public RAMClientDelegate(URL url, RAMCredentials creds) throws RAMRuntimeException {
        try {
            // Reduce the URL to its first path segment (the server context root)
            String path = url.getPath();
            // Skip the leading slash so the search finds the end of the first segment. For
            // example, "/ram/a/b" gives 4 and is cut to "/ram/". "/ram/" is kept as is, and "/ram"
            // with no second slash stays unchanged.
            int idx = path.indexOf('/', 1);
            if (idx > 0) {
                if (idx < path.length() - 1) {
                    path = path.substring(0, idx + 1);
                }
            }
            String urlStr = url.toString();
            // Keep everything in the URL text before the reduced path, such as scheme, host and
            // port, then append that path. Anything after it, including a query, is dropped.
            serverPath = new URL(urlStr.substring(0, urlStr.indexOf(path, urlStr.indexOf("//") + 2)).concat(path)); //$NON-NLS-1$
            this.creds = creds;
            client = primCreateClient(serverPath, creds, null);
            share(client, serverPath);
        } catch (Exception e) {
            System.out.println(new StringBuilder("Error initializing ram client for applet:").append(e.getMessage()).toString()); //$NON-NLS-1$
            throw new RAMRuntimeException("Could not initialize RAM Client object"); //$NON-NLS-1$
        }
    }

    /**
     * Overridable factory for the client. It is called once from the constructor, before the
     * constructor returns.
     */
    protected AbstractRAMClient primCreateClient(URL ramLocation, RAMCredentials creds, String onBehalfOfUserId) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        return new JNLPRAMClient(ramLocation, creds, onBehalfOfUserId);

    }

    /**
     * Makes the client's requests go in the applet's session and carry the user's credentials from
     * the first one on, as the server asks for none on the paths of the applet.
     */
    public static void share(AbstractRAMClient client, URL url) {
        HttpClientContext context = (HttpClientContext) client.getHttpClientContext();
        context.setCookieStore(SESSION);
        AuthCache authCache = new BasicAuthCache();
        authCache.put(new HttpHost(url.getHost(), url.getPort(), url.getProtocol()), new BasicScheme());
        context.setAuthCache(authCache);
    }

    /**
     * Ends the applet's session on the server. The request carries no credentials, which would
     * sign in the session that the server's answer opens.
     */
    public void logout() throws IOException, RAMServiceException {
        ((HttpClientContext) client.getHttpClientContext()).setAuthCache(null);
        request(new URL(serverPath, "logout.jsp?clientLogout=true"), null).close(); //$NON-NLS-1$
    }

    /**
     * A null request carries only the Accept headers. A non-null request is sent as a body with a
     * JSON content type added.
     */
    public InputStream request(URL url, String request) throws IOException, RAMServiceException {
        if (request == null) {
            return client.request(url, request, DEFAULT_HEADER);
        } else {
            return client.request(url, request, DEFAULT_HEADER, POST_HEADER);
        }
    }

}
