/*
 * Single shared manager that builds service proxies by loading a fixed implementation class by
 * name at run time, creating it through its no-argument constructor and pointing it at the given
 * endpoint.
 */
package com.ibm.ram.repository.ccmdb;

import org.apache.log4j.Logger;

public class CCMDBManager {

	private static final CCMDBManager INSTANCE = new CCMDBManager();

	private static final Logger logger = Logger.getLogger(CCMDBManager.class);
	
	private static final String SERVICE_PROXY_CLASSNAME = "com.ibm.ram.repository.web.ws.ccmdb.integration.CCMDBServiceProxyImpl"; //$NON-NLS-1$

	public static CCMDBManager getInstance() {
		return INSTANCE;
	}

	public CCMDBServiceProxy getCCMDBServiceProxy(String endpoint,
			String username, String password) {
		// Each caught failure, such as the class being absent from the class path or
		// setTargetEndPoint rejecting the endpoint, is logged and ends in a null return, so
		// callers must check for null.
		try {
			Class<? extends CCMDBServiceProxy> ccmdbServiceProxyClass = Class
					.forName(SERVICE_PROXY_CLASSNAME).asSubclass(
							CCMDBServiceProxy.class);
			if (ccmdbServiceProxyClass == null)
				return null;
			CCMDBServiceProxy obj = ccmdbServiceProxyClass.newInstance();
			obj.setTargetEndPoint(endpoint, username, password);
			return obj;
		} catch (ClassNotFoundException e) {
			logger.error(e.getMessage(), e);
		} catch (IllegalAccessException e) {
			logger.error(e.getMessage(), e);
		} catch (InstantiationException e) {
			logger.error(e.getMessage(), e);
		} catch (WrappedWebServiceException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

}
