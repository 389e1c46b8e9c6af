/*
 * Declares the calls of the registry's business model service: initialize takes an endpoint URL
 * and credentials, and two lookups take a locale and may throw any Exception.
 */
package com.ibm.wsrr.services;

import com.ibm.ram.wsrr.businessmodelling.schema.ArrayOfModel;
import com.ibm.ram.wsrr.businessmodelling.schema.ModelDetail;
import com.ibm.ram.wsrr.businessmodelling.schema.ModelFilter;

import java.net.URL;

/**
 * The business model web service of the service registry.
 */
public interface IBusinessModelService {

	public void initialize(URL endpoint, String username, String password);

	public ArrayOfModel getModels(ModelFilter filter, String locale) throws Exception;

	public ModelDetail getModelDetail(String modelURI, String locale, int depth) throws Exception;
}
