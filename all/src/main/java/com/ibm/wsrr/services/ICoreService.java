package com.ibm.wsrr.services;

import com.ibm.ram.wsrr.commonj.sdo.DataGraphType;
import com.ibm.ram.wsrr.options.Options;
import com.ibm.ram.wsrr.ws.sdo.QueryResult;

import java.net.URL;

/**
 * The core web service of the service registry: creates, reads, updates, deletes and queries
 * registry objects as data graphs.
 */
public interface ICoreService {

	/**
	 * Points the service at the registry's core endpoint with the given credentials.
	 */
	public void initialize(URL endpoint, String username, String password);

	/**
	 * @return the bsrURI of the root object created
	 */
	public String create(DataGraphType dataGraph) throws Exception;

	public DataGraphType retrieve(String bsrURI) throws Exception;

	public DataGraphType retrieveWithOptions(String bsrURI, Options options) throws Exception;

	public void update(DataGraphType dataGraph) throws Exception;

	public void delete(String bsrURI) throws Exception;

	public QueryResult executeQuery(DataGraphType query) throws Exception;
}
