/*
 * Accepts POST requests that create an asset inside one community, and rejects GET, PUT and
 * DELETE. doPost first reads the community id from the URL with parseId, then loads the community
 * and the caller with fetchCommunity, then checks that the caller may submit to it. These steps
 * fill the fields that the rest of the request uses, so they must run in that order. A ZIP or RAS
 * body is copied to a temporary archive and submitted directly, and the reply is 201 with a
 * Location header. Any other body is read as an OSLC asset, linked to the community and handed to
 * the inherited postAsset.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBException;

import org.melmezo.asset.internal.Asset;

/**
 * Internal extension to RestOSLCAssetsService service to handle the unique characteristics of community specific negotiation.
 * 
 * - the POST checks the submit entitlement against the community.
 * 
 */
public class RestOSLCAssetComSpecificService extends RestOSLCAssetsService {
	//  +  Community specific id
	private String fId;
	//  +  RAM Community object
	private Community fCommunity;
	//  +  Community resource group
	private ResourceGroup fCommunityResourceGroup;
	//	+ User
	private IUser fIUser;

	
	public RestOSLCAssetComSpecificService(RestContext resContext, Request request) {
		super(resContext, request);
	}

	/**
	 * All three non-POST verbs fail at once with the same exception, so this endpoint can only
	 * create.
	 */
	@Override
	public Response doGet() throws RAMRestException {
		throw new RAMRestException("Community asset factories only accept POST operations");
	}

	@Override
	public Response doPut() throws RAMRestException {
		throw new RAMRestException("Community asset factories only accept POST operations");
	}

	@Override
	public Response doDelete() throws RAMRestException {
		throw new RAMRestException("Community asset factories only accept POST operations");
	}

	/**
	 * Create a an asset instance and return it in the response object with a perma link
	 * @throws RAMRestException
	 */
	@Override
	public Response doPost() throws RAMRestException {
		
		try {
				Response response = new Response(getContext());
				// parseId must run before fetchCommunity, because fetchCommunity parses fId as an
				// int. A missing or non-numeric id throws NumberFormatException there, and the
				// generic catch below wraps it.
				parseId(response);
				fetchCommunity(response);
				if (fCommunity == null || fCommunityResourceGroup == null)
					throw new RAMRestException("Community was not found for id " + fId);
				// The entitlement check comes before the request body is read, so a caller without
				// submit rights fails before any upload is written to disk.
				AssetManager.getInstance().assertSubmit(fIUser, fCommunityResourceGroup);
								
				// ZIP and RAS uploads share this archive path; every other format falls through to
				// the OSLC body path.
				if((getContext().getSerializationFormat() == RestContext.SerializationFormat.ZIP) || (getContext().getSerializationFormat() == RestContext.SerializationFormat.RAS)){
					//	+ Create the zip file, move the inputStream to it
					File newAssetZipFile = StorageAccess.createTempFile("newAsset", ".zip", true);
					//	+ Create the delta asset
					DeltaAssetFileBuilder deltaAsset = null;
					
					//	+ Create the extended asset
					try {
						FileOutputStream fos = new FileOutputStream(newAssetZipFile);
						// The whole request body is written to the temporary file first, because
						// both the delta builder and processPostZip read the archive from that
						// file.
						UtilitiesCommon.copyStreams(getStreamFromRequest(), fos, null, false, true);
						deltaAsset = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), false);
						if (newAssetZipFile != null)
							deltaAsset.addZipFileToDelta(newAssetZipFile, null, "");
						
						ManifestBuilder mb = processPostZip(getRequest(), newAssetZipFile, fCommunityResourceGroup);
						IAsset iAsset = AssetManager.getInstance().submitAsset(fIUser, mb, ManagementStyle.STANDARD_LITERAL, deltaAsset, -1, null);
						
						// The submitted asset is read back with the full property set, so the
						// reply carries the stored asset and its links rather than the uploaded
						// bytes.
						Asset oslcAsset = RestUtils.getAsset(iAsset, getContext().getUser(), AssetPropOptions.FULL, getContext().getBaseURI().toString()).toOSLCAsset(AssetPropOptions.FULL);
						updateOSLCResponse(response, oslcAsset);
						// set header
						response.getHeaders().put("Location", oslcAsset.getBase() + oslcAsset.getAbout());
						response.setStatus(HttpServletResponse.SC_CREATED);
						
						//	+ Update the serialization format	
						if(!RestContext.SerializationFormat.JSON.equals(response.getSerializationFormat()))
							response.setSerializationFormat(RestContext.SerializationFormat.XML);

					}		
					finally{
						// The cleanup runs on success and on failure, so the delta is closed and
						// the temporary archive removed even when submitAsset throws.
						if(deltaAsset != null)
							deltaAsset.close();
						
						if (newAssetZipFile != null && newAssetZipFile.exists())
							newAssetZipFile.delete();	
					}
					
				}
				else { // default: OSLC asset in the request body
					Asset oslcAsset = getOSLCAssetFromRequest();
					// fAsset is the inherited field that postAsset works on, so it must be set
					// before that call.
					fAsset = new com.ibm.ram.internal.jaxb.Asset(oslcAsset);
					
					if (fAsset == null)
						throw new RAMRestException("No asset uploaded");
					
					//	Set the community link attribute on the asset like we expect it in postAsset
					fAsset.setCommunity(JAXBLinksUtil.getLink(fCommunity));
					postAsset(response);
				}
				return response;
		}
		catch (RAMEntitlementException ee) {
			throw ee;	
		}
		catch (RAMRestException re) {
			throw re;	
		}
		catch (JAXBException e) {
			// The message uses the exception's own text if it has any, then the linked exception's
			// text, and otherwise a fixed fallback.
			String message = "Error parsing the uploaded asset : " + ((e.getLocalizedMessage() == null && e.getLinkedException() != null && e.getLinkedException().getLocalizedMessage() != null) ? e.getLinkedException().getLocalizedMessage() : (e.getLocalizedMessage() == null ? "Null pointer exception" : e.getLocalizedMessage()));
			throw new RAMRestException(message, e);
		}
		catch (Exception e) {
			String message = "Error PUTing asset " + fAsset + " : " + e.getLocalizedMessage();
			throw new RAMRestException(message, e);
		}
	}


	/**
	 * Fills fIUser, fCommunityResourceGroup and fCommunity from fId, so it needs parseId to have
	 * run first.
	 */
	protected void fetchCommunity(Response response) throws IRepositoryAccess.ResourceGroupNotFoundException{
		// Look up the community for the id taken from /communityAssetFactory/id
		CommunityAssetManager cam = CommunityAssetManager.getInstance();
		fIUser = RestUtils.getIUser(getContext().getUser());
		fCommunityResourceGroup = cam.getCommunity(fIUser, Integer.parseInt(fId));
		//	+ Convert to a ram community
		fCommunity = RestUtils.getCommunity(fCommunityResourceGroup, getContext().getBaseURI().toString());
	}

	@Override
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {
		// Tokens are skipped up to and including "communityAssetFactory", matched in any case.
		// Every token after it overwrites fId, so the last segment wins; for
		// ".../communityAssetFactory/12", fId is "12". If the marker is absent, the first loop
		// uses up every token and fId stays null.
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(), "/");
		String token;
		//	+ Fetch until the token of /communityAssetFactory/
		while (fTokenizer.hasMoreTokens()) {
			token = parseLeafURLPart(response, fTokenizer.nextToken());
			if(("communityAssetFactory").equalsIgnoreCase(token)){
				break;
			}
		}
		while (fTokenizer.hasMoreTokens()) {
			token = fTokenizer.nextToken();
			fId = parseLeafURLPart(response, token);
		}
	}
	
}
