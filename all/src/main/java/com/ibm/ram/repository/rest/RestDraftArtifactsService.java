/*
 * Serves the artifacts of a draft asset over REST. GET either streams an artifact's bytes or
 * returns its detail, and POST uploads a new artifact into a draft asset. The overridden parseId
 * fills the asset id, folder path, file name and the content/detail switch from the request URI.
 * The inherited geDraftAssetLink calls parseId, so a handler must get the draft asset link before
 * it reads fPath, fName or fContent. Work is delegated to a DraftAssetManager built per request
 * from the context base URI. Entitlement failures propagate unchanged, and other errors become
 * RAMRestException.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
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

/**
 * RestDraftArtifactsService
 * 
 * URI: http://&lt;host&gt;:&lt;port&gt;/&lt;context_root&gt;/assets/
 * <i>&lt;asset_id&gt;/artifacts/&lt;filename_encoded&gt;</i>
 * 
 * <ul>
 * <li>POST: Adds an artifact to the asset</li>
 * <li>GET: Returns artifact detail</li>
 * <li>GET: Get the content of the artifact</li>
 * 
 */
public class RestDraftArtifactsService extends RestDraftAssetsService {

	/**
	 * Artifact detail or upload result from the last GET or POST.
	 */
	protected Artifact fArtifact;
	/**
	 * True when the segment after the asset id is "artifacts", which selects file content in
	 * doGet; any other segment selects detail. Left unset when the URI ends at the asset id.
	 */
	protected Boolean fContent;
	/**
	 * Folder part of the artifact location: every segment between the selector and the last one,
	 * each decoded and followed by "/". It is empty when the name comes right after the selector.
	 */
	protected String fPath;
	/**
	 * Last URI segment, taken as the artifact's file name.
	 */
	protected String fName;

	/**
	 * @param ctx
	 * @param request
	 */
	public RestDraftArtifactsService(RestContext ctx, Request request) {
		super(ctx, request);
	}
	
	@Override
	public Response doGet() throws RAMRestException{
		try {
			Response response = new Response(getContext());
			// Must run before the Artifact is built below, because it calls parseId, which sets
			// fPath, fName and fContent for this request.
			Link<Asset> draftAssetLink=geDraftAssetLink(response);
			String baseURI = getContext().getBaseURI().toString();
			DraftAssetManager dam = new DraftAssetManager(baseURI);
			
			Artifact artifact=new Artifact();
			artifact.setPath(fPath);
			artifact.setName(fName);
			
			// Content requests switch the response to FILE and stream the artifact without going
			// through updateResponse; detail requests return the Artifact bean.
			if (fContent){
				Link<InputStreamInformation> ref=JAXBLinksUtil.getDraftArtifactDownloadLink(draftAssetLink, artifact);
				response.setSerializationFormat(RestContext.SerializationFormat.FILE);
				response.setValue(dam.getDraftArtifact(ref, getContext().getUser()));
			}else{
				Link<Artifact> ref=JAXBLinksUtil.getDraftArtifactDetailLink(draftAssetLink, artifact);
				fArtifact = dam.getDraftArtifactDetail(ref, getContext().getUser());
				// Stamps the returned detail with the server base URI before it is serialized.
				fArtifact.setBase(baseURI);
				updateResponse(response, fArtifact);	// update the Response object with a successful response
			}
			
			return response;
		} catch(RAMEntitlementException e) {
			// Rethrown as is, so the generic Exception catch below cannot wrap it.
			throw e;
		}catch(RAMRestException e) {
			throw e;//Already converted
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(),e);			
		}

	}

	@Override
	public Response doPost() throws RAMRestException{


		try {
			Response response = new Response(getContext());

			String baseURI = getContext().getBaseURI().toString();		
			// Reads the upload body before the URI is parsed; a request with no stream fails here
			// with "Artifact not uploaded".
			Link<InputStream> draftArtifact=getDraftArtifactLink();
			Link<Asset> draftAssetLink=geDraftAssetLink(response);
			DraftAssetManager dam = new DraftAssetManager(baseURI);
			fArtifact = dam.postDraftArtifact(draftAssetLink,draftArtifact, getContext().getUser());

			updateResponse(response, fArtifact);	// update the Response object with a successful response
			
			return response;
		} catch(RAMEntitlementException e) {
			throw e;
		}catch(RAMRestException e) {
			throw e;//Already converted
		} catch(JAXBException e){
			// Uses the linked cause's message when the JAXB exception has none of its own;
			// otherwise uses its own message, or a fixed placeholder text when that is null too.
			if(e.getLocalizedMessage()==null
					&& e.getLinkedException() != null
					&& e.getLinkedException().getLocalizedMessage()!=null){
				String message = 
					new StringBuilder("Error parsing the uploaded artifact : ")
					.append(e.getLinkedException().getLocalizedMessage()).toString();
				throw new RAMRestException(message,e);
			}else{
				String message = 
					new StringBuilder("Error parsing the uploaded artifact : ")
					.append(e.getLocalizedMessage() == null ? "Null pointer exception" : e.getLocalizedMessage()).toString();
				throw new RAMRestException(message,e);
			}
			
		} catch (Exception e) {
			String message = new StringBuilder("Error POSTing asset ").append(fAsset).toString();
			throw new RAMRestException(message,e);

		}


	}
	
	
	@Override
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
		StringTokenizer tokenizer = new StringTokenizer(relativeURI.toString(), "/");
		String token;
		
		// Skips every segment up to and including "assets"; if none matches, the tokenizer is used
		// up and no field is set.
		while (tokenizer.hasMoreTokens()) {

			token = parseLeafURLPart(response,tokenizer.nextToken());
			if ("assets".equalsIgnoreCase(token)){
				break;
			}
		}
		
		if (tokenizer.hasMoreTokens()) {

			token = tokenizer.nextToken();
			fID = parseLeafURLPart(response, token);
			
			if (tokenizer.hasMoreTokens()){
				
				token = tokenizer.nextToken();
				// The selector segment itself is compared raw, without decoding.
				if ("artifacts".equalsIgnoreCase(token)) fContent = true;
				else fContent = false;
				
				StringBuffer buffer = new StringBuffer(); 

				while (tokenizer.hasMoreTokens() ) {
					token = tokenizer.nextToken();
					
					// Every segment except the last is decoded and joined into fPath. Example:
					// assets/42/artifacts/docs/img/a.png sets fID from 42, fContent true, fPath
					// from "docs" and "img" each followed by "/", and fName from "a.png".
					if (tokenizer.hasMoreTokens() ){
						buffer.append(RAMURLDecoder.decode(token)).append("/");
					}else {
						// Content requests decode the name with RAMURLDecoder, while detail
						// requests pass it through parseLeafURLPart instead.
						if (fContent){
							fName = RAMURLDecoder.decode(token);
						} else {
							fName = parseLeafURLPart(response, token);
						}
					}
				}
				fPath = buffer.toString();
			}
		}
	}

	protected Link<InputStream> getDraftArtifactLink() throws URISyntaxException, JAXBException, IOException, IllegalAccessException, InstantiationException, RAMRestException {

		InputStream is = getStreamFromRequest();
		if (is != null){
			URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
			// The link is labelled "artifact" and pairs the URI relative to the base with the
			// uploaded stream.
			return JAXBLinksUtil.getLink("artifact", relativeURI.toString(),is);
		}else{
			throw new RAMRestException("Artifact not uploaded");
		}
	}
	
	/**
	 * XML responses get the Artifact wrapped in a JAXBElement from ObjectFactory; other formats
	 * take the bean directly.
	 */
	private void updateResponse(Response response, Artifact ret) {
		if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
			JAXBElement<Artifact> assetElement = new ObjectFactory().createArtifact(ret);
			response.setValue(assetElement);
		} else {
			response.setValue(ret);
		}
	}
}
