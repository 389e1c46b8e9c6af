/*
 * Serves REST requests for assets in their OSLC asset form. GET returns a single asset, a draft
 * asset named by a transaction id, a ZIP or RAS download, or a paged search result as JSON or an
 * Atom feed. POST creates an asset or a draft. PUT commits or starts drafts, updates an asset,
 * runs lifecycle actions or changes its lock. DELETE removes an asset. Handlers call parseId, load
 * through the inherited fetchAssets into shared fields such as fAsset, fAssets, fIAsset and
 * fIUser, and then shape the result for the response's serialization format, mostly through
 * updateOSLCResponse.
 */
package com.ibm.ram.repository.rest;

import com.google.gson.reflect.TypeToken;
import com.hp.hpl.jena.shared.JenaException;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.data.lifecycle.events.EventResult;
import com.ibm.ram.internal.common.util.AcceptHeader;
import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Permissions;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.atom.LinkType;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.json.OSLCJsonDecoder;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.OSLCVersion;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.lifecycle.DraftAssetManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.StringEscapeUtils;
import org.melmezo.asset.internal.CompactRendering;
import org.melmezo.asset.internal.ObjectFactory;
import org.melmezo.asset.internal.Preview;
import org.melmezo.asset.internal.QueryResult;
import org.melmezo.asset.internal.ResourceRef;

/**
 * Per-request state such as fGUID, fVersion, fSpecific, fAsset, fAssets and fSearchResults lives
 * in the inherited fields, so methods here depend on parseId and fetchAssets having run earlier in
 * the same handler.
 */
public class RestOSLCAssetsService extends AbstractRestAssetsService {
	
    public RestOSLCAssetsService(RestContext context, Request request) {
        super(context, request);
    }
    
    /**
     * getSupportedMediaTypes returns this array as is. It is wider than ACCEPTABLE_TYPES, which is
     * the list validateRequestTypes actually matches headers against.
     */
    public static final String[] SUPPORTED_MEDIA_TYPES = new String[]{"text/html", "application/vnd.wap.xhtml+xml", "application/json", "application/oslc+json", "application/zip", "application/ras", "application/x-jazz-compact-rendering", "application/x-ram-permissions", "application/xml", "text/xml", "application/oslc+xml", "application/rdf+xml"};
	
	/**
	 * Filled by an instance initializer in an anonymous ArrayList subclass; the serialVersionUID
	 * is there because that subclass is Serializable like ArrayList. These four types are the only
	 * ones validateRequestTypes accepts.
	 */
	public static final List<MediaType> ACCEPTABLE_TYPES = new ArrayList<MediaType>() {
		private static final long serialVersionUID = 1L;

	{
		add(MediaType.XML);
		add(MediaType.RDF_XML);
		add(MediaType.ATOM);
		add(MediaType.JSON);
	}};

	/**
	 * Handles GET in a fixed order: validate headers, parse the id, then pick one of several
	 * paths. A transactionId returns a draft asset, ZIP or RAS returns a download, and HTML
	 * requests for a known asset return a redirect. Anything else loads assets and renders either
	 * one asset or a paged search result.
	 */
	@Override
	public Response doGet() throws RAMRestException {

		try {
			Response response = new Response(getContext());
			Request request = getRequest();
			
			// Accept goes into the parameter named content and Content-Type into accept. Both are
			// checked the same way, so the order does not change whether the request passes.
			validateRequestTypes(request.getHeadersMap().get("Accept"),
					             request.getHeadersMap().get("Content-Type"));

			fSupportOSLCAssetSearch = true; // searches are also served from
				                            // this assets URL
			parseId(response);

			// The draft path ignores property selection and always renders the draft with FULL
			// options. It also echoes the transaction id back in a response header.
			String trasId = getParameterValue("transactionId"); //$NON-NLS-1$
			if (trasId != null) {
				Link<Asset> draftAssetRef = JAXBLinksUtil.getDraftAssetLink(trasId);
				DraftAssetManager dam = new DraftAssetManager(getContext().getBaseURI()
						.toString());
				fAsset = dam.getDraftAsset(draftAssetRef,getContext().getUser());
				// Needs fAsset to have been set by the line above, because the artifact details
				// are loaded for that asset's artifact links.
				loadArtifactDetails(dam);
				// override the asset link, since it could be a draft asset href
				Link<Asset> assetRef =JAXBLinksUtil.getLink(fAsset);
				fAsset.setHref(assetRef.getHref());
				
				// JSON gets the plain OSLC asset object. Other formats get it wrapped in a JAXB
				// element from ObjectFactory, which gives the XML marshaller a root element.
				if (response.getSerializationFormat() == SerializationFormat.JSON)
					response.setValue(fAsset.toOSLCAsset(AssetPropOptions.FULL));
				else
					response.setValue(new ObjectFactory()
							.createAsset(fAsset.toOSLCAsset(AssetPropOptions.FULL)));

				response.getHeaders().put("transactionId", trasId);
				return response;
			}
			
			// Downloads return as soon as getAssetDownload has filled the response, before any
			// property options are chosen.
			if (response.getSerializationFormat().equals(SerializationFormat.ZIP) || response.getSerializationFormat().equals(SerializationFormat.RAS)) {				
				getAssetDownload(response);
				return response;
			}

			// The first non-null of properties, oslc.select and oslc.properties wins. For example
			// ?oslc.select=a&oslc.properties=b loads the properties named by a.
			AssetPropOptions loadOps = null;
			String selectiveProperties = getParameterValue("properties");
			if (selectiveProperties == null) // in order to support the
				                            // usage of
				selectiveProperties = getParameterValue("oslc.select"); // oslc.select
				                               // and
				                               // oslc.properties
				                               // in the
				                               // URL, along
				                               // with
				                               // properties
				                               // on the
				                               // asset query
			if (selectiveProperties == null)
				selectiveProperties = getParameterValue("oslc.properties");
			if (selectiveProperties != null) {
				loadOps = new AssetPropOptions(selectiveProperties);
			} else if(response.getSerializationFormat() != SerializationFormat.COMPACT_RENDERING && response.getSerializationFormat() != SerializationFormat.PERMISSIONS) {
				// When both GUID and version are known, WML loads average properties plus current
				// state history and artifacts. HTML is answered with a redirect, and every other
				// format loads average properties plus artifacts and tags.
				if (fGUID != null && fVersion != null) {
					if (SerializationFormat.WML.equals(response
							.getSerializationFormat())) {
						loadOps = AssetPropOptions.AVERAGE
							.setCurrentStateHistory(true).setArtifacts(true);
					} else if (SerializationFormat.HTML.equals(response.getSerializationFormat())) {
						// Builds a redirect path relative to the server to the asset detail page,
						// with the GUID URL-encoded.
						StringBuilder assetDetailUrlBuilder = new StringBuilder();
						assetDetailUrlBuilder.append("/assetDetail/generalDetails.faces?guid=");
						assetDetailUrlBuilder.append(RAMURLEncoder.encode(fGUID));
						// A version containing "*" is left out of the redirect. For example
						// version "1.*" yields only ?guid=..., so the detail page picks the
						// version itself.
						if (fVersion.indexOf("*") == -1){
							assetDetailUrlBuilder.append("&v=");
							assetDetailUrlBuilder.append(RAMURLEncoder.encode(fVersion));
						}
						response.setValue(assetDetailUrlBuilder.toString());
						response.setSerializationFormat(SerializationFormat.REDIRECT);
						return response;
					}else {
						loadOps = AssetPropOptions.AVERAGE.setArtifacts(true)
								.setTags(true);
					}
				} else if (fGUID != null) {
					// With only a GUID, HTML gets the same redirect without a version. Other
					// formats load minimal properties.
					if (SerializationFormat.HTML.equals(response.getSerializationFormat())) {
						StringBuilder assetDetailUrlBuilder = new StringBuilder();
						assetDetailUrlBuilder.append("/assetDetail/generalDetails.faces?guid=");
						assetDetailUrlBuilder.append(RAMURLEncoder.encode(fGUID));
						response.setValue(assetDetailUrlBuilder.toString());
						response.setSerializationFormat(SerializationFormat.REDIRECT);
						return response;
					}else {
					loadOps = AssetPropOptions.MINIMUM;
					}
				} else {
					// Neither GUID nor version means a search, and search entries are rendered
					// from minimal properties.
					loadOps = AssetPropOptions.MINIMUM;
				}
			}
			else {
				loadOps = AssetPropOptions.MINIMUM; // load only the asset information
				// Set before fetchAssets runs on the next line, so the fetch sees that only asset
				// information is wanted.
				fLoadInformationOnly = true;
			}
			// The code after this call relies on fetchAssets having filled fAssets, fAsset,
			// fSpecific and, for searches, fSearchResults.
			fetchAssets(response, loadOps);
			// A request for one specific asset that matches nothing becomes a not-found error
			// naming the GUID and version.
			if (fSpecific && fAssets.size() < 1) {
				throw new ResourceNotFoundException("Asset " + fGUID + "["
						+ fVersion + "] not found");
			}

			// Search results: page links are worked out from the total match count, the offset of
			// this page and the requested page size.
			if (!fSpecific) {
				int total = fSearchResults.getTotalMatches();
				int pageSize;
				int curIndex = fSearchResults.getOffset();
				String pageSizeStr = getParameterValue("pageSize");
				int assetsSize = fAssets.size();
				// pageSize starts as the number of assets returned. Integer.parseInt(null) also
				// throws NumberFormatException, so a missing or non-numeric pageSize keeps that
				// default. For example, 7 results and no pageSize give a page size of 7.
				pageSize = assetsSize;
				try {
					pageSize = Integer.parseInt(pageSizeStr);
				} catch (NumberFormatException nfe) {
					if (logger.isDebugEnabled())
						logger.debug(nfe.getLocalizedMessage(), nfe);
				}
				String requestURI = null;
				// If the request URI cannot be parsed, the error is logged and requestURI stays
				// null while the links are built.
				try {
					requestURI = getRequest().getRequestURI().toString();
				} catch (URISyntaxException e) {
					logger.error(e.getLocalizedMessage(), e);
				}
				String nextPage = null;
				String previousPage = null;

				StringBuffer queryParams = new StringBuffer();
				// pass on all the original parameters except pageSize and
				// startIndex, which are appended to the page links below.
				request = getRequest();
				// Copies every other request parameter, URL-encoded as UTF-8 and each followed by
				// "&". The paging parameters can then be appended directly, for example q=a b
				// becomes "q=a+b&pageSize=10". The paging names are compared case-insensitively.
				if (request != null) {
					Map<String, String> paramMap = request.getParameterMap();
					if (paramMap != null && !paramMap.isEmpty()) {
						String suffix = "&";
						for (String key : paramMap.keySet()) {
							// skip the paging parameters
							if (!("pageSize".toLowerCase().equals(key
									.toLowerCase()) || "startIndex"
									.toLowerCase().equals(key.toLowerCase()))) {
								queryParams.append(URLEncoder.encode(key,
										"UTF-8")
										+ "="
										+ URLEncoder.encode(
												paramMap.get(key), "UTF-8")
										+ suffix);
							}
						}
					}
				}

				// A next link exists only when matches remain past this page. For example, total
				// 25 with offset 10 and 10 assets returned gives 25 > 20, so the next link uses
				// startIndex 10 + pageSize = 20.
				if (total > curIndex + assetsSize) {
					nextPage = requestURI
							+ "?"
							+ queryParams.toString()
							+ "pageSize"
							+ "="
							+ pageSize
							+ "&"
							+ "startIndex"
							+ "="
							+ (curIndex + pageSize);
				}
				// A previous link exists only past the first result. With startIndex 20 and
				// pageSize 10 it points at startIndex 10. With startIndex 5 and pageSize 10
				// it has no startIndex at all, so paging restarts at the first result rather than
				// at a negative index.
				if (curIndex > 0) {
					// An offset equal to the page size also takes this branch. For example
					// startIndex 10 with pageSize 10 links back to the first page with no
					// startIndex.
					if (curIndex <= pageSize) {// start from the beginning of
													// the result list
						previousPage = requestURI + "?" + queryParams.toString()
								+ "pageSize" + "=" + pageSize;
					} else {
						previousPage = requestURI
								+ "?"
								+ queryParams.toString()
								+ "pageSize"
								+ "="
								+ pageSize
								+ "&"
								+ "startIndex"
								+ "="
								+ (curIndex - pageSize);
					}
				}

				// JSON responses get a QueryResult carrying the paging data and each asset
				// converted with the same loadOps. The TypeToken keeps the generic element type,
				// which erasure would otherwise hide from the JSON serializer.
				if (response.getSerializationFormat() == SerializationFormat.JSON) {					
					QueryResult<org.melmezo.asset.internal.Asset> queryResult = new QueryResult<org.melmezo.asset.internal.Asset>();
					
					queryResult.setAbout(requestURI);
					queryResult.setBase(getContext().getBaseURI().toString());
					queryResult.setNextPage(nextPage);
					queryResult.setPreviousPage(previousPage);
					queryResult.setStartIndex(curIndex);
					queryResult.setTitle("Asset Feed");
					queryResult.setTotalCount(total);
					queryResult.setPageSize(pageSize);
					
					for (int i = 0; i < fAssets.size(); i++){
						queryResult.getResults().add(fAssets.get(i).toOSLCAsset(loadOps));
					}
					
					response.setValue(queryResult);
					response.setRespondingType(new TypeToken<QueryResult<org.melmezo.asset.internal.Asset>>(){}.getType());
				} else {							
					// All other formats get an Atom feed with one entry per asset.
					EntryType[] aEntries = new EntryType[fAssets.size()];
					XMLGregorianCalendar lastUpdated = null;
					for (int i = 0; i < aEntries.length; i++) {
						org.melmezo.asset.internal.Asset entryAsset = fAssets.get(i).toOSLCAsset(loadOps);

						List<LinkType> links = new ArrayList<LinkType>();
						LinkType xmlRef = new LinkType();
						xmlRef.setHref(entryAsset.getAbout());
						xmlRef.setRel("alternate");
						xmlRef.setType("text/xml");
						LinkType wmlRef = new LinkType();
						wmlRef.setHref(entryAsset.getAbout() + ".wml");
						// Every entry links to its XML form. Only WML responses also add the .wml
						// form, placed first and marked as self.
						if (response.getSerializationFormat() == SerializationFormat.WML) {
							wmlRef.setRel("self");
						} else {
							wmlRef.setRel("alternate");
							wmlRef.setType("application/xhtml+xml");
						}
						if (response.getSerializationFormat() == SerializationFormat.WML) {
							links.add(wmlRef);
							links.add(xmlRef);
						} else {
							links.add(xmlRef);
						}
						aEntries[i] = JAXButil.createAtomEntry(entryAsset,
								links, entryAsset.getBase());
						// Overwritten on each pass, so the feed's updated time is the modified
						// time of the last entry. An empty result falls back to the current time
						// just below.
						lastUpdated = JAXButil.getXMLCalendar(entryAsset
								.getModified());
					}
					if (lastUpdated == null)
						lastUpdated = JAXButil.getXMLCalendar(Calendar
								.getInstance().getTime());

					List<LinkType> links = new ArrayList<LinkType>();

					Map attributes = new HashMap();
					// The page size attribute is written only when the client sent pageSize, and
					// as the exact string it sent. Total count and start index are always written.
					if (pageSizeStr != null) {
						try {
							pageSize = Integer.parseInt(pageSizeStr);
						} catch (NumberFormatException nfe) {
							if (logger.isDebugEnabled())
								logger.debug(nfe.getLocalizedMessage(), nfe);
						}
						attributes.put(ObjectFactory.PAGE_SIZE_QNAME,
								pageSizeStr);
					}
					attributes.put(ObjectFactory.TOTAL_COUNT_QNAME,
							String.valueOf(total));
					attributes.put(ObjectFactory.START_INDEX_QNAME,
							String.valueOf(curIndex));
					// The next and previous links are added only when computed above, and both are
					// typed as Atom so clients can page through the feed.
					if (nextPage != null) {
						LinkType link = new LinkType();
						link.setHref(nextPage);
						link.setRel("next");
						link.setTitle("Next Page");
						link.setType("application/atom+xml");
						links.add(link);
					}
					if (previousPage != null) {
						LinkType link = new LinkType();
						link.setHref(previousPage);
						link.setRel("previous");
						link.setTitle("Previous Page");
						link.setType("application/atom+xml");
						links.add(link);
					}

					// The HTML alternate points at the search page with the value from
					// getQueryParam, which prefers oslc_asset.query.
					LinkType htmlRef = new LinkType();
					htmlRef.setHref(getContext().getBaseURI().toString()
							+ "search/index.faces?txt=" + getQueryParam());
					htmlRef.setRel("alternate");
					htmlRef.setType("text/html");
					links.add(htmlRef);

					FeedType ft = JAXButil.createAtomFeed(aEntries,
							"Asset Feed", requestURI, getContext().getBaseURI()
									.toString(), lastUpdated, links, attributes);

					try {
						JAXBElement<FeedType> feed = new com.ibm.ram.internal.jaxb.atom.ObjectFactory()
								.createFeed(ft);
						// WML keeps its format and is rendered through the mobile feed stylesheet.
						// Every other format is switched to ATOM, so XML or RDF requests for a
						// search receive an Atom feed.
						if (response.getSerializationFormat() == SerializationFormat.WML) {
							response.setXslStyleSheet("mobile/feed.xsl");
						} else {
							response.setSerializationFormat(SerializationFormat.ATOM);
						}
						response.setValue(feed);
					} catch (Throwable jbe) {
						logger.error(jbe);
					}
				}
			} else {
				// A single specific asset is rendered by updateOSLCResponse according to the
				// response format.
				updateOSLCResponse(response, fAsset.toOSLCAsset(loadOps));
			}

			// Both the search and the single asset paths pass all loaded assets to updateContext
			// before returning.
			updateContext(response, fAssets);
	
			return response;
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException e) {
			throw e;
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}

	}

    /**
     * Syncs the draft's artifacts first so the details read next are current. Then each artifact
     * link on fAsset gets its draft detail as its value, with an OSLC artifact URL as href. Links
     * with no detail keep their original value. fAsset must already hold the draft asset.
     */
    private void loadArtifactDetails(DraftAssetManager dam) throws RAMRestException, IOException, PersistDraftAssetDescriptor.NotFoundException{
        // perform artifact sync in case the artifact is outdated
        dam.sychArtifacts(fAsset, getContext().getUser());

        for (Link<Artifact> artifactRef : fAsset.getArtifacts()) {
            Artifact detail;
            detail = dam.getDraftArtifactDetail(artifactRef,getContext().getUser());
            if(detail!=null){
                detail.setHref(JAXBLinksUtil.getOSLCArtifactURL(fAsset.getId(), detail));
                artifactRef.setValue(detail);
            }
        }
    }

	/**
	 * Handles POST: validate headers, parse the id, read the OSLC asset from the body, create it
	 * or start a draft through postAsset, then apply its tags in a separate update.
	 */
	@Override
	public Response doPost() throws RAMRestException {

		try {
			Response response = new Response(getContext());
			Request request = getRequest();
			
			validateRequestTypes(request.getHeadersMap().get("accept"),
		             request.getHeadersMap().get("content-type"));

			parseId(response);

			org.melmezo.asset.internal.Asset oslcAsset = getOSLCAssetFromRequest();
			// The body has already had any type or community given only by name resolved to
			// resource links inside getOSLCAssetFromRequest.
			fAsset = new Asset(oslcAsset);

			if (fAsset == null) {
				throw new RAMRestException("No asset uploaded");
			}

			postAsset(response);

			// Tags from the body are applied by a second update against the cached repository
			// asset, loading average properties with tags, and the result replaces fAsset. A body
			// without tags skips this step.
			if (!oslcAsset.getTagsList().isEmpty()) {
				// Time to update the tags

				AssetLifecycleManager alm = new AssetLifecycleManager(
						getContext().getBaseURI().toString());
				AssetManager assetManager = AssetManager.getInstance();
				fAsset = assetManager.updateAsset(alm
						.getIAssetFromCache(getContext().getUser(), fAsset),
						fAsset, getContext().getUser(),
						AssetPropOptions.AVERAGE.setTags(true), null,
						getUpdateComment());
			}

			List<Asset> assets = new ArrayList<Asset>();
			assets.add(fAsset);

			updateContext(response, assets);

			return response;
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException e) {
			throw e;
		} catch (JAXBException e) {
			// Uses the linked exception's message when the JAXB exception has none of its own.
			// Otherwise it uses the exception's message or a fixed placeholder, so the client
			// always gets some text.
			if (e.getLocalizedMessage() == null
					&& e.getLinkedException() != null
					&& e.getLinkedException().getLocalizedMessage() != null) {
				String message = "Error parsing the uploaded asset : "
						+ e.getLinkedException().getLocalizedMessage();
				throw new RAMRestException(message, e);
			} else {
				String message = "Error parsing the uploaded asset : "
						+ ((e.getLocalizedMessage() == null) ? "Null pointer exception"
								: e.getLocalizedMessage());
				throw new RAMRestException(message, e);
			}
		} catch (JenaException e) {
			// Jena parse failures become a 400 Bad Request with a generic message.
			String message = "There was an error parsing your request.";
			throw new RAMRestException(HttpServletResponse.SC_BAD_REQUEST,
					message, e);
		} catch (Exception e) {
			// The message includes fAsset in string form, which is whatever was set before the
			// failure.
			String message = "Error POSTing asset " + fAsset + " : "
					+ e.getLocalizedMessage();
			throw new RAMRestException(message, e);
		}
	}

	/**
	 * Resolves a type or community that the client named by label only, with a value but no
	 * resource. Each is looked up by name and its resource href is filled in. A name with no match
	 * is an error. With several matches a warning is logged and the first is used, so two types
	 * named "Service" resolve to whichever comes first.
	 */
	private void populateAssetFromLabels(org.melmezo.asset.internal.Asset oslcAsset)
			throws IRepositoryAccess.AssetTypeNotFoundException, RAMRestException,
			IRepositoryAccess.ResourceGroupNotFoundException {
		if (oslcAsset.getType() != null
				&& oslcAsset.getType().getResource() == null
				&& oslcAsset.getType().getValue() != null) {
			AssetTypeManager manager = AssetTypeManager.getInstance();
			List<AssetType> types = manager.getAssetTypesByName(oslcAsset
					.getType().getValue());

			if (types == null || types.size() <= 0) {
				throw new RAMRestException("Asset Type "
						+ oslcAsset.getType().getValue() + " was not found");
			}
			if (types.size() > 1) {
				logger.warn("While creating an asset randomly choose asset types named "
						+ oslcAsset.getType().getValue()
						+ " of "
						+ types.size());
			}
			AssetType type = types.get(0);
			com.ibm.ram.internal.jaxb.AssetType typeref = RestUtils
					.getAssetType(type, getContext().getBaseURI().toString());
			oslcAsset.getType().setResource(typeref.getHref());
		}
		if (oslcAsset.getRAMCommunity() != null
				&& oslcAsset.getRAMCommunity().getResource() == null
				&& oslcAsset.getRAMCommunity().getValue() != null) {
			// Communities are looked up through repository access by name, and the returned data
			// root's resource groups are the candidates.
			IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
			RAMDataRoot root = ram.getResourceGroup(oslcAsset.getRAMCommunity()
					.getValue());
			List<ResourceGroup> communities = root.getResourceGroups();
			if (communities == null || communities.size() <= 0) {
				throw new RAMRestException("Community "
						+ oslcAsset.getRAMCommunity().getValue() + " was not found");
			}
			if (communities.size() > 1) {
				logger.warn("While creating an asset randomly choose communities named "
						+ oslcAsset.getRAMCommunity().getValue()
						+ " of "
						+ communities.size());
			}
			ResourceGroup community = communities.get(0);
			Community communityRef = RestUtils.getCommunity(community,
					getContext().getBaseURI().toString());
			oslcAsset.getRAMCommunity().setResource(communityRef.getHref());
		}
	}

	/**
	 * Loads the full asset and asks the asset manager to run the named lifecycle action. A null
	 * result means the action does not apply in the asset's current state. A result with no state
	 * change means its conditions were not met, and any message from the event is appended to the
	 * error.
	 */
	private void invokeAction(Response response, String action)
			throws Exception {
		AssetLifecycleManager alm = new AssetLifecycleManager();

		AssetPropOptions loadOpts = AssetPropOptions.FULL;
		fetchAssets(response, loadOpts, alm);
		EventResult eventResult = AssetManager.getInstance().assetAction(fIAsset, fIUser, action);
		if (eventResult == null) {
			throw new RAMRestException("The requested action ("+action+")is not valid for the current asset state.");
		}
		if (!eventResult.isStateChanged()) {
			StringBuilder reason = new StringBuilder();
			reason.append("The conditions required to invoke the action have not been met. "); 
			if (!UtilitiesCommon.isEmptyString(eventResult.getMessage())){
				reason.append(eventResult.getMessage());
			}
			throw new RAMRestException(reason.toString());
		}
		
		// The cached asset is reset so the reload below reflects the new state. The reload leaves
		// out lifecycle, workflow and state histories, while the response is converted with FULL
		// options.
		fIAsset.resetAsset();
		fAsset = RestUtils.getAsset(fIAsset, getContext().getUser(),AssetPropOptions.FULL.setLifecycle(false).setWorkflow(false).setStateHistories(false).setCurrentStateHistory(false), getContext().getBaseURI().toString());
		
		updateOSLCResponse(response, fAsset.toOSLCAsset(loadOpts));
	}
	
	/**
	 * A lock or unlock needs a non-empty update comment, otherwise it fails with 400 Bad Request.
	 * After the change the asset is reset and reloaded just as in invokeAction.
	 */
	private void changeLockStatus(Response response, String action) throws RAMEntitlementException, RAMRestException, IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException {
		StoredMessage sm = getUpdateComment();
		
		if (sm != null && !sm.getMessages().isEmpty()) {
			AssetLifecycleManager alm = new AssetLifecycleManager();

			AssetPropOptions loadOpts = AssetPropOptions.FULL;
			fetchAssets(response, loadOpts, alm);
			AssetManager.getInstance().changeAssetLock(fIUser, fIAsset, sm, isLockAction(action)); // last argument: lock (true) or unlock (false)

			fIAsset.resetAsset();
			fAsset = RestUtils.getAsset(fIAsset, getContext().getUser(),AssetPropOptions.FULL.setLifecycle(false).setWorkflow(false).setStateHistories(false).setCurrentStateHistory(false), getContext().getBaseURI().toString());
			
			updateOSLCResponse(response, fAsset.toOSLCAsset(loadOpts));
		} else {
			throw new RAMRestException(HttpServletResponse.SC_BAD_REQUEST, "A reason (using URL parameter comment=commentstring) is required when changing lock status.");	
		}
	}

	/**
	 * Boolean.valueOf is true only for "true" in any case, so startTransaction=yes still submits
	 * directly. A draft returns its id in the transactionId header. Both paths render the asset,
	 * set Location to base plus about and return 201 Created.
	 */
	protected void postAsset(Response response) throws RAMRestException,
			IOException, IRepositoryAccess.AssetAlreadyExistsException, AssetManager.ValidationException {
		String startTransStr = getParameterValue("startTransaction");
		org.melmezo.asset.internal.Asset oslcAsset = null;
		if (startTransStr != null && Boolean.valueOf(startTransStr)) {
			DraftAssetManager dam = new DraftAssetManager(getContext()
					.getBaseURI().toString());
			Asset ret = null;
			ret = dam.createDraftAsset(fAsset, getContext().getUser())
					.getValue();
			// The transaction id is taken from the new draft's href, and a later GET or PUT uses
			// it to find the draft.
			String id = JAXBLinksUtil.getDraftAssetIdentifier(ret.getHref());
			response.getHeaders().put("transactionId", id);
			oslcAsset = ret.toOSLCAsset(AssetPropOptions.FULL);
		} else {
			AssetManager assetManager = AssetManager.getInstance();

			assetManager.submitAsset(fAsset, getContext().getUser());
			oslcAsset = fAsset.toOSLCAsset(AssetPropOptions.FULL);
		}

		updateOSLCResponse(response, oslcAsset);
		response.getHeaders().put("Location",
				(oslcAsset.getBase() + oslcAsset.getAbout()));
		response.setStatus(HttpServletResponse.SC_CREATED);
	}

	/**
	 * Builds the draft asset link for a transaction id. doPut's commit branch gets its link
	 * through this protected method.
	 */
	protected Link<Asset> getDraftAssetLink(String transId, Response response) {
		Link<Asset> link;
		link = JAXBLinksUtil.getDraftAssetLink(transId);
		
		return link;
	}

	/**
	 * Handles PUT. An action parameter either changes the lock or runs a lifecycle action. Without
	 * one the request commits a draft (commitTransaction), starts a draft (startTransaction=true)
	 * or updates the existing asset. The last three paths render the result with FULL options and
	 * update the context.
	 */
	@Override
	public Response doPut() throws RAMRestException {

		try {
			Response response = new Response(getContext());
			Request request = getRequest();

			validateRequestTypes(request.getHeadersMap().get("accept"),
		             request.getHeadersMap().get("content-type"));			
			parseId(response);
			String action = getParameterValue("action");
			if (action != null) {
				if (isLockAction(action) || isUnlockAction(action))
					changeLockStatus(response, action);
				else
					invokeAction(response, action);
			} else {
				AssetLifecycleManager alm = new AssetLifecycleManager(
						getContext().getBaseURI().toString());

				// The default options are FULL without state histories. A properties parameter
				// replaces them completely.
				AssetPropOptions loadOps = AssetPropOptions.FULL
						.setStateHistories(false);
				String selectiveProperties = getParameterValue("properties");
				// If a selective properties are defined use them. Otherwise,
				// use the full properties without state histories.
				if (selectiveProperties != null) {
					loadOps = new AssetPropOptions(selectiveProperties);
				}

				String commitTransId = getParameterValue("commitTransaction");
				String startTrans = getParameterValue("startTransaction");
				// When committing, the body is optional. If parsing fails it is logged at debug
				// level and the draft is committed as stored. If parsing succeeds, the parsed
				// asset takes the draft's href and is committed in its place.
				if (commitTransId != null) {
					String actionId;
					// the request may carry an updated asset
					try {
						org.melmezo.asset.internal.Asset oslcAsset = getOSLCAssetFromRequest();
						fAsset = new Asset(oslcAsset);
						actionId = JAXBLinksUtil.getActionIdentifier(fAsset.getAction());
						// A lock or unlock action in the body is cleared here, because lock
						// changes go through the action parameter and changeLockStatus instead.
						if (isLockAction(actionId) || isUnlockAction(actionId))
							fAsset.setAction(null);
					} catch (Exception e) {
						if (logger.isDebugEnabled())
							logger.debug("no revision loaded", e);
					}
					DraftAssetManager dam = new DraftAssetManager(getContext()
							.getBaseURI().toString());
					Link<Asset> draftAssetLink = getDraftAssetLink(
							commitTransId, response);
					if (fAsset != null) {
						fAsset.setHref(draftAssetLink.getHref());
						fAsset = dam.submitNewAsset(fAsset, loadOps,
								getContext().getUser());
					} else {
						fAsset = dam.submitNewAsset(draftAssetLink, loadOps,
								getContext().getUser());
					}
				} else if (startTrans != null && Boolean.valueOf(startTrans)) {
					String actionId;
					try {
						org.melmezo.asset.internal.Asset oslcAsset = getOSLCAssetFromRequest();
						fAsset = new Asset(oslcAsset);
						actionId = JAXBLinksUtil.getActionIdentifier(fAsset.getAction());
						if (isLockAction(actionId) || isUnlockAction(actionId))
							fAsset.setAction(null);
					} catch (Exception e) {
						if (logger.isDebugEnabled())
							logger.debug("Failed to parse uploaded asset", e);
					}
					// an asset PUT with startTransaction=true starts a new
					// draft asset
					if (fAsset == null) {
						throw new RAMRestException("No asset uploaded");
					}
					DraftAssetManager dam = new DraftAssetManager(getContext()
							.getBaseURI().toString());
					Asset ret = dam.createDraftAsset(fAsset,
							getContext().getUser()).getValue();
					String id = JAXBLinksUtil
							.getDraftAssetIdentifier(ret.getHref());
					response.getHeaders().put("transactionId", id);
					// the new asset is the response
					fAsset = ret;
				} else {

					// A plain update first loads the existing asset fully, and it fails if that
					// asset is missing.
					fetchAssets(response, AssetPropOptions.FULL, alm);
					if (fAsset == null) {
						throw new RAMRestException("Asset does not exist");
					}
					Asset existing = fAsset;
					org.melmezo.asset.internal.Asset oslcAsset = getOSLCAssetFromRequest();
					// A body without a complete id, meaning a GUID and a version, takes the id of
					// the asset addressed by the URL, so the update applies to that asset.
					if (oslcAsset.getId() == null
							|| oslcAsset.getId().getGUID() == null
							|| oslcAsset.getId().getVersion() == null)
						oslcAsset.setId(fAsset.getId().toOSLCAssetId());
					fAsset = RestUtils.getJAXBAssetFromOSLCAsset(oslcAsset);
					String actionId;
					actionId = JAXBLinksUtil.getActionIdentifier(fAsset.getAction());
					if (isLockAction(actionId) || isUnlockAction(actionId))
						fAsset.setAction(null);
					if (fAsset == null) {
						throw new RAMRestException("No asset uploaded");
					}

					AssetManager assetManager = AssetManager.getInstance();
					
					// Without a properties parameter the update runs with average properties plus
					// artifacts and tags, not the FULL default set earlier.
					if(selectiveProperties == null){
						loadOps = AssetPropOptions.AVERAGE.setArtifacts(true).setTags(true);
					}
					
					ManifestBuilder mb = RestUtils.getNewManifestBuilder(fAsset, false, RestUtils.getIUser(getContext().getUser()), response);
					ValidationManager vm = mb.getValidationManager();
					
					// All four constraint checks run, and any non-empty error array marks the
					// update as invalid. The full validation map is then built and thrown without
					// its field_errors entry, and the catch below turns it into a readable
					// message.
					boolean hasValidationErrors = vm.validateArtifactConstraints().length == 0?Boolean.FALSE:Boolean.TRUE;
					hasValidationErrors = hasValidationErrors | (vm.validateCategorizationConstraints().length == 0?Boolean.FALSE:Boolean.TRUE);
					hasValidationErrors = hasValidationErrors | (vm.validateCustomAttributes().length == 0?Boolean.FALSE:Boolean.TRUE);
					hasValidationErrors = hasValidationErrors | (vm.validateRelationshipConstraints().length == 0?Boolean.FALSE:Boolean.TRUE);
					
					if (hasValidationErrors) { // There are validation errors!
						Map vMap = vm.validate();
						vMap.remove("field_errors");
						throw new AssetManager.ValidationException(vMap);
					}

					// Saves the changes against the cached repository copy of the previously
					// loaded asset, with the update comment taken from the request.
					fAsset = assetManager.updateAsset(alm.getIAssetFromCache(getContext().getUser(), existing), fAsset, getContext().getUser(), loadOps,null, getUpdateComment());
				}
				updateOSLCResponse(response, fAsset.toOSLCAsset(AssetPropOptions.FULL));

				List<Asset> assets = new ArrayList<Asset>();
				assets.add(fAsset);
				updateContext(response, assets);
			}
			return response;
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException e) {
			throw e;
		} catch (AssetManager.ValidationException e) {
			Map vMap = e.getValidationMap();
			String message = "Validation failed on : \n"
					+ RestUtils.getValidationErrors(vMap);
			throw new RAMRestException(message, e);
		} catch (JAXBException e) {
			if (e.getLocalizedMessage() == null
					&& e.getLinkedException() != null
					&& e.getLinkedException().getLocalizedMessage() != null) {
				String message = "Error parsing the uploaded asset : "
						+ e.getLinkedException().getLocalizedMessage();
				throw new RAMRestException(message, e);
			} else {
				String message = "Error parsing the uploaded asset : "
						+ ((e.getLocalizedMessage() == null) ? "Null pointer exception"
								: e.getLocalizedMessage());
				throw new RAMRestException(message, e);
			}
		} catch (JenaException e) {
			String message = "There was an error parsing your request.";
			throw new RAMRestException(HttpServletResponse.SC_BAD_REQUEST,
					message, e);
		} catch (IRepositoryAccess.CollisionDetectedException ex) {
			// A collision reported by the repository becomes 409 Conflict with the repository's
			// message.
			throw new RAMRestException(HttpServletResponse.SC_CONFLICT,
					ex.getMessage(), ex);
		} catch (Exception e) {
			String message = "Error PUTing asset "
					+ fAsset
					+ " : "
					+ ((e.getLocalizedMessage() == null) ? "Null pointer exception"
							: e.getLocalizedMessage());
			throw new RAMRestException(message, e);
		}

	}

	/**
	 * Converts an asset object to an OSLC asset and sets the values into the
	 * response
	 * 
	 * @param response
	 *            The response to set the asset into
	 * @param asset
	 *            The asset to create the OSLC asset from
	 */
	protected void updateOSLCResponse(Response response,
			org.melmezo.asset.internal.Asset asset) {
		// JSON sets the asset class as the responding type so the serializer knows what it is
		// writing.
		if (response.getSerializationFormat() == SerializationFormat.JSON) {
			response.setValue(asset);
			response.setRespondingType(org.melmezo.asset.internal.Asset.class);
		} else if (response.getSerializationFormat() == SerializationFormat.WML) {
			// WML is answered by a redirect to the mobile JSP, with the asset passed along in the
			// redirect attributes.
			response.getRedirectAttributes().put("asset", asset);
			response.setSerializationFormat(SerializationFormat.REDIRECT);
			response.setValue("/mobile/asset.jsp");
		} else if (response.getSerializationFormat() == SerializationFormat.XHTML) {
			response.setXslStyleSheet("mobile/oslcAssetDetail.xsl");
			response.setValue(new ObjectFactory().createAsset(asset));
		} else if (response.getSerializationFormat() == SerializationFormat.COMPACT_RENDERING) {
			// The compact rendering carries the asset's about, etag and base, an icon chosen by
			// isRemote, an HTML-escaped title and a 480x250 preview. The preview URL is built from
			// the URL-encoded GUID and version.
			CompactRendering cr = new CompactRendering();
			cr.setAbout(asset.getAbout());
			cr.setEtag(asset.getEtag());
			cr.setBase(asset.getBase());
			if (isRemote(asset))
				cr.setIcon(new ResourceRef(asset.getBase()
						+ "theme/images/icons/obj16/shadow_asset.gif"));
			else
				cr.setIcon(new ResourceRef(asset.getBase()
						+ "theme/images/icons/obj16/asset.gif"));
			cr.setTitle(StringEscapeUtils.escapeHtml(asset.getTitle()));
			Preview smallPreview = new Preview();
			smallPreview.setResource(asset.getBase() + "previewResource/asset/" + RAMURLEncoder.encode(asset.getId().getGUID()) + "/" + RAMURLEncoder.encode(asset.getId().getVersion()));
			smallPreview.setPreferredHeight(250);
			smallPreview.setPreferredWidth(480);
			cr.setSmallPreview(smallPreview);
			response.setValue(new ObjectFactory().createCompactRendering(cr));
		} else if (response.getSerializationFormat() == SerializationFormat.PERMISSIONS) {
			// View, update and delete always appear in the permissions list. Updating owners is
			// added only when the asset manager allows permission changes for fIUser on fIAsset,
			// so both must have been set by an earlier fetch.
			AssetManager am = AssetManager.getInstance();
			Permissions permissions = new Permissions();
			permissions.setAbout(asset.getAbout());
			permissions.setBase(asset.getBase());
			permissions.setEtag(asset.getEtag());
			permissions.setTitle(getContext().getUser().getName() + "'s permitted actions on " + asset.getTitle());
			Action action = new Action();
			action.setIdentifier("get");
			action.setName("View Asset Details");
			permissions.getActions().add(action);
			action = new Action();
			action.setIdentifier("put");
			action.setName("Update Asset Details");
			permissions.getActions().add(action);
			if (am.canChangePermissions(fIUser, fIAsset)) {
				action = new Action();
				action.setIdentifier("put/contributor");
				action.setName("Update Asset Owners");
				permissions.getActions().add(action);
			}
			action = new Action();
			action.setIdentifier("delete");
			action.setName("Delete Asset");
			permissions.getActions().add(action);
			response.setValue(new com.ibm.ram.internal.jaxb.ObjectFactory().createPermissions(permissions));
		} else {
			// Every other format gets the OSLC asset wrapped as a JAXB element.
			response.setValue(new ObjectFactory().createAsset(asset));
		}
	}

	/**
	 * Any Throwable, including an asset that cannot be found or a null result, makes this return
	 * false. The compact rendering then shows the icon for a local asset.
	 */
	private boolean isRemote(org.melmezo.asset.internal.Asset asset) {
		try {
			IAssetInformation info = AssetManager.getInstance().getAssetInformation(fIUser, asset.getId().getGUID(), asset.getId().getVersion(), false);
			// management styles 1 and 2 mark remotely managed assets
			if ((info.getManagementStyle().getValue() == 1) || (info.getManagementStyle().getValue() == 2)) {
				return true;
			}
		} catch (Throwable t) {
			// Couldn't find the asset. Ignore
		}
		return false;
	}

	/**
	 * Handles DELETE without checking media types. It loads minimal properties, deletes the cached
	 * repository asset as the converted user and returns an empty response.
	 */
	@Override
	public Response doDelete() throws RAMRestException {
		try {
			Response response = new Response(getContext());

			parseId(response);

			AssetLifecycleManager alm = new AssetLifecycleManager();
			fetchAssets(response, AssetPropOptions.MINIMUM, alm);
			if (fAsset == null) {
				throw new RAMRestException("Asset does not exist");
			}
			IAsset iAsset = alm.getIAssetFromCache(getContext().getUser(),
					fAsset);
			IUser iUser = RestUtils.getIUser(getContext().getUser());
			AssetManager assetManager = AssetManager.getInstance();
			assetManager.deleteAsset(iUser, iAsset);

			return response;
		} catch (RAMEntitlementException e) {
			throw e;
		} catch (RAMRestException e) {
			throw e;
		} catch (Exception e) {
			try {
				// The error message names the request URI. If that URI cannot be built, a shorter
				// message without the cause is thrown instead.
				String message = "Error DELETEing asset "
						+ getRequest().getRequestURI() + " : "
						+ e.getLocalizedMessage();
				throw new RAMRestException(message, e);
			} catch (URISyntaxException e1) {
				throw new RAMRestException("Error DELETEing asset");
			}
		}
	}

	/**
	 * A streamed body must be present. XML is unmarshalled with JAXB. Other formats are read as
	 * JSON, with Gson and a prefix mapper for OSLC version 1 and with the OSLC JSON decoder
	 * against the base URI otherwise. A request that is not streamed supplies the asset through
	 * its link value, either directly or wrapped in a JAXB element. Names of a type or community
	 * are resolved before the asset is returned.
	 */
	protected org.melmezo.asset.internal.Asset getOSLCAssetFromRequest()
			throws JAXBException, IOException, IllegalAccessException,
			InstantiationException, RAMRestException, IRepositoryAccess.AssetTypeNotFoundException, IRepositoryAccess.ResourceGroupNotFoundException {
		org.melmezo.asset.internal.Asset ret = null;

		// The casts through Object let this instanceof check and cast compile whatever the
		// declared relation between Request and InputStreamRequest.
		if ((Object) getRequest() instanceof InputStreamRequest) {
			InputStreamRequest streamRequest = (InputStreamRequest) (Object) getRequest();
			InputStream requestBody = streamRequest.getInputStream();
			if (requestBody == null) {
				throw new RAMRestException(
						HttpServletResponse.SC_BAD_REQUEST,
						"Asset Resource was not sent in the request");
			} else {
				if (streamRequest.getSerializationFormat() == SerializationFormat.XML) {
					Unmarshaller unmarshaller = JAXButil.getXMLunMarshaller();
					@SuppressWarnings("unchecked")
					JAXBElement<org.melmezo.asset.internal.Asset> element = (JAXBElement<org.melmezo.asset.internal.Asset>) unmarshaller
							.unmarshal(requestBody);
					ret = element.getValue();
				} else {
					if (OSLCVersion.OSLC_VERSION_1.equals(getContext().getOslcVersion()))
						ret = JsonUtil.readJsonObjectFromStream(requestBody, org.melmezo.asset.internal.Asset.class, true, RestUtils.getGsonWithPrefixMapper(getRequest()));
					else
						ret = new OSLCJsonDecoder().decode(requestBody, getContext().getBaseURI().toString(), org.melmezo.asset.internal.Asset.class);
				}
			}
		} else if (getRequest().getLink().getValue() instanceof org.melmezo.asset.internal.Asset)
			ret = (org.melmezo.asset.internal.Asset) getRequest().getLink().getValue();
		else if (getRequest().getLink().getValue() instanceof JAXBElement)
			ret = (org.melmezo.asset.internal.Asset) ((JAXBElement)getRequest().getLink().getValue()).getValue();
		// A request link holding any other kind of value leaves ret null and ends up here as "No
		// asset uploaded".
		if (ret == null)
			throw new RAMRestException("No asset uploaded");
		populateAssetFromLabels(ret);
		return ret;
	}

	/**
	 * A missing header defaults to application/rdf+xml, which is in ACCEPTABLE_TYPES, so requests
	 * without these headers pass. A header whose types have no best match among the four
	 * acceptable types fails with 415 Unsupported Media Type.
	 */
	protected void validateRequestTypes(String content, String accept) throws RAMRestException {
		boolean contentOk = false, acceptOk = false;
		if (content == null)
			content = "application/rdf+xml";
		if (accept == null)
			accept = "application/rdf+xml";
		contentOk = new AcceptHeader(content).getBestMatch(ACCEPTABLE_TYPES) != null;
		acceptOk = new AcceptHeader(accept).getBestMatch(ACCEPTABLE_TYPES) != null;
		if (!contentOk || !acceptOk)
			throw new RAMRestException(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE, "The content type or accept type are not supported");
	}

	@Override
	public String[] getSupportedMediaTypes() {
		return SUPPORTED_MEDIA_TYPES;
	}

	@Override
	public String getQueryParam() {
		// the OSLC asset 1.0 simple query parameter, else the parent's query parameter
		String p = getParameterValue("oslc_asset.query"); //$NON-NLS-1$
		// The feed's HTML search link takes its text from this value.
		return p != null ? p : super.getQueryParam();
	}
}
