/*
 * Handles REST requests on the artifacts of one asset. It accepts either OSLC artifact
 * descriptions or raw file bodies, and persists every change by rewriting the whole asset. doPost,
 * doPut and doDelete each follow the same steps: parseId reads the GUID, version and artifact path
 * from the request URI, fetchAssets loads the asset into the inherited fAsset, and then fAsset's
 * list of artifact links is edited and saved through AssetManager.updateAsset. For raw bodies, the
 * file is first posted to a draft asset, and the draft's zipped artifacts are passed along as the
 * delta. saveResult turns the first entry of fArtifacts into fOSLCArtifact, which
 * populateLocationHeader reads afterwards, so saveResult must run first.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.util.ArtifactPropOptions;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.jaxb.util.RestUrls;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.json.OSLCJsonDecoder;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.OSLCVersion;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.lifecycle.DraftAssetManager;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;

import org.melmezo.asset.internal.Artifact;
import org.melmezo.asset.internal.ObjectFactory;

public class RestOSLCArtifactsService extends RestArtifactsService{

	/**
	 * OSLC form of the artifact returned by the last saveResult call. It stays null until
	 * saveResult runs, and populateLocationHeader then writes no Location header.
	 */
	private Artifact fOSLCArtifact;
	
	public RestOSLCArtifactsService(RestContext context, Request request) {
		super(context, request);
	}

	/**
	 * Creates an artifact in the asset named by the URI. OSLC bodies only add metadata. Other
	 * bodies are uploaded as content, either through a new draft asset or, when a transaction id
	 * is given, into that transaction's draft. Replies 201 with a Location header.
	 */
	@Override
	public Response doPost() throws RAMRestException {       
		try {
			// True keeps the Location header pointing at the artifact's content resource. The OSLC
			// branch clears it so that Location points at the artifact's about URL instead.
			boolean postMedia = true;
			Response response = new Response(getContext());

			parseId(response);

			AssetLifecycleManager alm = new AssetLifecycleManager();
			fetchAssets(response, AssetPropOptions.FULL, alm);	

			if(fAsset == null){
				throw new RAMRestException("No asset uploaded");
			}
			Link<Asset> assetRef = JAXBLinksUtil.getLink(fAsset);

			// The parameter name is looked up in lower case. The value may be null, hence the null
			// check before any string test.
			String contentType = getParameterValue("Content-Type".toLowerCase());

			com.ibm.ram.internal.jaxb.Artifact internalArtifact = null;
			AssetManager assetManager = AssetManager.getInstance();
			// The oslc+xml and rdf+xml types also match with trailing parameters such as a
			// charset, through startsWith. oslc+json must match exactly.
			if (contentType != null && ("application/oslc+xml".equalsIgnoreCase(contentType) || contentType.startsWith("application/oslc+xml")
					|| "application/rdf+xml".equalsIgnoreCase(contentType) || contentType.startsWith("application/rdf+xml")
					|| "application/oslc+json".equalsIgnoreCase(contentType))){

				if((Object)getRequest() instanceof InputStreamRequest){
					((InputStreamRequest)(Object)getRequest()).setSerializationFormat(OSLCVersion.OSLC_VERSION_2.equals(getContext().getOslcVersion()) || "application/oslc+json".equalsIgnoreCase(contentType) ? RestContext.SerializationFormat.RDF : RestContext.SerializationFormat.XML);				
				}

				Artifact oslcArtifact = getOSLCArtifactFromRequest();
				// A "name" header takes priority over a "name" request parameter. Either value is
				// URL-decoded and becomes the artifact title.
				if(getRequest().getHeadersMap().get("name") != null){
					oslcArtifact.setTitle(JAXButil.urlDecode(getRequest().getHeadersMap().get("name")));
				} else if(getRequestParameter("name") != null){
					oslcArtifact.setTitle(JAXButil.urlDecode(getRequestParameter("name")));
				}

				String href = JAXBLinksUtil.getOSLCArtifactURL(fAsset.getId(), oslcArtifact);
				oslcArtifact.setAbout(href);
				internalArtifact = new com.ibm.ram.internal.jaxb.Artifact(oslcArtifact);

				// Rejects a second artifact with the same path and name. A null path counts as
				// empty, so an artifact named a.txt with no path is matched as "/a.txt".
				if (artifactExists(fAsset, internalArtifact)) {
					throw new RAMRestException("Error POSTing artifact " + (internalArtifact.getPath() == null ? "" : internalArtifact.getPath())+ "/" + internalArtifact.getName() + " which already exists in asset");
				}


				// No delta file builder is passed, because an OSLC body carries only metadata and
				// no file content.
				fAsset.getArtifacts().add(JAXBLinksUtil.getArtifactDetailLink(assetRef, internalArtifact));	
				fAsset = assetManager.updateAsset(alm.getIAssetFromCache(getContext().getUser(), fAsset), fAsset, getContext().getUser(),
						(AssetPropOptions.AVERAGE.setArtifacts(true)), null,  getUpdateComment());
				postMedia = false;
			} else {
				// Non-OSLC bodies are treated as the artifact's file content.
				DraftAssetManager dam = new DraftAssetManager(getContext().getBaseURI().toString());
				// create the draft and artifacts

				String name = "unknownName";
				// Used when the request gives no name, so the draft artifact URL always has a
				// final segment.
				if(getParameterValue("name") != null){
					name = JAXButil.urlDecode(getParameterValue("name"));
				} 

				// If transaction id has been specified, we simply upload
				// artifact
				String transId = getParameterValue("transactionId");
				if (transId == null) {
					transId = getParameterValue("transactionID");
				}
				if (transId == null) {

					// The revision count is saved and restored around createDraftAsset. This keeps
					// fAsset's count the same before and after the draft is made.
					int revCount = fAsset.getRevisionCount();
					Link<Asset> assetDraftRef = dam.createDraftAsset(fAsset, getContext().getUser());
					Asset draft = assetDraftRef.getValue();
					fAsset.setRevisionCount(revCount);

					// For example, a draft href ending in /drafts/7 and the name readme.txt give
					// .../drafts/7/artifacts/readme.txt.
					String draftArtifactURL = draft.getHref() + "/" + "artifacts" + "/" + name;
					Link<InputStream> draftArtifact = JAXBLinksUtil.getLink(name, draftArtifactURL, getStreamFromRequest());

					internalArtifact = dam.postDraftArtifact(assetDraftRef, draftArtifact, getContext().getUser());

					DeltaAssetFileBuilder dafb = dam.getDraftArtifactsZipped(draft, getContext().getUser());

					// This check uses the path and name returned by the draft post, and it runs
					// before the link is appended and the asset is saved.
					if (artifactExists(fAsset, internalArtifact)) {
						throw new RAMRestException("Error POSTing artifact " + (internalArtifact.getPath() == null ? "" : internalArtifact.getPath())+ "/" + internalArtifact.getName() + " which already exists in asset");
					}

					fAsset.getArtifacts().add(JAXBLinksUtil.getArtifactDetailLink(assetRef, internalArtifact));	


					IAsset iAsset = alm.getIAssetFromCache(getContext().getUser(), fAsset);

					fAsset = assetManager.updateAsset(iAsset, fAsset, getContext().getUser(), AssetPropOptions.AVERAGE.setArtifacts(true), dafb,  getUpdateComment());


				} else {
					// With a transaction id, the artifact is attached to that transaction's draft
					// and the asset is not updated here. The href is rewritten to the asset's
					// artifact detail URL, and the id is echoed in a response header.
					Link<InputStream> draftArtifact = getDraftArtifactMediaLink(transId, name);
					Link<Asset> draftAssetLink = getDraftAssetLink(transId, response);
					internalArtifact = dam.postDraftArtifact(draftAssetLink, draftArtifact, getContext().getUser());
					String artifactDetailHref = JAXBLinksUtil.getArtifactDetailLink(assetRef, internalArtifact).getHref();
					internalArtifact.setHref(artifactDetailHref);
					response.getHeaders().put("transactionId", transId);
				}
			}
			// Makes saveResult return a single artifact rather than a feed.
			fCollection = false;

			// saveResult reads entry 0, so the artifact must be added before it runs.
			fArtifacts.add(internalArtifact);
			saveResult(response);
			response.setStatus(HttpServletResponse.SC_CREATED);
			// Must follow saveResult, which sets fOSLCArtifact.
			populateLocationHeader(fOSLCArtifact, postMedia, response);
			return response;
		} catch(RAMEntitlementException e){
			throw e;
		}catch (JAXBException e) {
			// When the JAXB exception has no message of its own, the linked cause's message is
			// reported instead.
			if (e.getLocalizedMessage() == null && e.getLinkedException() != null
					&& e.getLinkedException().getLocalizedMessage() != null) {
				String message = "Error parsing the uploaded artifact : " + e.getLinkedException().getLocalizedMessage();
				throw new RAMRestException(message, e);
			}
			String message = "Error parsing the uploaded artifact : " + (e.getLocalizedMessage() == null ? "Null pointer exception" : e.getLocalizedMessage());
			throw new RAMRestException(message, e);
		} catch (RAMRestException e) {
			throw e;
		} catch (Exception e) {
			String message = "Error PUTing asset " + fAsset + " : " + e.getLocalizedMessage();
			logger.debug(message, e);
			throw new RAMRestException(message, e);
		}
	}

	/**
	 * Builds Location from the artifact's base. It appends the content resource when postMedia is
	 * set and content exists, and the about URL otherwise.
	 */
	protected void populateLocationHeader(Artifact artifact, boolean postMedia, Response response) {
		if(artifact != null){
			if(postMedia && artifact.getContent() != null){
				response.getHeaders().put("Location", artifact.getBase() + artifact.getContent().getResource());
			} else {
				response.getHeaders().put("Location", artifact.getBase() + artifact.getAbout());
			}
		}
	}

	/**
	 * Compares each existing link's identifier with "path/name" for the new artifact. It returns
	 * false when the asset, the artifact or the link list is null.
	 */
	private boolean artifactExists(Asset asset,
			com.ibm.ram.internal.jaxb.Artifact artifact) {
		if (asset != null && artifact != null) {
			List<Link<com.ibm.ram.internal.jaxb.Artifact>> artifacts = asset
					.getArtifacts();
			if (artifacts != null) {
				for (Link<com.ibm.ram.internal.jaxb.Artifact> link : artifacts) {
					String artifactIdentifier = JAXBLinksUtil.getArtifactIdentifier(link);
					String newArtifactIdentifier = (artifact.getPath() == null ? "" : artifact.getPath()) + "/"
							+ artifact.getName();
					if (artifactIdentifier != null && artifactIdentifier.equals(newArtifactIdentifier)){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Fails early when the request has no body. Otherwise it wraps the body in a link whose URL
	 * comes from the transaction id and artifact path.
	 */
	protected Link<InputStream> getDraftArtifactMediaLink(String transId,
			String artifactPath) throws RAMRestException,
			URISyntaxException {
		InputStream is = getStreamFromRequest();
		if (is == null) {
			throw new RAMRestException("Artifact not uploaded");
		}

		String URL = JAXBLinksUtil.getDraftArtifactURL(transId, artifactPath);

		return JAXBLinksUtil.getLink(artifactPath, URL, is);
	}


	
	/**
	 * Replaces an artifact. OSLC bodies overwrite the matching link, or only the properties listed
	 * in "properties". Other bodies go through a new draft whose zipped artifacts are applied to
	 * the asset.
	 */
	@Override
	public Response doPut() throws RAMRestException {

		try {
			Response response = new Response(getContext());
			// GUID, version
			parseId(response);

			AssetLifecycleManager alm = new AssetLifecycleManager();
			fetchAssets(response, AssetPropOptions.FULL, alm);	

			if(fAsset == null){
				throw new RAMRestException("Asset does not exist");
			}

			Link<Asset> assetRef = JAXBLinksUtil.getLink(fAsset);

			String contentType = getParameterValue("Content-Type").toLowerCase(); //$NON-NLS-1$

			com.ibm.ram.internal.jaxb.Artifact internalArtifact = null;
			AssetManager assetManager = AssetManager.getInstance();

			// Unlike doPost, rdf+xml is not matched and the serialization format is not reset
			// first. The body is parsed in whatever format the request already holds.
			if (contentType.startsWith("application/oslc+xml") || contentType.startsWith("application/oslc+json")){ //$NON-NLS-1$ //$NON-NLS-2$
				//user provided data is in OSLC format. Convert it to an internal artifact and move on. 
				Artifact oslcArtifact = getOSLCArtifactFromRequest();

				//enable support for partial reads and updates
				ArtifactPropOptions loadOps = null;
				// A "properties" parameter switches this request to a partial update limited to
				// the named properties.
				String selectiveProperties = getParameterValue("properties");
				if (selectiveProperties != null) {
					loadOps = new ArtifactPropOptions(selectiveProperties);
				}

				if(getRequest().getHeadersMap().get("name") != null){ //$NON-NLS-1$
					oslcArtifact.setTitle(JAXButil.urlDecode(getRequest().getHeadersMap().get("name"))); //$NON-NLS-1$
				} else if(getRequestParameter("name") != null){ //$NON-NLS-1$
					oslcArtifact.setTitle(JAXButil.urlDecode(getRequestParameter("name"))); //$NON-NLS-1$
				}
				
				String href = JAXBLinksUtil.getOSLCArtifactURL(fAsset.getId(), oslcArtifact);
				oslcArtifact.setAbout(href);
				internalArtifact = new com.ibm.ram.internal.jaxb.Artifact(oslcArtifact);

				Link<com.ibm.ram.internal.jaxb.Artifact> artifact = JAXBLinksUtil.getArtifactDetailLink(assetRef, internalArtifact);

				//replace
				for(int i=0; i<fAsset.getArtifacts().size(); i++){
					Link<com.ibm.ram.internal.jaxb.Artifact> iThArtifact = fAsset.getArtifacts().get(i);
					if(iThArtifact.equals(artifact)){
						if(selectiveProperties == null){
							//if entire representation is being passed, push the values as is
							fAsset.getArtifacts().set(i, artifact); 
						} else {
							com.ibm.ram.internal.jaxb.Artifact artVal = iThArtifact.getValue();
							JAXButil.partialUpdate(artVal, internalArtifact, loadOps); // in case there are partial properties, pick them
						}
						break;
					}
				}

				fAsset = assetManager.updateAsset(alm.getIAssetFromCache(getContext().getUser(), fAsset), fAsset, getContext().getUser(), (AssetPropOptions.AVERAGE.setArtifacts(true)), null, null);
			} else {
				DraftAssetManager dam = new DraftAssetManager();
				// create the draft and artifacts

				String name = "unknownName"; //$NON-NLS-1$
				if(getRequest().getHeadersMap().get("name") != null){ //$NON-NLS-1$
					name = JAXButil.urlDecode(getRequest().getHeadersMap().get("name")); //$NON-NLS-1$
				} else if(getRequestParameter("name") != null){ //$NON-NLS-1$
					name = JAXButil.urlDecode(getRequestParameter("name")); //$NON-NLS-1$
				}

				// Same revision-count save and restore as in doPost.
				int revCount = fAsset.getRevisionCount();
				Link<Asset> assetDraftRef = dam.createDraftAsset(fAsset, getContext().getUser());
				Asset draft = assetDraftRef.getValue();
				fAsset.setRevisionCount(revCount);

				String draftArtifactURL = draft.getHref() + "/" + "artifacts" + "/" + name; //$NON-NLS-1$ //$NON-NLS-2$
				Link<InputStream> draftArtifact = JAXBLinksUtil.getLink(name, draftArtifactURL, getStreamFromRequest());

				// putDraftArtifact is used here where doPost uses postDraftArtifact.
				internalArtifact = dam.putDraftArtifact(assetDraftRef, draftArtifact, getContext().getUser());

				DeltaAssetFileBuilder dafb = dam.getDraftArtifactsZipped(draft, getContext().getUser());

				fAsset.getArtifacts().add(JAXBLinksUtil.getArtifactDetailLink(assetRef, internalArtifact));	

				IAsset iAsset = alm.getIAssetFromCache(getContext().getUser(), fAsset);

				fAsset = assetManager.updateAsset(iAsset, fAsset, getContext().getUser(), AssetPropOptions.AVERAGE.setArtifacts(true), dafb,  null);
			}
			fCollection = false;
			
			fArtifacts.add(internalArtifact);
			saveResult(response);
			return response;
		} catch(RAMEntitlementException e){
			throw e;
		}catch (JAXBException e) {
			if (e.getLocalizedMessage() == null && e.getLinkedException() != null
					&& e.getLinkedException().getLocalizedMessage() != null) {
				String message = "Error parsing the uploaded artifact : " + e.getLinkedException().getLocalizedMessage();
				throw new RAMRestException(message, e);
			}
			String message = "Error parsing the uploaded artifact : " + (e.getLocalizedMessage() == null ? "Null pointer exception" : e.getLocalizedMessage());
			throw new RAMRestException(message, e);
		} catch (RAMRestException e) {
			throw e;
		} catch (Exception e) {
			String message = "Error PUTing asset " + fAsset + " : " + e.getLocalizedMessage();
			logger.debug(message, e);
			throw new RAMRestException(message, e);
		}
	}

	/**
	 * Removes the artifact addressed by the request URI from the asset. The matching paths are
	 * listed in a delete delta so that the asset's files lose them when the asset is saved.
	 */
	@Override
	public Response doDelete() throws RAMRestException {
		try {
			Response response = new Response(getContext());
			// GUID, version
			parseId(response);

			AssetLifecycleManager alm = new AssetLifecycleManager();
			fetchAssets(response, AssetPropOptions.FULL, alm);	

			if(fAsset == null){
				throw new RAMRestException("Asset does not exist");
			}

			AssetManager assetManager = AssetManager.getInstance();
			// The RequestURI contains the full url, including the AssetRepository...
			String href = JAXBLinksUtil.getInternalArtifactURL(getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI()).toString());
			Link<com.ibm.ram.internal.jaxb.Artifact> artifact = JAXBLinksUtil.getLink("artifact", href);

			boolean removed = false;
			DeltaAssetFileBuilder deltaAssetBuilder = null;


			Set<String> artifactsToRemove = new HashSet<String>();

			// A language-specific URL removes every artifact whose href starts with it. For
			// example, hrefs a/nl/de, a/nl/fr and b with target a/nl leave only b.
			if(href.contains(".com.ibm.ram.data/nl")){
				//the incoming URL is language specific and so match the link
				//with a language specific URL
				int oriLen = fAsset.getArtifacts().size();
				// The index advances only when nothing was removed, because a removal shifts the
				// later links down into the current slot. The bound on the current size stops the
				// loop once the list shrinks.
				for(int idx = 0; idx < oriLen && idx < fAsset.getArtifacts().size(); ){
					if(fAsset.getArtifacts().get(idx).getHref().startsWith(artifact.getHref()) ){
						artifactsToRemove.add(stripBase(fAsset.getArtifacts().get(idx).getHref()));
						fAsset.getArtifacts().remove(idx);
					} else {
						idx++;
					}
				}

				if(oriLen != fAsset.getArtifacts().size()){
					removed = true;
				}
			} else {
				// Otherwise List.remove uses Link equality and drops only the first matching link.
				removed = fAsset.getArtifacts().remove(artifact);
				if(removed){
					artifactsToRemove.add(stripBase(artifact.getHref()));
				}
			}

			if(!removed){
				throw new RAMRestException("Artifact " + getRequest().getRequestURI() + " was not found.");
			}

			//we file the files to delete into to delete list to be
			//removed from the asset zip. We then just need to save the
			//asset and the services will deal with the rest
			deltaAssetBuilder = 
				new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), true);
			// Receives paths relative to the artifactDetails segment, as produced by stripBase.
			deltaAssetBuilder.updateDeleteFile(artifactsToRemove);



			fAsset = assetManager.updateAsset(alm.getIAssetFromCache(getContext().getUser(), fAsset), fAsset, getContext().getUser(), (AssetPropOptions.AVERAGE.setArtifacts(true)), deltaAssetBuilder, null);
			return response;
		} catch(RAMEntitlementException e){
			throw e;
		} catch (Exception e) {
			String message = "Error PUTing asset " + fAsset + " : " + e.getLocalizedMessage();
			logger.debug(message, e);
			throw new RAMRestException(message, e);
		}
	}

	/**
	 * Returns the part of the artifact URL that follows the "artifactDetails" segment.
	 * @param artifactUrl
	 * @return
	 */
	private String stripBase(String artifactUrl){
		// For example, .../artifactDetails/docs/a.txt yields /docs/a.txt. If the marker is absent,
		// indexOf returns -1, so the result starts at index 14.
		return artifactUrl.substring(artifactUrl.indexOf("artifactDetails") + "artifactDetails".length());
	}


	/**
	 * For a collection, ATOM responses get a feed and every other format gets only the first
	 * artifact. A single artifact is converted to OSLC form and kept in fOSLCArtifact. XML and WML
	 * wrap it in a JAXB element, and other formats send the object itself. fArtifacts must not be
	 * empty.
	 */
	@Override
	protected void saveResult(Response response)
	throws JAXBException, IOException, UnsupportedEncodingException, URISyntaxException {

		if (fCollection) {
			if (response.getSerializationFormat() == RestContext.SerializationFormat.ATOM) {
				JAXBElement<FeedType> feedElement = createArtifactsFeed(response);
				response.setValue(feedElement);
			} else {
				// a collection that is not ATOM is returned as its first element
				response.setValue(fArtifacts.get(0));
			}
		} else {
			fOSLCArtifact = fArtifacts.get(0).toOSLCArtifact();
			if(response.getSerializationFormat() == RestContext.SerializationFormat.XML){
				JAXBElement<Artifact> artifactElement = (new ObjectFactory()).createArtifact(fOSLCArtifact);
				response.setValue(artifactElement);
			} else if(response.getSerializationFormat() == RestContext.SerializationFormat.WML){
				JAXBElement<Artifact> artifactElement = (new ObjectFactory()).createArtifact(fOSLCArtifact);
				response.setValue(artifactElement);
			} else {
				response.setRespondingType(Artifact.class);
				response.setValue(fOSLCArtifact);
			}
		}
	}

	/**
	 * Adds one Atom entry per artifact, all tied to the first fetched asset, with links ending in
	 * .json for JSON and .xml otherwise. The feed's updated time is the latest entry time, or the
	 * current time when no entry has one.
	 */
	protected JAXBElement<FeedType> createArtifactsFeed(Response response) throws URISyntaxException {

		FeedType feed = JAXButil.createFeedType(getRequest().getRequestURI()
				.toString(), "Artifacts", JAXButil
				.getXMLCalendar(new Date(response.getLastModified())),
				getContext().getBaseURI().toString());

		XMLGregorianCalendar d = null;

		String extension = response.getSerializationFormat() == RestContext.SerializationFormat.JSON ? ".json" : ".xml";
		
		for (com.ibm.ram.internal.jaxb.Artifact artifact : fArtifacts) {
			EntryType entry = JAXButil.createAtomEntry(fAssets.get(0), artifact,
					getContext().getBaseURI().toString(), extension);
			if (entry.getUpdated() != null) {
				if (d == null) {
					d = entry.getUpdated().getValue();
				} else if (entry.getUpdated().getValue().compare(d) > 0) {
					d = entry.getUpdated().getValue();
				}
			}
			feed.getEntry().add(entry);
		}

		if (d == null) {
			d = JAXButil.getXMLCalendar(Calendar.getInstance().getTime());
		}

		feed.getUpdated().setValue(d);

		JAXBElement<FeedType> feedElement = (new com.ibm.ram.internal.jaxb.atom.ObjectFactory())
		.createFeed(feed);
		return feedElement;
	}

	/**
	 * Derived only from the transaction id; the response is not used.
	 */
	protected Link<Asset> getDraftAssetLink(String transId, Response response) {
		return JAXBLinksUtil.getDraftAssetLink(transId);

	}

	/**
	 * Tokens are skipped up to "assets". The next tokens give the GUID, the version and, after an
	 * "artifacts" token, the artifact path. For example, assets/G1/1.0/artifacts/docs/a%20b.txt
	 * gives G1, 1.0 and docs/a b.txt.
	 */
	@Override
	protected void parseId(Response response) throws URISyntaxException, UnsupportedEncodingException {
		// either /assets or /assets/guid/version/artifacts/path to artifact.ext 
		URI relativeURI = getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());

		// The pending flag is set only when the header value is "true", ignoring case.
		fPending = "true".equalsIgnoreCase(getRequest().getHeadersMap().get(RestUrls.HEADER_IS_PENDING.toLowerCase()));

		StringTokenizer fTokenizer = new StringTokenizer(relativeURI.toString(), "/"); //$NON-NLS-1$
		String token = null;
		while (fTokenizer.hasMoreTokens()) {
			token = JAXButil.urlDecode(fTokenizer.nextToken());
			// When no "assets" segment exists, the tokenizer is exhausted and no id fields are
			// set.
			if ("assets".equals(token)) {
				break;
			}
		}
		if (fTokenizer.hasMoreTokens()) {
			token = fTokenizer.nextToken();
			fGUID = JAXButil.urlDecode(token);
			if (fTokenizer.hasMoreTokens()) {
				token = fTokenizer.nextToken();
				fVersion = JAXButil.urlDecode(token);
				if (fTokenizer.hasMoreTokens()) {
					token = fTokenizer.nextToken();
					if ("artifacts".equalsIgnoreCase(token)) {
						StringBuffer artifactPath = new StringBuffer();
						while (fTokenizer.hasMoreTokens()) {
							token = fTokenizer.nextToken();
							// Each segment is decoded after splitting, so an encoded slash inside
							// one segment ends up as a literal slash in the path.
							artifactPath.append(JAXButil.urlDecode(token));
							if (fTokenizer.hasMoreTokens()) {
								artifactPath.append("/"); //$NON-NLS-1$
							}
						}
						fArtifactPath = artifactPath.toString();
					}
				}
			}
		}
	}
	
	/**
	 * Stream requests are parsed by format: XML through JAXB, JSON through Gson for OSLC version
	 * 1, and through OSLCJsonDecoder against the base URI for later versions. Other requests take
	 * the artifact from the request link's value, directly or from a JAXB element. Any other value
	 * type yields null.
	 */
	protected org.melmezo.asset.internal.Artifact getOSLCArtifactFromRequest() throws JAXBException, IOException, IllegalAccessException, InstantiationException {
		org.melmezo.asset.internal.Artifact ret = null;
		if((Object)getRequest() instanceof InputStreamRequest){
			InputStreamRequest isr =((InputStreamRequest)(Object)getRequest());
			InputStream requestBody = isr.getInputStream();
			if (isr.getSerializationFormat() == RestContext.SerializationFormat.XML ) {
				Unmarshaller m = JAXButil.getXMLunMarshaller();
				JAXBElement<Artifact> f = (JAXBElement<Artifact>)m.unmarshal(requestBody);
				ret = f.getValue();
			} else {
				if( OSLCVersion.OSLC_VERSION_1.equals(getContext().getOslcVersion()) ) {
					ret = JsonUtil.readJsonObjectFromStream(requestBody, org.melmezo.asset.internal.Artifact.class, true, RestUtils.getGsonWithPrefixMapper(getRequest()));
				} else {
					ret = new OSLCJsonDecoder().decode(requestBody,getContext().getBaseURI().toString(),org.melmezo.asset.internal.Artifact.class);
				}
			} 
		} else {
			if(getRequest().getLink().getValue() instanceof org.melmezo.asset.internal.Artifact) {				
				ret = (org.melmezo.asset.internal.Artifact)getRequest().getLink().getValue();
			} else if (getRequest().getLink().getValue() instanceof JAXBElement ) {
				ret = ((JAXBElement<org.melmezo.asset.internal.Artifact>)getRequest().getLink().getValue()).getValue();
			}
		}

		return ret;
	}
}
