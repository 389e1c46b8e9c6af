/*
 * Stand-in for the registry's web-service client proxy (CoreService), which WSRRServiceProxy loads by
 * name. The service registry is another server that is not rebuilt here: every call fails with
 * an exception naming the endpoint, as a registry that cannot be reached does.
 */
package com.ibm.wsrr.services;

import com.ibm.ram.wsrr.commonj.sdo.DataGraphType;
import com.ibm.ram.wsrr.options.Options;
import com.ibm.ram.wsrr.ws.sdo.QueryResult;

import java.net.URL;

public class CoreService implements ICoreService {

	private URL fEndpoint;

	public void initialize(URL endpoint, String username, String password) {
		fEndpoint = endpoint;
	}

	private Exception unavailable() {
		return new Exception("The service registry at " + fEndpoint + " cannot be reached from this server"); //$NON-NLS-1$
	}

	public String create(DataGraphType dataGraph) throws Exception {
		throw unavailable();
	}

	public DataGraphType retrieve(String bsrURI) throws Exception {
		throw unavailable();
	}

	public DataGraphType retrieveWithOptions(String bsrURI, Options options) throws Exception {
		throw unavailable();
	}

	public void update(DataGraphType dataGraph) throws Exception {
		throw unavailable();
	}

	public void delete(String bsrURI) throws Exception {
		throw unavailable();
	}

	public QueryResult executeQuery(DataGraphType query) throws Exception {
		throw unavailable();
	}
}
