/*
 * Adapts the artifact-content service to OSLC v2. GET adds OSLC core and asset version headers of
 * 2.0 to the parent's response. PUT applies the v2 response handling only to XML, RDF or ATOM
 * results. When the parent reads the artifact from the request, this override first tries to
 * convert an OSLC v2 body stream, and falls back to the parent's own parsing when the request has
 * no stream or the conversion returns null.
 */
package com.ibm.ram.repository.rest.oslc.v2;

import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.rest.RestUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.melmezo.asset.internal.Artifact;

public class RestOSLCArtifactContentService extends com.ibm.ram.repository.rest.RestOSLCArtifactContentService {

	public RestOSLCArtifactContentService(RestContext context, Request request) {
		super(context, request);
	}
	
	@Override
	public Response doGet() throws RAMRestException 
	{
		Response response = super.doGet();	
		// These headers are added on every GET, whatever the serialization format, after the
		// parent has built the response.
		response.getHeaders().put("OSLC-Core-Version", "2.0");
		response.getHeaders().put("OSLC-Asset-Version", "2.0");
		return response;
	}
	
	@Override
	public Response doPut() throws RAMRestException
	{
		Response response = super.doPut();		
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML
				|| response.getSerializationFormat() == RestContext.SerializationFormat.RDF
				|| response.getSerializationFormat() == RestContext.SerializationFormat.ATOM) 
		{
			RestUtils.handleOSLCv2Response(response, getRequest());
		}
		return response;
	}

	@Override
	protected Artifact getOSLCArtifactFromRequest() throws JAXBException, IOException, IllegalAccessException, InstantiationException {

		if(getRequest() instanceof InputStreamRequest)
		{
			// need to convert request to oslcv1 format 
			InputStreamRequest isr = (InputStreamRequest)getRequest();			
			// A null result sends control on to the parent's parsing. Exceptions thrown by the
			// conversion are not caught here and propagate to the caller.
			Artifact oslcArtifact = RestUtils.getOSLCArtifactFromOSLCv2(isr, getRequest().getContext().getBaseURI().toString());
			if(oslcArtifact!=null){
				return oslcArtifact;
			}
		}
		return super.getOSLCArtifactFromRequest();
	}		
	
	@Override
	public String[] getSupportedMediaTypes() 
	{
		String[] supers = super.getSupportedMediaTypes();
		
		// The copy into an ArrayList is needed because the list from Arrays.asList is fixed-size
		// and rejects add.
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("application/rdf+xml");
		return newTypesList.toArray(new String[newTypesList.size()]);
	}

}
