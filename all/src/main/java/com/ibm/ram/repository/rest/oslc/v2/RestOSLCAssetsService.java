/*
 * Adapts the asset collection service for OSLC v2. GET, DELETE, PUT and POST each delegate to the
 * parent and then apply v2 response handling to selected formats. Request bodies go through the v2
 * converters before the parent parsers. parseId extends the parent's identifier parsing: when only
 * a GUID was found and it parses as an integer, it is treated as a database id, resolved to a GUID
 * and version, and the query's id term is rewritten.
 */
package com.ibm.ram.repository.rest.oslc.v2;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.melmezo.asset.internal.Asset;

public class RestOSLCAssetsService extends com.ibm.ram.repository.rest.RestOSLCAssetsService
{	
	private static final Logger logger = Logger.getLogger(RestOSLCAssetsService.class);
	/**
	 * This is evaluated once, when the class loads, so a later change to the logger level does not
	 * change this flag.
	 */
	private static final boolean DEBUG = logger.isDebugEnabled();
		
	public RestOSLCAssetsService(RestContext context, Request request) {
		super(context, request);
	}

	@Override
	public Response doGet() throws RAMRestException
	{
		if(DEBUG){
			// Guarding the call keeps the href string from being built unless debug output is on.
			logger.debug("doGet(): " + getRequest().getLink().getHref());
		}
		Response r = super.doGet();
		// GET also accepts COMPACT_RENDERING, which the DELETE, PUT and POST overrides below leave
		// unhandled.
		if (r.getSerializationFormat() == RestContext.SerializationFormat.COMPACT_RENDERING
				|| r.getSerializationFormat() == RestContext.SerializationFormat.XML
				|| r.getSerializationFormat() == RestContext.SerializationFormat.RDF
				|| r.getSerializationFormat() == RestContext.SerializationFormat.ATOM) {
			RestUtils.handleOSLCv2Response(r, getRequest());
		}
		return r;
	}
	
	@Override
	public Response doDelete() throws RAMRestException
	{
		Response r = super.doDelete();
		if (r.getSerializationFormat() == RestContext.SerializationFormat.XML
				|| r.getSerializationFormat() == RestContext.SerializationFormat.RDF
				|| r.getSerializationFormat() == RestContext.SerializationFormat.ATOM) {
			RestUtils.handleOSLCv2Response(r, getRequest());
		}
		return r;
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
	public Response doPost() throws RAMRestException {

		Response response = super.doPost();
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML
				|| response.getSerializationFormat() == RestContext.SerializationFormat.RDF
				|| response.getSerializationFormat() == RestContext.SerializationFormat.ATOM) 
		{
			RestUtils.handleOSLCv2Response(response, getRequest());
		}
		return response;
	}

	@Override
	protected Asset getOSLCAssetFromRequest() throws JAXBException, IOException, IllegalAccessException, InstantiationException, 
			RAMRestException, IRepositoryAccess.AssetTypeNotFoundException, IRepositoryAccess.ResourceGroupNotFoundException {

		if (getRequest() instanceof InputStreamRequest) {
			// need to convert request to oslcv1 format 
			InputStreamRequest isr = (InputStreamRequest) getRequest();			
			// A null result defers to the parent's reader, and conversion exceptions propagate.
			Asset oslcAsset = RestUtils.getOSLCAssetFromOSLCv2(isr, getRequest().getContext().getBaseURI().toString());
			if(oslcAsset != null){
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
			com.ibm.ram.internal.jaxb.Asset jaxbAsset = RestUtils.getJAXBAssetFromOSLCv2(isr, getRequest().getContext().getBaseURI().toString());
			if (jaxbAsset != null){
				return jaxbAsset;
			}
		}
		return super.getAssetFromRequest();
	}
	
	@Override
	public String[] getSupportedMediaTypes() {
		 String[] supers = super.getSupportedMediaTypes();		
		List<String> newTypesList = new ArrayList<String>(Arrays.asList(supers));
		newTypesList.add("application/rdf+xml");
		return newTypesList.toArray(new String[newTypesList.size()]);
	}
	
	@Override
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {
		
		// The parent runs first and fills fGUID, fVersion and fQueryParam, which the lookup below
		// reads and may overwrite.
		super.parseId(response);

		//If we have the GUID but not a Version, attempt to lookup the Asset Identification
		if (!StringUtils.isBlank(fGUID) &&  StringUtils.isBlank(fVersion))
		{
			try {
				// A non-numeric GUID such as "abc" makes parseInt throw NumberFormatException. The
				// catch below absorbs it and leaves the parent's values unchanged, while "42" goes
				// on to the lookup.
				int dbid = Integer.parseInt(fGUID);
				AssetIdentification identification = getRepositoryAccess().getAssetIdentification(dbid);
				// When the lookup returns null, the GUID and version stay as parsed, but the query
				// rewrite below still runs.
				if(identification != null) {
					fGUID = identification.getGUID();
					fVersion = identification.getVersion();
					fSpecific = true;
				}
				/*
				 * Rewrite the "id:(" query term to start with "_id_"
				 */
				int idIndex = fQueryParam.indexOf("id:(");
				// Only the first occurrence is rewritten. For "id:(42)", idIndex is 0 and
				// substring(2) is ":(42)", giving "_id_:(42)". Any exception raised here leaves
				// the fields already set by the lookup in place.
				if(idIndex > -1) {
					fQueryParam = fQueryParam.substring(0, idIndex) + "_id_" + fQueryParam.substring(idIndex+2);
				}
				
			}
			catch(Exception e) { 
				//Do Nothing
			}
		}
		
	}
}
