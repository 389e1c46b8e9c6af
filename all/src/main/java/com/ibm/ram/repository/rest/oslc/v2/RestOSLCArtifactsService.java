/*
 * Wraps the artifact collection service for OSLC v2. GET and POST run the parent logic and then
 * apply the v2 response handling to XML, RDF or ATOM results. Incoming bodies are offered to the
 * OSLC v2 converter before the parent parser. The Location header for a created artifact is
 * rewritten into the v2 path form. RDF collection results are stored as an Atom feed instead of
 * going through the parent's saver.
 */
package com.ibm.ram.repository.rest.oslc.v2;

import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.rest.RestUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.melmezo.asset.internal.Artifact;

/**
 * OSLC v2 artifact collection: GET and POST. PUT and DELETE always throw.
 */
public class RestOSLCArtifactsService extends com.ibm.ram.repository.rest.RestOSLCArtifactsService
{
	public RestOSLCArtifactsService(RestContext context, Request request) {
		super(context, request);
	}

	@Override
	public Response doGet() throws RAMRestException {
		Response r = super.doGet();
		if (r.getSerializationFormat() == RestContext.SerializationFormat.XML
				|| r.getSerializationFormat() == RestContext.SerializationFormat.RDF
				|| r.getSerializationFormat() == RestContext.SerializationFormat.ATOM) {
			RestUtils.handleOSLCv2Response(r, getRequest());
		}
		return r;
	}

	@Override
	public Response doDelete() throws RAMRestException {
		// No explicit status code is passed here, unlike the shapes service, which passes HTTP
		// 405.
		throw new RAMRestException("Method not supported");
	}

	@Override
	public Response doPost() throws RAMRestException {
		Response r = super.doPost();
		if (r.getSerializationFormat() == RestContext.SerializationFormat.XML
				|| r.getSerializationFormat() == RestContext.SerializationFormat.RDF
				|| r.getSerializationFormat() == RestContext.SerializationFormat.ATOM) {
			RestUtils.handleOSLCv2Response(r, getRequest());
		}
		return r;
	}

	@Override
	protected void populateLocationHeader(Artifact artifact, boolean postMedia, Response response) {
		// Only a non-null artifact from a non-media post gets the v2 path. A null artifact or a
		// media post keeps the parent's header logic.
		if ((artifact != null) && !postMedia) {
			// The artifact's v1 about path is converted to its v2 form and prefixed with the
			// artifact's base, so the header names the v2 resource.
			response.getHeaders().put("Location", artifact.getBase() + JAXBLinksUtil.getOSLCv2ArtifactPathFromV1Path(artifact.getAbout()));
		} else {
			super.populateLocationHeader(artifact, postMedia, response);
		}
	}

	@Override
	public Response doPut() throws RAMRestException {
		throw new RAMRestException("Method not supported");
	}

	@Override
	protected Artifact getOSLCArtifactFromRequest() throws JAXBException, IOException, IllegalAccessException, InstantiationException {
		if (getRequest() instanceof InputStreamRequest) {
			// need to convert request to oslcv1 format 
			InputStreamRequest isr = (InputStreamRequest) getRequest();
			// If the conversion returns null, the parent parser is used. Conversion exceptions are
			// not caught and reach the caller.
			Artifact oslcArtifact = RestUtils.getOSLCArtifactFromOSLCv2(isr, getRequest().getContext().getBaseURI().toString());
			if(oslcArtifact != null){
				return oslcArtifact;
			}
		}
		return super.getOSLCArtifactFromRequest();
	}

	@Override
	protected void saveResult(Response response) throws JAXBException, IOException, UnsupportedEncodingException, URISyntaxException
	{
		// fCollection is inherited state set before saving. When it is true and the format is RDF,
		// the feed from createArtifactsFeed becomes the response value. A single artifact, or any
		// other format, goes to the parent's saver.
		if(fCollection && response.getSerializationFormat() == RestContext.SerializationFormat.RDF)
		{
			JAXBElement<FeedType> feedElement = createArtifactsFeed(response);
			response.setValue(feedElement);
		}
		else
		{
			super.saveResult(response);
		}
	}

	@Override
	public String[] getSupportedMediaTypes() 
	{
		String[] supers = super.getSupportedMediaTypes();
		
		// A fixed-size Arrays.asList list cannot take add, so it is copied first.
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("application/rdf+xml");
		return newTypesList.toArray(new String[newTypesList.size()]);
	}

}
