/*
 * Stand-in for the registry's web-service client proxy (BusinessModelService), which WSRRServiceProxy loads by
 * name. The service registry is another server that is not rebuilt here: every call fails with
 * an exception naming the endpoint, as a registry that cannot be reached does.
 */
package com.ibm.wsrr.services;

import com.ibm.ram.wsrr.businessmodelling.schema.ArrayOfModel;
import com.ibm.ram.wsrr.businessmodelling.schema.ModelDetail;
import com.ibm.ram.wsrr.businessmodelling.schema.ModelFilter;

import java.net.URL;

public class BusinessModelService implements IBusinessModelService {

	private URL fEndpoint;

	public void initialize(URL endpoint, String username, String password) {
		fEndpoint = endpoint;
	}

	private Exception unavailable() {
		return new Exception("The service registry at " + fEndpoint + " cannot be reached from this server"); //$NON-NLS-1$
	}

	public ArrayOfModel getModels(ModelFilter filter, String locale) throws Exception {
		throw unavailable();
	}

	public ModelDetail getModelDetail(String modelURI, String locale, int depth) throws Exception {
		throw unavailable();
	}
}
