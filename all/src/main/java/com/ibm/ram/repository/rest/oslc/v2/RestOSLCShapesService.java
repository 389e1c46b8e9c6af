/*
 * Serves the OSLC asset resource shape, over GET only. The relative URI must begin with the
 * segments oslc, shapes and asset. In that case the Shapes.ASSET value is put in the response and
 * given v2 handling; any other path returns an empty response. DELETE, POST and PUT are refused
 * with HTTP 405.
 */
package com.ibm.ram.repository.rest.oslc.v2;

import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.rest.RestUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;

import org.melmezo.asset.internal.Shapes;

public class RestOSLCShapesService extends AbstractRestService {

	/**
	 * Constructor 
	 * 
	 * @param context  the <code>RestContext</code> in this <code>RestService</code>
	 * @param request the <code>Request</code> in which this <code>RestService</code> will respond to
	 */
	public RestOSLCShapesService(RestContext context, Request request) {
		super(context, request);
	}

	@Override
	public Response doGet() throws RAMRestException
	{
		try{
			Response response = new Response( this.getContext() );
			// getRelativeURI can throw URISyntaxException, which the catch below wraps in a
			// RAMRestException that keeps the cause.
			String relativeURI = getRelativeURI().toString();

			StringTokenizer tokenizer = new StringTokenizer(relativeURI, "/");
			// Because && short-circuits, each nextToken runs only after hasMoreTokens succeeds.
			// StringTokenizer skips empty tokens, so "/oslc/shapes/asset" matches and so does
			// "oslc/shapes/asset/x", whose later segments are not checked, while "oslc/shapes"
			// fails at the third check.
			if (	tokenizer.hasMoreTokens() 
			     		&& "oslc".equals(tokenizer.nextToken())
			     		&& tokenizer.hasMoreTokens()
			     		&& "shapes".equals(tokenizer.nextToken())
			     		&& tokenizer.hasMoreTokens()
			     		&& "asset".equals(tokenizer.nextToken()))
			{
				response.setValue(Shapes.ASSET);
				RestUtils.handleOSLCv2Response(response, getRequest());
			}
			return response;
		}catch(URISyntaxException e){
			throw new RAMRestException("Error parsing request",e);
		}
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
		
		// The Arrays.asList result cannot grow, so it is copied before the RDF type is added.
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("application/rdf+xml");
		return newTypesList.toArray(new String[newTypesList.size()]); 
	}
	
}
