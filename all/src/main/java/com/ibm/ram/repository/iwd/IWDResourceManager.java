package com.ibm.ram.repository.iwd;

import com.ibm.ram.repository.iwd.IWDConnectionManager.IWDServer;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;

/**
 * Base of the managers of resources of a workload deployer server reached through its REST
 * interface: clients bound to the server with its credentials, and the headers every request
 * carries.
 */
public abstract class IWDResourceManager {

	/**
	 * @return a client whose host configuration is the server URL, with the server's credentials
	 *         sent with the first request
	 */
	protected HttpClient getHttpClient(IWDServer iwdServer) throws URIException {
		HttpClient client = new HttpClient();
		client.getHostConfiguration().setHost(new URI(iwdServer.getUrl(), true));
		client.getParams().setAuthenticationPreemptive(true);
		client.getState().setCredentials(new AuthScope(client.getHostConfiguration().getHost(), client.getHostConfiguration().getPort()),
				new UsernamePasswordCredentials(iwdServer.getUser(), iwdServer.getPassword()));
		return client;
	}

	protected void setStandardHeaders(HttpMethodBase method, IWDServer iwdServer, boolean multipart) {
		setStandardHeaders(method, iwdServer, multipart, null);
	}

	/**
	 * Asks for JSON and authenticates; a request that is not multipart also sends JSON.
	 * 
	 * @param referer the page the request comes from, or null
	 */
	protected void setStandardHeaders(HttpMethodBase method, IWDServer iwdServer, boolean multipart, String referer) {
		method.setDoAuthentication(true);
		method.setRequestHeader("Accept", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!multipart) {
			method.setRequestHeader("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (referer != null) {
			method.setRequestHeader("Referer", referer); //$NON-NLS-1$
		}
	}
}
