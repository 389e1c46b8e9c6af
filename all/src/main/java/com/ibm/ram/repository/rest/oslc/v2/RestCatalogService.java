/*
 * Extends the base catalog service for OSLC v2. GET runs the parent, then passes the response
 * through RestUtils.handleOSLCv2Response whatever its format, and application/rdf+xml is appended
 * to the inherited media types.
 */
package com.ibm.ram.repository.rest.oslc.v2;

import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.rest.RestUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RestCatalogService extends com.ibm.ram.repository.rest.RestCatalogService {

	public RestCatalogService(RestContext context, Request request) {
		super(context, request);
	}
	
	@Override
	public Response doGet() throws RAMRestException {
		Response r = super.doGet();
		// Unlike the artifact and asset services here, this applies the v2 handling without
		// checking the serialization format first.
		RestUtils.handleOSLCv2Response(r, getRequest());
		return r;
	}
	
	@Override
	public String[] getSupportedMediaTypes() 
	{
		String[] supers = super.getSupportedMediaTypes();
		
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("application/rdf+xml");
		return newTypesList.toArray(new String[newTypesList.size()]);
	}

}
