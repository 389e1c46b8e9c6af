package com.ibm.ram.repository.rest;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.lifecycle.DraftAssetManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBException;

public class RestOSLCArtifactContentService extends RestOSLCArtifactsService {
	/**
	 * Constructor
	 * @param context
	 * @param request
	 */
	public RestOSLCArtifactContentService (RestContext context, Request request){
		super(context, request);
	}

	/**
	 * Head request
	 * @throws RAMRestException
	 * @see com.ibm.ram.internal.rest.RestService#doHead()
	 */
	@Override
	public Response doHead() throws RAMRestException
	{
		// HEAD runs the full GET, so both produce the same headers.
		return doGet();
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.internal.rest.RestService#doGet()
	 */
	@Override
	public Response doGet() throws RAMRestException
	{
		try {
			Response response = new Response(getContext());
			// The presence of transactionId decides whether content is read from a draft or from
			// the stored asset.
			String trasId = getParameterValue("transactionId");
			parseId(response);
			if(trasId == null){
				IUser iUser = RestUtils.getIUser(getContext().getUser());
				int urlSlashesIndex = fArtifactPath.indexOf("/") == -1 ? -1 : fArtifactPath.lastIndexOf("://");
				int lastIndex = urlSlashesIndex > -1 ? (urlSlashesIndex - 1) : (fArtifactPath.length() - 1);
				String artifactName = fArtifactPath.indexOf("/") == -1 || (lastIndex > -1 && fArtifactPath.indexOf("/") > lastIndex) ? fArtifactPath : fArtifactPath.substring(fArtifactPath.lastIndexOf("/", lastIndex) + 1); 
				String artifactPath = fArtifactPath.indexOf("/") == -1 || (lastIndex > -1 && fArtifactPath.indexOf("/") > lastIndex) ? "" : fArtifactPath.substring(0, fArtifactPath.lastIndexOf("/", lastIndex));				
				InputStreamInformation isInfo;
				try
				{
					isInfo = getArtifactStreamFromAsset(iUser, fGUID, fVersion, false, artifactName, artifactPath, getRequest(), true);
				}
				catch(RAMRestException e)
				{
					// This is one kind of a hack.
					// Check if it's a 302 requested
					// If so, set the response to REDIRECT serialization (to not parse XML or JSON etc..), and set it to the message (which will be the URL to redirect to)
					if(e.getStatusCode() == HttpServletResponse.SC_FOUND)
					{
						// A 302 from getArtifactStreamFromAsset carries the redirect target as its
						// message. The REDIRECT format keeps it from being serialized as XML or
						// JSON.
						response.setValue(e.getMessage());
						response.setSerializationFormat(RestContext.SerializationFormat.REDIRECT);
						return response; // return this to indicate that we should get a redirect response with the URL; otherwise rethrow exception
					}
					else
					{
						throw e;
					}
				}
				getRequest().throwStatus(getRelativeURI().toString());							
				response.setSerializationFormat(RestContext.SerializationFormat.InputStreamInformation);				
				if (!UtilitiesCommon.isEmptyString(isInfo.getEtag())){
					response.setEtag(isInfo.getEtag());
				}
				// A value of -1 means the last-modified time is unknown, so no header is set.
				if (isInfo.getLastmodified() != -1L){
					response.setLastModified(isInfo.getLastmodified());
				}
				/**
				 * if the input stream information doesn't have the content-type
				 * but http request has then use that as the content-type
				 */
				if (UtilitiesCommon.isEmptyString(isInfo.getContentType()) && !UtilitiesCommon.isEmptyString(this.getParameterValue("Content-Type"))){
					isInfo.setContentType(this.getParameterValue("Content-Type"));
				}
				response.setValue(isInfo);
			} else {
				Link draftArtifact = getDraftArtifactMediaLink(trasId, fArtifactPath);						
				DraftAssetManager dam = new DraftAssetManager(this.getContext().getBaseURI().toString());
				response.setSerializationFormat(RestContext.SerializationFormat.InputStreamInformation);
				InputStreamInformation isInfo = dam.getDraftArtifact(draftArtifact, getContext().getUser());
				if (!UtilitiesCommon.isEmptyString(isInfo.getEtag())){
					response.setEtag(isInfo.getEtag());
				}
				if (isInfo.getLastmodified() != -1L){
					response.setLastModified(isInfo.getLastmodified());
				}
				/**
				 * if the input stream information doesn't have the content-type
				 * but http request has then use that as the content-type
				 */
				if (UtilitiesCommon.isEmptyString(isInfo.getContentType()) && !UtilitiesCommon.isEmptyString(this.getParameterValue("Content-Type"))){
					isInfo.setContentType(this.getParameterValue("Content-Type"));
				}
				response.setValue(isInfo);	
			}
			return response;
		} catch (RAMEntitlementException e){
			// Known REST and entitlement exceptions pass through unchanged so their status is
			// kept. Only other exceptions are wrapped.
			throw e;
		}catch (RAMRestException e) {
			throw e;
		}catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(),e);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.internal.rest.RestService#doPut()
	 */
	@Override
	public Response doPut() throws RAMRestException {
		try {
			Response response = new Response(getContext());
			parseId(response);
			DraftAssetManager dam = new DraftAssetManager(this.getContext().getBaseURI().toString());
			AssetLifecycleManager alm = new AssetLifecycleManager();
			fetchAssets(response, AssetPropOptions.FULL,alm);
			if(fAsset!=null)
			{
				Link<Asset> assetRef = JAXBLinksUtil.getLink(fAsset);
				
				Artifact internalArtifact = null;
				AssetManager assetManager = AssetManager.getInstance();
				String relativeURI = this.getRelatveURI(this.getContext().getBaseURI(), this.getRequest().getRequestURI()).toString();
				String name = JAXBLinksUtil.getArtifactIdentifier(relativeURI);
				String transId = this.getParameterValue("transactionId");
				if(transId == null){
					IAsset iAsset;
					// The revision count is saved before createDraftAsset and restored afterwards,
					// so updateAsset receives the count the asset had when it was fetched.
					int revCount = fAsset.getRevisionCount();
					Link<Asset> assetDraftRef = dam.createDraftAsset(fAsset, getContext().getUser());
					Asset draft = assetDraftRef.getValue();
					fAsset.setRevisionCount(revCount);
					// For example, a draft href ".../d1" and the name "a.txt" give
					// ".../d1/artifacts/a.txt".
					String draftArtifactURL = new StringBuilder(String.valueOf(draft.getHref())).append("/").append("artifacts").append("/").append(name).toString();
					Link<InputStream> draftArtifact = JAXBLinksUtil.getLink(name,draftArtifactURL, getStreamFromRequest());
					internalArtifact = dam.putDraftArtifact(assetDraftRef, draftArtifact, getContext().getUser());
					DeltaAssetFileBuilder dafb = dam.getDraftArtifactsZipped(draft,getContext().getUser());
					iAsset = alm.getIAssetFromCache(getContext().getUser(), fAsset);
					fAsset = assetManager.updateAsset( iAsset, fAsset, getContext().getUser(), AssetPropOptions.AVERAGE.setArtifacts(true), dafb, getUpdateComment());
				} else {
					// With a transaction, the content only goes into the existing draft. The asset
					// itself is not updated here, and the transaction id is echoed back in a
					// header.
					Link<InputStream> draftArtifact = getDraftArtifactMediaLink(transId, name);
					Link<Asset> draftAssetLink = getDraftAssetLink(transId, response);
					internalArtifact = dam.putDraftArtifact(draftAssetLink , draftArtifact, getContext().getUser());
					String artifactDetailHref = JAXBLinksUtil.getArtifactDetailLink(assetRef,internalArtifact).getHref();
					// The draft's href is replaced with the artifact detail link of the asset.
					internalArtifact.setHref(artifactDetailHref);
					response.getHeaders().put("transactionId", transId);
				}
				fCollection = false;	
				fArtifacts.add(internalArtifact);
				saveResult(response);
			}
			else
			{
				throw new RAMRestException("No asset uploaded");
			}
			return response;
		} catch(RAMEntitlementException e){
			throw e;
		}catch (JAXBException e) {
			// A JAXBException often has no message of its own, and the linked exception carries
			// the useful detail.
			if (e.getLocalizedMessage() == null && e.getLinkedException() != null && e.getLinkedException().getLocalizedMessage()!= null) {
				String message = "Error parsing the uploaded asset : " + e.getLinkedException().getLocalizedMessage();
				throw new RAMRestException(message,e);
			} else {
				String message = "Error parsing the uploaded asset : " + ((e.getLocalizedMessage()==null)?"Null pointer exception" : e.getLocalizedMessage()); 
				throw new RAMRestException(message,e);
			}
		}catch (RAMRuntimeException ex){
			throw ex;
		} 
		catch (Exception e) {
			// set status and message
			String message = "Error PUTing asset " + fAsset + " : " + e.getLocalizedMessage();
			logger.debug(message, e);
			throw new RAMRestException(message,e);
		}
	} //doPut


	/**
	 * Get artifact stream from asset
	 * @param user
	 * @param guid
	 * @param version
	 * @param submission
	 * @param name
	 * @param path
	 * @param requestStatus
	 * @param recordActivity
	 * @return
	 * @throws IOException
	 * @throws AssetNotFoundException
	 * @throws RAMRestException
	 */
	public static InputStreamInformation getArtifactStreamFromAsset(
			IUser user, String guid, String version, boolean submission, 
			String name, String path, RequestStatus requestStatus, boolean recordActivity
	)
	throws IOException, IRepositoryAccess.AssetNotFoundException, RAMRestException
	{
		AssetManager assetManager = AssetManager.getInstance();
		IAsset asset = assetManager.getAsset(user, guid, version, submission);
		InputStreamInformation ret = null;		
		IArtifact artifact = asset.getArtifact(path, name);	
		
		// Check if the artifact was not found and if the solution has such an artifact.
		// If it's a folder then return back a zero length stream representing the folder.
		if (artifact == null) {
			Solution solution = asset.getManifestAccessor().getSolution();
			// With an empty path this builds a leading delimiter, which findArtifactInSolution
			// strips before searching.
			com.ibm.ram.defaultprofile.Artifact artifactFromSolution = findArtifactInSolution(path + FILE_DELIM + name, solution.getArtifact());
			
			if (artifactFromSolution != null && ManifestAccessor.isFolder(artifactFromSolution)) {
				String dummy = "";
				// A folder listed in the manifest but holding no stored artifact is returned as a
				// zero-length stream.
				ByteArrayInputStream emptyStream =new ByteArrayInputStream(dummy.toString().getBytes("UTF-8"));
				return new InputStreamInformation(emptyStream, dummy.length(), true);
			}
			// Check if the artifact was not found and if it's an URL artifact
			else if (artifactFromSolution != null && artifactFromSolution.getReference() != null && ManifestAccessor.isURLArtifact(artifactFromSolution))
			{
				// URL artifacts are signalled with a 302 status whose message is the reference
				// value. doGet turns this into a redirect response.
				RAMRestException e = new RAMRestException(artifactFromSolution.getReference().getValue());
				e.setStatusCode(HttpServletResponse.SC_FOUND);
				throw e;
			}
			else
			{
				throw new ResourceNotFoundException(MessageFormat.format("Artifact ({0}) not found in asset \"{1}\" version {2}.", path + '/' +name, asset.getName(), asset.getVersion()));	//$NON-NLS-1$
			}
		} else {
			ret = assetManager.downloadArtifact(user, asset, artifact.getPath(), artifact.getName(), requestStatus, recordActivity);

			return ret;
		}		
	}

	private static final String FILE_DELIM = "/"; //$NON-NLS-1$

	private static com.ibm.ram.defaultprofile.Artifact findArtifactInSolution(String path, List artifacts) {
		com.ibm.ram.defaultprofile.Artifact ret = null;
		
		// Normalize the path by removing any leading & trailing file delimiters ('/')
		path = stripFileDelims(path);
		
		int index = path.indexOf(FILE_DELIM);
		if (index > -1)
		{
			// There is some path; check if the index found was for the URL scheme separator ('://')
			int urlindex = path.indexOf("://");
			if (urlindex == index - 1)
				// The '/' found was the last char of the URL scheme ('://'); we want to find the index of the next path delimiter ('/')
				index = path.indexOf(FILE_DELIM, urlindex + 3); // 3 is length of '://'
		}
			
		String name = path;
		String remainingPath = null;
		boolean isMyChild = index == -1;
		if (!isMyChild) {
			name = path.substring(0, index);
			remainingPath = path.substring(index + 1);
		}
		
		// The first child with a matching name decides the result. If that child has no nested
		// artifacts, null is returned even when a later sibling has the same name.
		for (int i = 0; i < artifacts.size(); i++) {
			com.ibm.ram.defaultprofile.Artifact child = (com.ibm.ram.defaultprofile.Artifact) artifacts.get(i);
			if (name.equals(child.getName())) {
				if (isMyChild) {
					ret = child;
				} else {
					if (child.getArtifact() != null) {
						ret = findArtifactInSolution(remainingPath, child.getArtifact());
					}
				}
				break;
			}			
		}
		return ret;
	}
	
	private static String stripFileDelims(String path)
	{
		// At most one delimiter is removed from each end.
		if (path.startsWith(FILE_DELIM))
			path = path.substring(1);
		if (path.endsWith(FILE_DELIM))
			path = path.substring(0, path.length() - 1);
		return path;
	}
	
	@Override
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {
		URI relativeURI = this.getRelatveURI(this.getContext().getBaseURI(), this.getRequest().getRequestURI());
		// StringTokenizer drops empty tokens, so "//" collapses to a single "/" here. This is why
		// URL schemes need the repair further down.
		StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(),"/");
		String token;
		//assets
		while(fTokenizer.hasMoreTokens()) {
			token = fTokenizer.nextToken();
			// Tokens before "assets" are skipped. If "assets" never appears, fGUID, fVersion and
			// fArtifactPath stay unset.
			if("assets".equals(token)){
				break;
			}
		}
		if(fTokenizer.hasMoreTokens()) {
			//{assetguid}
			token = fTokenizer.nextToken();
			fGUID = JAXButil.urlDecode(token);

			//{assetversion}          
			if(fTokenizer.hasMoreTokens()) {
				token = fTokenizer.nextToken();
				fVersion = JAXButil.urlDecode(token);  
				//artifactContents
				if(fTokenizer.hasMoreTokens()) {
					token = fTokenizer.nextToken();
					if("artifactContents".equalsIgnoreCase(token)){                            
						//artifactPath (can be more than one token)
						StringBuffer artifactPath = new StringBuffer();
						while(fTokenizer.hasMoreTokens()) {
							token = fTokenizer.nextToken();
							
							// Each segment is decoded separately, so an encoded slash inside a
							// segment becomes part of the path.
							artifactPath.append(JAXButil.urlDecode(token));
							if(fTokenizer.hasMoreTokens()) {
								artifactPath.append("/");
							}
						}
						fArtifactPath = artifactPath.toString();
						
						/**
						 * Special handling for URLs
						 * Check if there's an occurrence of "://" in the path
						 * - If yes, then it's fine, the "://" delimiters (and everything after them) just needs to be treated as part of the value of the
						 * final token.
						 * - If no, but ":/" occurs, the second slash of "://" was dropped by the tokenizer above.
						 * Add it back after the first slash, and keep the result only if it forms a valid URL.
						 */
						int urlSchemeIndex = fArtifactPath.indexOf(":/");
						// URL scheme is found as expected, or was not found at all; nothing to do
						if (urlSchemeIndex <= -1 || urlSchemeIndex == fArtifactPath.length() - 2 || fArtifactPath.charAt(urlSchemeIndex + 2) == '/')
						{
							return;
						}
						// Need to add second slash after first slash of URL scheme
						else
						{
							// fix the path
							String possibleURL = fArtifactPath.substring(0, urlSchemeIndex) + "://" + fArtifactPath.substring(urlSchemeIndex + 2);
							boolean valid = false;
							// try it out
							try
							{
								String testURL = possibleURL;
								int slashBeforeURLIndex = possibleURL.lastIndexOf("/", urlSchemeIndex);
								if (slashBeforeURLIndex > -1)
									testURL = possibleURL.substring(slashBeforeURLIndex + 1);
								new URL(testURL);
								// passed
								valid = true;
							}
							catch(Exception e)
							{
							}
							
							// keep using the fix if it's valid
							if (valid)
							{
								// If URL construction fails, for example because of an unknown
								// protocol, fArtifactPath keeps the value without the repair.
								fArtifactPath = possibleURL;
								return;
							}
						}
					}
				}
			}
		}
	}
}
