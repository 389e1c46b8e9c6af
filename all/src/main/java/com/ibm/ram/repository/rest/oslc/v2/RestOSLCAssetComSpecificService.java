/*
 * Adapts the specific-asset service for OSLC v2. POST runs the parent and then applies v2 response
 * handling to XML, RDF or ATOM results. Two request readers are overridden, one returning the OSLC
 * asset model and one the JAXB asset model. Each tries to convert an OSLC v2 body stream first and
 * defers to the parent when the request has no stream or the conversion returns null.
 */
package com.ibm.ram.repository.rest.oslc.v2;

import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.melmezo.asset.internal.Asset;

public class RestOSLCAssetComSpecificService extends com.ibm.ram.repository.rest.RestOSLCAssetComSpecificService {

	public RestOSLCAssetComSpecificService(RestContext context, Request request) {
		super(context, request);
	}
	
	@Override
	public Response doPost() throws RAMRestException
	{
		Response response = super.doPost();	
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML
				|| response.getSerializationFormat() == RestContext.SerializationFormat.RDF
				|| response.getSerializationFormat() == RestContext.SerializationFormat.ATOM) 
		{
			// This runs after the parent finishes, so it sees the format and value the parent
			// settled on.
			RestUtils.handleOSLCv2Response(response, getRequest());
		}
		return response;
	}
	
	@Override
	protected Asset getOSLCAssetFromRequest() throws JAXBException, IOException, IllegalAccessException, InstantiationException, 
													RAMRestException, IRepositoryAccess.AssetTypeNotFoundException, IRepositoryAccess.ResourceGroupNotFoundException
	{
		if(getRequest() instanceof InputStreamRequest)
		{
			// need to convert request to oslcv1 format 
			InputStreamRequest isr = (InputStreamRequest)getRequest();			
			// A null result falls through to the parent's reader. Exceptions from the conversion
			// propagate unchanged.
			Asset oslcAsset = RestUtils.getOSLCAssetFromOSLCv2(isr, getRequest().getContext().getBaseURI().toString());
			if(oslcAsset!=null){
				return oslcAsset;
			}
		}
		return super.getOSLCAssetFromRequest();
	}
	
	@Override
	protected com.ibm.ram.internal.jaxb.Asset getAssetFromRequest() throws JAXBException, IOException, IllegalAccessException, InstantiationException
	{
		if(getRequest() instanceof InputStreamRequest)
		{
			// need to convert request to oslcv1 format 
			InputStreamRequest isr = (InputStreamRequest)getRequest();			
			// This uses the JAXB-model converter rather than the OSLC-model one above, so the two
			// readers return different types built from the same kind of v2 body.
			com.ibm.ram.internal.jaxb.Asset jaxbAsset = RestUtils.getJAXBAssetFromOSLCv2(isr, getRequest().getContext().getBaseURI().toString());
			if (jaxbAsset != null) {
				return jaxbAsset;
			}
		}
		return super.getAssetFromRequest();
	}
	
	@Override
	public String[] getSupportedMediaTypes() 
	{
		String[] supers = super.getSupportedMediaTypes();
		
		// The array is copied into an ArrayList because the Arrays.asList view is fixed-size.
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("application/rdf+xml");
		return newTypesList.toArray(new String[newTypesList.size()]); 
	}
}
