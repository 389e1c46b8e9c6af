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
            serverPath = new URL(urlStr.substring(0, urlStr.indexOf(path)).concat(path));
            this.creds = creds;
            client = primCreateClient(serverPath, creds, null);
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
