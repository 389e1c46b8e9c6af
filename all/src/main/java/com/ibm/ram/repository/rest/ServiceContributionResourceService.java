/*
 * Builds a service-contribution document on GET, but only when the negotiated format is XML or
 * RDF; any other format returns an empty Response built from the same context. The document holds
 * one application entry and one tracked-resource-set service, both built from the request's base
 * URI. It is encoded through OSLCEncoder, and the response format is then forced to RDF, so
 * getSupportedMediaTypes adds application/rdf+xml to the inherited list.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.ServiceContributionResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.melmezo.asset.internal.v2.OSLCEncoder;

public class ServiceContributionResourceService extends AbstractRestService {

	public ServiceContributionResourceService(RestContext context,Request request) {
		super(context, request);
	}

	@Override
	public Response doGet() throws RAMRestException {
		Response response = new Response(this.getContext());
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML
				|| response.getSerializationFormat() == RestContext.SerializationFormat.RDF) 
		{
			ServiceContributionResource.Application app = new ServiceContributionResource.Application();
			String base = StringUtils.stripSlashSuffix(getContext().getBaseURI().toString());
			app.setContextRoot(base);
			// The root-services link and the service location below both join the stripped base to
			// a path with "/", so the stripping step above controls how the joins look.
			app.setRootServices(JAXBLinksUtil.getResourceRef(base + "/" + "rootservices", null));
			
			ServiceContributionResource.Service service = new ServiceContributionResource.TrackedResourceSetService();
			service.setLocation(base + "/" + JAXBLinksUtil.getTRSURL());			
			
			ServiceContributionResource res = new ServiceContributionResource();
			res.getApplications().add(app);
			res.getServices().add(service);
			
			
			OSLCEncoder builder = new OSLCEncoder(getRequest(), true);
			builder.encode(res);
			
			response.setValue(builder);
			// The format is set to RDF even when the request negotiated XML, because the value is
			// now the encoder rather than a plain object.
			response.setSerializationFormat(RestContext.SerializationFormat.RDF);
		}
		
		return response;
	}


	@Override
	public String[] getSupportedMediaTypes() 
	{
		String[] supers = super.getSupportedMediaTypes();
		
		// Arrays.asList returns a fixed-size list whose add throws UnsupportedOperationException,
		// so the entries are copied into an ArrayList before the RDF type is appended.
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("application/rdf+xml");
		return newTypesList.toArray(new String[newTypesList.size()]); 
	}
}
