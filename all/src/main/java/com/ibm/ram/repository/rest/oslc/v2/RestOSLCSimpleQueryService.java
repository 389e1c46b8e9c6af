package com.ibm.ram.repository.rest.oslc.v2;

import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Read-only query endpoint. GET comes from the assets service, including its id lookup and v2
 * handling.
 */
public class RestOSLCSimpleQueryService extends RestOSLCAssetsService {

	/**
	 * Constructor 
	 * 
	 * @param context  the <code>RestContext</code> in this <code>RestService</code>
	 * @param request the <code>Request</code> in which this <code>RestService</code> will respond to
	 */
	public RestOSLCSimpleQueryService(RestContext context, Request request) {
		super(context, request);
	}
	
	@Override
	public Response doDelete() throws RAMRestException
	{
		throw new RAMRestException(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method not supported");
	}

	@Override
	public Response doPost() throws RAMRestException
	{
		throw new RAMRestException(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method not supported");
	}

	@Override
	public Response doPut() throws RAMRestException
	{
		throw new RAMRestException(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method not supported");
	}
	
	 /**
	 * Get all the mime types supported by this endpoint
	 * 
	 * @return String List of mime types
	 */
	@Override
	public String[] getSupportedMediaTypes() {
		String[] supers = super.getSupportedMediaTypes();
		
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("application/rdf+xml");
		return newTypesList.toArray(new String[newTypesList.size()]); 
	}
	
	@Override
	public String getQueryParam(){
		// A value for oslc.where takes precedence over the parent's query parameter. Without it,
		// the parent's value is used unchanged.
		String p = getParameterValue("oslc.where");
		if(p != null){
			return p;
		}else{
			return super.getQueryParam();
		}
	}
}
