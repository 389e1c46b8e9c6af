/*
 * Handles REST requests on a single draft asset: POST creates one from the uploaded body, GET
 * fetches it by the id in the URI, and PUT either updates it or, when the body names an action,
 * submits it. Handlers get the asset id from the request URI through parseId, which subclasses
 * override to read more path segments, and geDraftAssetLink turns that id into a link. The
 * uploaded asset is read from the request stream as XML or JSON, or from a value already attached
 * to the request. Each handler delegates to a fresh DraftAssetManager and stores the result in
 * fAsset before serializing it.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.lifecycle.DraftAssetManager;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * RestDraftAssetsService
 * 
 * URI: http://&lt;host&gt;:&lt;port&gt;/&lt;context_root&gt;/assets/&lt;asset_id&gt;
 * 
 * <ul>
 * <li>POST: Create an asset</li>
 * <li>PUT: Update an asset's properties or asset transition</li>
 * <li>GET: Returns asset detail</li>
 * 
 */
public class RestDraftAssetsService extends AbstractRestService {

	/**
	 * Asset id segment that follows "assets" in the URI, set by parseId; null until parsed or when
	 * nothing follows "assets".
	 */
	protected String fID;
	/**
	 * Most recent asset read or returned by a handler; also appended to the POST and PUT error
	 * messages.
	 */
	protected Asset fAsset;
	

	/**
	 * @param ctx
	 * @param request
	 */
	public RestDraftAssetsService(RestContext ctx, Request request) {
		super(ctx, request);

	}
	
	@Override
	public Response doPost() throws RAMRestException {

		try {			
			Response response = new Response(getContext());
			
			String baseURI = getContext().getBaseURI().toString();			

			fAsset = getAssetFromRequest();
			
			// getAssetFromRequest returns null when the request has no stream and its attached
			// value is neither an Asset nor a JAXBElement.
			if (fAsset == null) {
				throw new RAMRestException("No asset uploaded");
			}
			
			DraftAssetManager dam = new DraftAssetManager(baseURI);

			// The manager returns a wrapper, and only its value, the created asset, is kept.
			fAsset=dam.createDraftAsset(fAsset,getContext().getUser()).getValue();
			
			updateResponse(response, fAsset);
			
			return response;
		} catch(RAMEntitlementException e) {
			// Kept out of the generic Exception catch so entitlement failures reach the caller
			// unwrapped.
			throw e;
		}catch(RAMRestException e) {
			throw e;//Already converted
		} catch(JAXBException e){
			// When the JAXB exception has no message, the linked cause's message is used; if both
			// are missing, a fixed placeholder text is appended instead.
			if(e.getLocalizedMessage()==null
					&& e.getLinkedException() != null
					&& e.getLinkedException().getLocalizedMessage()!=null){
				String message = 
					new StringBuilder("Error parsing the uploaded asset : ")
					.append(e.getLinkedException().getLocalizedMessage()).toString();
				throw new RAMRestException(message,e);
			}else{
				String message = 
					new StringBuilder("Error parsing the uploaded asset : ")
					.append(e.getLocalizedMessage() == null ? "Null pointer exception" : e.getLocalizedMessage()).toString();
				throw new RAMRestException(message,e);
			}
			
		} catch (Exception e) {
			// If the failure came before fAsset was set, the message ends with "null".
			String message = new StringBuilder("Error POSTing asset ").append(fAsset).toString();
			throw new RAMRestException(message,e);

		}

	}
	
	@Override
	public Response doGet() throws RAMRestException{
		try {
			Response response = new Response(getContext());

			String baseURI = getContext().getBaseURI().toString();
			Link<Asset> link=geDraftAssetLink(response);			
			DraftAssetManager dam = new DraftAssetManager(baseURI);
			
			fAsset = dam.getDraftAsset(link, getContext().getUser());
			updateResponse(response, fAsset);	// update the Response object with a successful response
			return response;
		} catch(RAMEntitlementException e) {
			
			throw e;
			
		}catch(RAMRestException e) {
			throw e;//Already converted
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(),e);
		}
	}
	
	protected Link<Asset> geDraftAssetLink(Response response) throws URISyntaxException, UnsupportedEncodingException {
		// Dispatches to the runtime class's parseId, so subclasses that parse more segments fill
		// their own fields here too.
		parseId(response);
		return JAXBLinksUtil.getDraftAssetLink(fID);
	}

	@Override
	public Response doPut() throws RAMRestException{

		try {
			Response response = new Response(getContext());

			String baseURI = getContext().getBaseURI().toString();			
			// Parses the id from the URI before the body is read; at this point the link carries
			// only the id.
			Link<Asset> draftAssetLink=geDraftAssetLink(response);
			fAsset = getAssetFromRequest();
			
			
			if (fAsset == null) {
				throw new RAMRestException("No asset uploaded");
			}
			
			DraftAssetManager dam = new DraftAssetManager(baseURI);
			
			// An action link in the body selects submission; without one, the body is saved as the
			// draft's new content.
			Link<Action> actionRef = fAsset.getAction();
			if (actionRef != null) {

				// Defaults to full properties without state histories; a "properties" query
				// parameter replaces these options with the selection it names.
				AssetPropOptions loadOps = AssetPropOptions.FULL.setStateHistories(false);
				String selectiveProperties = getParameterValue("properties");
				if (selectiveProperties != null) {
					loadOps = new AssetPropOptions(selectiveProperties);
				}

				// Only the link and the load options reach submitNewAsset; the body's other values
				// are not applied in this branch.
				fAsset = dam.submitNewAsset(draftAssetLink,loadOps,getContext().getUser());
			} else {
				// The link's value becomes the uploaded asset, so updateDraftAsset gets both the
				// id and the new content.
				draftAssetLink.setValue(fAsset);
				fAsset = dam.updateDraftAsset(draftAssetLink, getContext().getUser());
			}
			
			updateResponse(response, fAsset);
			
			return response;
		

		}catch(RAMRestException e) {
			throw e;//Already converted
		} catch(RAMEntitlementException e) {
			throw e;
		} catch(JAXBException e){
			if(e.getLocalizedMessage()==null
					&& e.getLinkedException() != null
					&& e.getLinkedException().getLocalizedMessage()!=null){
				String message = 
					new StringBuilder("Error parsing the uploaded asset : ")
					.append(e.getLinkedException().getLocalizedMessage()).toString();
				throw new RAMRestException(message,e);
			}else{
				String message = 
					new StringBuilder("Error parsing the uploaded asset : ")
					.append(e.getLocalizedMessage() == null ? "Null pointer exception" : e.getLocalizedMessage()).toString();
				throw new RAMRestException(message,e);
			}
			
		} catch (Exception e) {
			// Same wrapping as POST, with "PUTing" in the message and the last fAsset appended.
			String message = new StringBuilder("Error PUTing asset ").append(fAsset).toString();
			throw new RAMRestException(message,e);
			
		}

	}
		
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
		StringTokenizer tokenizer = new StringTokenizer(relativeURI.toString(), "/");
		String token;
		
		// Every segment up to "assets" also goes through parseLeafURLPart, and the one right after
		// it becomes the id. Example: a relative URI ctx/assets/17 sets fID from 17, and later
		// segments are ignored here.
		while (tokenizer.hasMoreTokens()) {

			token = parseLeafURLPart(response,tokenizer.nextToken());
			if ("assets".equalsIgnoreCase(token)){
				break;
			}
		}
		
		if (tokenizer.hasMoreTokens()) {
			
			token = tokenizer.nextToken();
			fID = parseLeafURLPart(response, token);	
			
		}
	}

	
	private void updateResponse(Response response, Asset ret) {
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
			JAXBElement<Asset> assetElement = new ObjectFactory().createAsset(ret);
			response.setValue(assetElement);
		} else {
			response.setValue(ret);
		}
	}
	
	
	/**
	 * Reads the asset from an InputStreamRequest body, unmarshalling XML with JAXB and reading any
	 * other format through JsonUtil with the request's prefix mapper. Other requests take the
	 * value attached to the request link, unwrapping a JAXBElement. Returns null when neither
	 * source yields an Asset.
	 */
	private Asset getAssetFromRequest() throws JAXBException, IOException, IllegalAccessException, InstantiationException {

		Asset ret=null;
		if(getRequest() instanceof InputStreamRequest) {
			InputStreamRequest isr = (InputStreamRequest) getRequest();
			InputStream requestBody = isr.getInputStream();
			if (isr.getSerializationFormat() == RestContext.SerializationFormat.XML) {

				Unmarshaller m = JAXButil.getXMLunMarshaller();
				JAXBElement<Asset> f = (JAXBElement<Asset>) m.unmarshal(requestBody);
				ret = f.getValue();

			} else {	
				ret = JsonUtil.readJsonObjectFromStream(requestBody, Asset.class, true, RestUtils.getGsonWithPrefixMapper(getRequest()));
			}
		}else{
			// The attached value may be a bare Asset or the JAXBElement form produced for XML.
			if (getRequest().getLink().getValue() instanceof Asset) {
				ret = (Asset) getRequest().getLink().getValue();
			}else if (getRequest().getLink().getValue() instanceof JAXBElement) {
				ret = ((JAXBElement<Asset>) getRequest().getLink().getValue()).getValue();
			}
		}
		
		return ret;
	}
	
}
