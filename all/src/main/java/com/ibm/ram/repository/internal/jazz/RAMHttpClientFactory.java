package com.ibm.ram.repository.internal.jazz;

import com.ibm.ram.repository.ssl.RAMSSLSocketFactory4RTC;
import com.ibm.team.http.client.IHttpClientFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 
 * An implementation of the IHttpClientFactory interface
 * 
 * 
 */

public class RAMHttpClientFactory implements IHttpClientFactory {
    private static final String HTTP = "http";
    private static final long DEFAULT_CONNECTION_TIMEOUT = 60000;
    private static final int DEFAULT_MAX_TOTAL_CONNECTIONS = 30;
    private volatile HttpParams defaultParams;
    private final Map<HttpHost, HttpClient> clientMap;
    private final Map<HttpHost, HttpParams> paramsMap;
    
    /**
     * Constructor of the RAMHttpClientFactory
     */
    public RAMHttpClientFactory() {
        defaultParams = createDefaultHttpParams();
        clientMap = new ConcurrentHashMap<HttpHost, HttpClient>(17);
        paramsMap = new ConcurrentHashMap<HttpHost, HttpParams>(17);
    }    

    /**
     * Returns a HttpClient with the given HttpHost (host, port and protocol)
     * 
     * @param host The HTTP or HTTPS host with valid hostname or IP address and a port number
     * @return A HttpClient
     */
    private HttpClient createHttpClient(HttpHost host) {

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        String name = host.getSchemeName();
        schemeRegistry.register(new Scheme(name, name.equals(HTTP)
                ? PlainSocketFactory.getSocketFactory()
                : new RAMSSLSocketFactory4RTC(),
                host.getPort()));

        HttpParams params = getHttpParams(host);
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

        return new DefaultHttpClient(ccm, params);
    }
    
    /**
     * Returns the HTTP parameters for the given host, may be the default parameter settings 
     */
    private HttpParams getHttpParams(HttpHost host) {
        HttpParams params = paramsMap.get(host);
        return params == null ? defaultParams : params;
    }

    /**
     * Returns the HTTP parameters for the given host
     */
    public HttpParams getHostHttpParams(HttpHost host) {
        return paramsMap.get(host);
    }

    /**
     * Assigns the given HTTP parameters to the given host.
     * 
     * If parameters are null, the given host is assigned no specific parameters so that default
     * parameter settings apply and any existing client is removed.
     *
     * @param host The server to which the given HTTP parameters must be assigned, must not be null
     * @param params The HTTP parameters to be assigned with this host or null to clear
     */
    public void setHostHttpParams(HttpHost host, HttpParams params) {

        synchronized (clientMap) {
        if (host == null) {
            throw new IllegalArgumentException("host must not be null"); //$NON-NLS-1$
        } else if (params == null) {
            paramsMap.remove(host);
        } else {
            paramsMap.put(host, params);
        }

        removeClient(host);
        }
    }

    /**
     * Removes the client of the given host, if any, and shuts down its connections.
     */
    private void removeClient(HttpHost host) {
        HttpClient oldClient = clientMap.remove(host);
        if (oldClient != null) {
            oldClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Gets the default HTTP parameters that apply to all servers
     * 
     * @return The default HTTP parameters that apply to all servers, never null.
     */
    public HttpParams getDefaultHttpParams() {
        return defaultParams;
    }
    
    /**
     * Sets the default HTTP parameters that apply to all servers.
     * 
     * @param params The default HTTP parameters that apply to all servers, must not be null.
     */
    public void setDefaultHttpParams(HttpParams params) {
        if (params == null) {
            throw new IllegalArgumentException("params must not be null"); //$NON-NLS-1$
        }

        synchronized (clientMap) {
        defaultParams = params;

        for (HttpHost host : clientMap.keySet()) {
            if (!paramsMap.containsKey(host)) {
                removeClient(host);
            }
        }
        }
    }    

    /**
     * Creates the default HTTP parameters used when no host-specific parameters are available.
     * 
     * @return The default HTTP parameters, never null.
     */
    private HttpParams createDefaultHttpParams() {
        HttpParams params = new BasicHttpParams();

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8"); //$NON-NLS-1$
        HttpProtocolParams.setUseExpectContinue(params, true);

        params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);

        ConnManagerParams.setTimeout(params, DEFAULT_CONNECTION_TIMEOUT);
        ConnManagerParams.setMaxTotalConnections(params, DEFAULT_MAX_TOTAL_CONNECTIONS);
        ConnManagerParams.setMaxConnectionsPerRoute(params,
                new ConnPerRouteBean(DEFAULT_MAX_TOTAL_CONNECTIONS));

        return params;
    }

    /**
     * Gets a HTTP client for the given host.
     * 
     * @param host The host for which to retrieve a HTTP client, must not be null.
     * @return The HTTP client for the given host, never null.
     */
    public HttpClient getHttpClient(HttpHost host) {
        HttpClient client = null;
        if (host == null) {
            throw new IllegalArgumentException("host must not be null"); //$NON-NLS-1$
        } else {
            synchronized (clientMap) {
                client = clientMap.get(host);
                if (client == null) {
                    client = createHttpClient(host);
                    clientMap.put(host, client);
                }
            }
        }
        return client;
    }
}
