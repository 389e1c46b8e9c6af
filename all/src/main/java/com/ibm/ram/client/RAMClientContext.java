package com.ibm.ram.client;

import org.apache.http.client.config.RequestConfig;

/**
 * The HTTP context of a session's connection. Properties set on it reach the HTTP requests of the
 * session once update is called.
 */
public interface RAMClientContext {

	/**
	 * Keeps a property for the requests of the session.
	 * 
	 * @return the value the property had before
	 */
	public Object setContextProperty(String id, Object obj);

	/**
	 * Hands the kept properties to the requests.
	 */
	public void update();

	public RequestConfig getRequestConfig();

	public void setRequestConfig(RequestConfig config);

	public void setAttribute(String id, Object obj);
}
