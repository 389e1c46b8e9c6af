/*
 * Wraps the repository's REST resources (assets, lifecycles, workflows, state histories, comments,
 * users, communities) and returns JAXB objects, feed iterators or compact renderings. Most methods
 * follow one path: get a Link from JAXBLinksUtil, wrap it in a Request bound to getContext(), set
 * the expected class and any headers, then call doGet, doPost, doPut, doDelete or doHead on the
 * RestService a subclass returns from getRestService. Some reads and writes go through the cache
 * manager instead, passing this client so the manager can dispatch through it. Most methods rewrap
 * RAMRestException as RAMServiceException with code 10006. The current user is fetched once and
 * kept, and loaded lifecycles are filled in place by populateLifecycle.
 */
package com.ibm.ram.internal.client;

import com.google.gson.reflect.TypeToken;
import com.ibm.ram.client.RAMAssetQueryBuilder;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.client.util.StringUtils;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.Permissions;
import com.ibm.ram.internal.jaxb.Repository;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.ibm.ram.internal.jaxb.util.FeedIterator;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.jaxb.util.RestUrls;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.OSLCVersion;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestDispatcher;
import com.ibm.ram.internal.rest.RestService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;

import org.melmezo.asset.internal.Asset;
import org.melmezo.asset.internal.CompactRendering;
import org.melmezo.asset.internal.Preview;
import org.melmezo.asset.internal.QueryResult;
import org.melmezo.asset.internal.ResourceRef;

public abstract class AbstractRESTClient extends RestDispatcher{

	/**
	 * Query values sent by changeAssetLockStatus as its action parameter.
	 */
	public static final String LOCK_ACTION = "lockAsset";
	public static final String UNLOCK_ACTION = "unlockAsset";

	/**
	 * Owning client; supplies the anonymity flag, both server paths, the user name and the legacy
	 * web service used by getUser().
	 */
	private final AbstractRAMClient client;
	/**
	 * Base path chosen in the constructor with one trailing slash removed; setServerPath replaces
	 * it as given, with no trimming.
	 */
	private String serverPath;
	
	/**
	 * Set while this abstract class's fields initialise, so a subclass's getRestCacheManager runs
	 * before that subclass's own fields and constructor body are set up and cannot rely on them.
	 */
	private IRESTCacheManager cacheManager = getRestCacheManager();
	

	/**
	 * Filled on the first getUser() call and never cleared here, so later calls return the same
	 * object.
	 */
	private User fUser;
	/**
	 * Anonymous clients prefer the web server path and fall back to the web services path when it
	 * is null; others always use the web services path. Only one trailing slash is removed, so
	 * "a/b/" becomes "a/b" and "a/b//" becomes "a/b/".
	 */
	protected AbstractRESTClient(AbstractRAMClient client) {
		this.client = client;
		if (client.isAnonymous) {
			serverPath = client.getWebServerPath();
			if (serverPath == null) {
				serverPath = client.getWebServicesPath();
			}
		}
		else {
			serverPath = client.getWebServicesPath();
		}
		if (serverPath.endsWith("/")) {
			serverPath = serverPath.substring(0, serverPath.length() - 1);
		}
	}

	/**
	 * Sends the query in a "query" header, not in the URL, with an OSLC 2.0 version header and a
	 * JSON Accept header. Failures propagate as RAMRestException without rewrapping.
	 */
	public QueryResult search(RAMAssetQueryBuilder builder)
		throws RAMRestException{
	    String paras = builder.toAssetQueryString();
	    Link simpleQueryLink = JAXBLinksUtil.getSimpleQueryLink(null);
	    // Sets the version on the object getContext() returns, not only on this request.
	    getContext().setOslcVersion(OSLCVersion.OSLC_VERSION_2);
	    Request request = new Request(getContext());
	    request.setLink(simpleQueryLink);
	    request.setRequestingClass(QueryResult.class);
	    // The anonymous TypeToken subclass keeps the Asset type argument at runtime, so the
	    // response can be decoded with its element type.
	    request.setRespondingType(new TypeToken<QueryResult<Asset>>(){}.getType());
	    Map headers = request.getHeadersMap();
	    headers.put("OSLC-Core-Version", "2.0");
	    headers.put("Accept", "application/json");
	    headers.put("query", paras);
	    // the search mode, page size and start index go along the same way
	    for (Map.Entry<String, Object> property : builder.getQueryProperties().entrySet()) {
	        // String.valueOf turns a null property value into the text "null" rather than dropping
	        // the header.
	        headers.put(property.getKey(), String.valueOf(property.getValue()));
	    }
	    RestService rs = getRestService(request);
	    return (QueryResult)(rs.doGet()).getValue();
	}

	/**
	 * Evicts the cache entries for the asset's state-history feed and its "current" state history,
	 * keyed by their hrefs. A null reference does nothing, and a blank href is skipped.
	 */
	public void clearStateHistoriesCache(Link<com.ibm.ram.internal.jaxb.Asset> assetRef)
	{
	    if (assetRef != null)
	    {
	        Link<List<StateHistory>> reviewHistoriesLink = JAXBLinksUtil.getStateHistoriesLink(assetRef);
    	    if (!StringUtils.isBlank(reviewHistoriesLink.getHref()))
    	    	cacheManager.clearCache(reviewHistoriesLink.getHref());
    	    Link<StateHistory> currentStateHistory = JAXBLinksUtil.getStateHistoryLink(assetRef, "current");
    	    if (!StringUtils.isBlank(currentStateHistory.getHref()))
    	        cacheManager.clearCache(currentStateHistory.getHref());
	    }
	}
	/**
	 * On the first call, asks the legacy web service for the user, converts it to a JAXB User,
	 * then reads that user's REST resource only to take its group list. fUser is assigned before
	 * the REST read, so if that read throws, later calls return the partly built user without
	 * retrying. Any error other than RAMServiceException is wrapped with code 10006.
	 */
	public User getUser() throws RAMServiceException {
		if (fUser == null) {
			try {
				UserInformation remoteUser = getRAMClient().getRAM1Webservice().getUser();
				fUser = JAXButil.getUser(remoteUser);
				Link<User> userLink = JAXBLinksUtil.getLink(fUser);
				User jaxUser = (User)getRestService(userLink, User.class).doGet().getValue();
				// Groups from the converted info are dropped first, so the result holds only the
				// server's groups, or none when the REST read returns null.
				fUser.getUserGroups().clear();
				if (jaxUser != null)
					fUser.getUserGroups().addAll(jaxUser.getUserGroups());
			}
			catch (RAMServiceException e)
			{
				throw e;
			}
			catch(Exception e) {
				throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
			}
		}
		return fUser;
	}
	
	/**
	 * Reads the permissions resource by adding ".perm" to the OSLC asset href, so an href X
	 * becomes X.perm.
	 */
	public Permissions getAssetPermission(AssetIdentification asset) throws RAMServiceException
	{
		try {
			Link<com.ibm.ram.internal.jaxb.Asset> link = JAXBLinksUtil.getOSLCAssetLink(asset);
			link.setHref(link.getHref() + ".perm");
			return (Permissions)getRestService(link, Permissions.class).doGet().getValue();
			
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		} 
		
	}
	
	/**
	 * Uses the plain asset link, not the OSLC form used by getAssetPermission and
	 * getAssetCompactRendering.
	 */
	public com.ibm.ram.internal.jaxb.Asset getAsset(AssetIdentification asset) throws RAMServiceException
	{
		try {
			Link<com.ibm.ram.internal.jaxb.Asset> link = JAXBLinksUtil.getAssetLink(asset);
			return (com.ibm.ram.internal.jaxb.Asset)getRestService(link, 
					com.ibm.ram.internal.jaxb.Asset.class).doGet().getValue();
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		} 
	}
	
	/**
	 * Builds an AssetID from the identification's GUID and version to form the OSLC artifact
	 * content URL, and returns the stream from doGetContent as the service gives it.
	 */
	public InputStream getArtifactContent(AssetIdentification asset, String artifactPath) throws RAMServiceException {
		try {
			AssetID aid = new AssetID();
			aid.setGUID(asset.getGUID());
			aid.setVersion(asset.getVersion());
			String artifactContentURL = JAXBLinksUtil.getOSLCArtifactContentURL(aid,artifactPath);
			JAXBLinksUtil.getLink(artifactPath, artifactPath);
			Request request = new Request(artifactContentURL);
			return getRestService(request).doGetContent();
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Derives the user's href from the converted user info, adds ".jcr" and casts the response
	 * value to CompactRendering.
	 */
	public CompactRendering getUserCompactRendering(
			UserInformation userInfo) throws RAMServiceException {
		try {		
			// get the full rendering for its JCR Href		
			User user = JAXButil.getUser(userInfo);
			Link<User> link = JAXBLinksUtil.getLink(user);
			link.setHref(link.getHref() + ".jcr");			
			return (CompactRendering)getRestService(link, User.class).doGet().getValue();
			
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Recognises only "smallPreview" and "largePreview"; any other type, or a null type, returns
	 * null. Unlike getAssetPreviewURL, it does not fall back to the other size.
	 */
	public String getUserPreviewURL(UserInformation userInfo,
			String previewType)
			throws RAMServiceException {
		String previewURL = null;
		CompactRendering cr = getUserCompactRendering(userInfo);
		if (cr != null && previewType != null) {		
			if (previewType.equals("smallPreview")) {			
				previewURL = cr.getSmallPreview().getResource();
			}	
			if (previewType.equals("largePreview")) {
				previewURL = cr.getLargePreview().getResource();
			}
		}		
		return previewURL;
	}
	
	public CompactRendering getAssetCompactRendering(
			AssetIdentification asset) throws RAMServiceException {
		try {
			Link<com.ibm.ram.internal.jaxb.Asset> link = JAXBLinksUtil.getOSLCAssetLink(asset);
			link.setHref(link.getHref() + ".jcr");			
			return (CompactRendering)getRestService(link, com.ibm.ram.internal.jaxb.Asset.class).doGet().getValue();
			
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Falls back to the other size when the requested one is missing. For example, "smallPreview"
	 * on a rendering with only a large preview returns the large preview's resource. Returns null
	 * when neither exists or the type is not recognised.
	 */
	public String getAssetPreviewURL(AssetIdentification asset,
			String previewType)
			throws RAMServiceException {
		String previewURL = null;
		CompactRendering cr = getAssetCompactRendering(asset);
		if (cr != null && previewType != null) {		
			Preview p = null;
			if (previewType.equals("smallPreview")) {
				p = cr.getSmallPreview();
				if (p == null)
					p = cr.getLargePreview();
			}	
			if (previewType.equals("largePreview")) {
				p = cr.getLargePreview();
				if (p == null)
					p = cr.getSmallPreview();
			}
			if (p!= null)
				previewURL = p.getResource();
		}		
		return previewURL;
	}

	/**
	 * Reads the icon from the same ".jcr" compact rendering used for asset previews; returns null
	 * when no rendering comes back.
	 */
	public String getAssetPreviewIconURL(AssetIdentification asset)
			throws RAMServiceException {
		String iconURL = null;
		CompactRendering cr = getAssetCompactRendering(asset);
		if (cr != null) {
			iconURL = cr.getIcon().getResource();
		}		
		return iconURL;
	}
	
    /**
     * Same as the two-argument form with caching allowed.
     */
    public FeedIterator<Action> getAvailableActions(AssetIdentification assetId) throws RAMServiceException
	{
		return getAvailableActions(assetId, false);
	}
	
    /**
     * With bypassCache true, sends "Cache-Control: no-store" so a stored response is not reused.
     * The whole returned feed is wrapped in a FeedIterator.
     */
    @SuppressWarnings("unchecked")
	public FeedIterator<Action> getAvailableActions(AssetIdentification assetId, boolean bypassCache) throws RAMServiceException
	{
		Link<List<Action>> actionsLink = JAXBLinksUtil.getAvailableActionsLink(assetId);
		Request request = new Request(getContext());
		request.setLink(actionsLink);
		request.setRequestingClass(FeedType.class);
		if (bypassCache)
		    request.getHeadersMap().put("Cache-Control", "no-store");
		try {
			FeedType feed = (FeedType)getRestService(request).doGet().getValue();
			return new FeedIterator<Action>(feed);
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Takes two round trips. It POSTs the asset to the draft collection, then attaches a "submit"
	 * action link to the returned draft and PUTs it to the draft's own href. It returns the
	 * server's asset from the PUT. RAMRestException propagates unwrapped.
	 */
	public com.ibm.ram.internal.jaxb.Asset createAsset(com.ibm.ram.internal.jaxb.Asset asset) throws RAMServiceException, RAMRestException
	{
		Link assetsLink = JAXBLinksUtil.getDraftAssetsLink();
		JAXBElement<com.ibm.ram.internal.jaxb.Asset> element = new ObjectFactory().createAsset(asset);
		assetsLink.setValue(element);
		Request request = new Request(getContext());
		request.setLink(assetsLink);
		request.setRequestingClass(com.ibm.ram.internal.jaxb.Asset.class);
		asset = (com.ibm.ram.internal.jaxb.Asset)getRestService(request).doPost().getValue();
		// submit the newly created draft asset
		Action save = new Action();
		save.setIdentifier("submit");
		save.setName("Submit");
		Workflow workflow = new Workflow();
		workflow.setIdentifier("com.ibm.ram.legacy");
		workflow.setName("Legacy Workflow");
		asset.setAction(JAXBLinksUtil.getLink(save));
		Link draftAssetLink = JAXBLinksUtil.getLink("Draft Asset", asset.getHref(),
				new ObjectFactory().createAsset(asset));
		// The same Request is reused, so its requesting class and headers carry over from the POST
		// to the PUT.
		request.setLink(draftAssetLink);
		asset = (com.ibm.ram.internal.jaxb.Asset)getRestService(request).doPut().getValue();
		return asset;
	}
	
	/**
	 * Same as the two-argument form with caching allowed.
	 */
	public Response<Lifecycle> getLifecycle(AssetIdentification asset)
			throws RAMServiceException {
		return getLifecycle(asset, false);
	}
	
	/**
	 * Returns null for a null asset. Otherwise it reads the asset's lifecycle through the cache
	 * manager, optionally with no-store, and fills in the lifecycle's workflow, actions and
	 * reviewers in place before returning the response.
	 */
	public Response<Lifecycle> getLifecycle(AssetIdentification asset, boolean bypassCache) throws RAMServiceException
	{
	    Response<Lifecycle> lifecycle = null;
	    if (asset != null)
	    {
    		String resourcePath = JAXBLinksUtil.getLifecyleLink(asset).getHref();
    		Request request = new Request(resourcePath);
    		if (bypassCache)
    		    request.getHeadersMap().put("Cache-Control", "no-store");
    		
    	    lifecycle = cacheManager.getResource(this,
    			request, Lifecycle.class, true);
    		if (lifecycle != null) {
    			populateLifecycle(lifecycle.getValue());
    		}
	    }
		return lifecycle;
	}
	
	/**
	 * Reads a user through the cache manager, so populateLifecycle's repeated reviewer lookups for
	 * one href can be served from memory. Returns null for a null link or when no response comes
	 * back.
	 */
	public User getUser(Link<User> userLink)
			throws RAMServiceException {
		User user = null;
		if (userLink != null) {
		    Response<User> resource = cacheManager.getResource(this, 
		            new Request(userLink.getHref()), User.class, true);
		    if (resource != null)
		        user = resource.getValue();		    
		}
		return user;
	}
	
	/**
	 * A negative community id returns null without a request. The query must be non-null; it is
	 * trimmed and URL-encoded into a relative path. For example, community 5 and " dev " give
	 * "internal/userGroups.xml?tid=5&q=dev". A null feed also yields null.
	 */
	@SuppressWarnings("unchecked")
	public FeedIterator<UserGroup> getUserGroups(int communityID, String query) throws RAMServiceException {
		FeedIterator<UserGroup> user = null; 
		if (communityID > -1) {
			try {
				String path = "internal/userGroups.xml?tid="+communityID+
					"&q="+RAMURLEncoder.encode(query.trim());
				Link<List<UserGroup>> ugLink = JAXBLinksUtil.getLink("UserGroup Search", path, null);
						
				Request request = new Request(getContext());
				request.setLink(ugLink);
				request.setRequestingClass(FeedType.class);
				FeedType feed = (FeedType)getRestService(request).doGet().getValue();
				if (feed != null) {
					user = new FeedIterator<UserGroup>(feed);
				}
			} catch (RAMRestException e) {
				throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
			}
		}
		return user;	 
	}
	
	/**
	 * Returns the community lifecycle as the server sends it, without populateLifecycle, unlike
	 * the other lifecycle reads in this class.
	 */
	public Lifecycle getLifecycle(Link<Community> communityRef,
			String identifier) throws RAMServiceException {

		try {
			Link<Lifecycle> link = JAXBLinksUtil.getLifecycleLink(communityRef, identifier);
			return (Lifecycle)getRestService(link, 
					Lifecycle.class).doGet().getValue();
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * The oslc.properties=atom:content parameter asks for entry content in the feed. Entries are
	 * not populated.
	 */
	@SuppressWarnings("unchecked")
	public FeedIterator<Lifecycle> getMasterLifecycles()
			throws RAMServiceException {

		Link<List<Lifecycle>> masterLifecyclesLink = JAXBLinksUtil.getMasterLifecycles();
		Request request = new Request(getContext());
		request.setLink(masterLifecyclesLink);
		request.setRequestingClass(FeedType.class);
		Map<String, String> paramMap  = new HashMap<String, String>();
		paramMap.put("oslc.properties", "atom:content");
		request.setParameterMap(paramMap);
		
		try {
			FeedType feed = (FeedType)getRestService(request).doGet().getValue();
			return new FeedIterator<Lifecycle>(feed);
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
		
	}

	/**
	 * POSTs a new master lifecycle with only name, description and workflow link set, then
	 * populates the server's copy.
	 */
	public Lifecycle createMasterLifecycle(String name, String description,
			Link<Workflow> workflow) throws RAMServiceException {

		Link masterLifecyclesLink = JAXBLinksUtil.getMasterLifecycles();
		Lifecycle lifecycle = new Lifecycle();
		lifecycle.setDescription(description);
		lifecycle.setName(name);
		lifecycle.setWorkflow(workflow);
		JAXBElement<Lifecycle> element = new ObjectFactory().createLifecyle(lifecycle);
		masterLifecyclesLink.setValue(element);
		Request request = new Request(getContext());
		request.setLink(masterLifecyclesLink);
		request.setRequestingClass(Lifecycle.class);
		
		try {
			lifecycle = (Lifecycle)getRestService(request).doPost().getValue();
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
		
		if (lifecycle != null) {
			populateLifecycle(lifecycle);
		}
		return lifecycle;
	}

	/**
	 * POSTs to the community's lifecycle collection, linking the new lifecycle to its community
	 * and master, then populates the returned copy.
	 */
	public Lifecycle createLifecycle(String name, String description,
			Link<Community> communityRef, ResourceRef masterLifecycleLink)
			throws RAMServiceException {
			Link communityLifecyclesLink = JAXBLinksUtil.getLifecylesLink(communityRef);
			Lifecycle lifecycle = new Lifecycle();
			lifecycle.setCommunity(communityRef);
			lifecycle.setDescription(description);
			lifecycle.setName(name);
			lifecycle.setMaster(masterLifecycleLink);
			JAXBElement<Lifecycle> element = new ObjectFactory().createLifecyle(lifecycle);
			communityLifecyclesLink.setValue(element);
			Request request = new Request(getContext());
			request.setLink(communityLifecyclesLink);
			request.setRequestingClass(Lifecycle.class);
			
			try {
				lifecycle = (Lifecycle)getRestService(request).doPost().getValue();
			} catch (RAMRestException e) {
				throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
			}
			
		if (lifecycle != null) {
			populateLifecycle(lifecycle);
		}
		return lifecycle;
	}

	/**
	 * PUTs the lifecycle to the address derived from the lifecycle itself. The server's reply
	 * replaces the argument and is populated before returning.
	 */
	public Lifecycle updateLifecycle(Lifecycle lifecycle)
			throws RAMServiceException {
		
		// link for updating lifecycle
		Link communityLifecyclesLink = JAXBLinksUtil.getCommunityLifecycleLink(lifecycle);
		JAXBElement<Lifecycle> element = new ObjectFactory().createLifecyle(lifecycle);
		communityLifecyclesLink.setValue(element);
		Request request = new Request(getContext());
		request.setLink(communityLifecyclesLink);
		request.setRequestingClass(Lifecycle.class);
		
		try {
			lifecycle = (Lifecycle)getRestService(request).doPut().getValue();
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
		
	if (lifecycle != null) {
		populateLifecycle(lifecycle);
	}
	return lifecycle;
}

	

	/**
	 * Addresses the lifecycle by its community reference and identifier; prints the stack trace
	 * before rewrapping.
	 */
	@SuppressWarnings("unchecked")
	public void deleteLifecycle(Lifecycle lifecycle) throws RAMServiceException {
		Link lifecycleLink;
		try {
			lifecycleLink = JAXBLinksUtil.getLifecycleLink(lifecycle.getCommunity(), lifecycle.getIdentifier());
			getRestService(lifecycleLink, Lifecycle.class).doDelete();		
		} catch (RAMRestException e) {
			e.printStackTrace();
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * POSTs the asset itself through the cache manager and takes back the matching lifecycle,
	 * which is populated when non-null.
	 */
	public Lifecycle getLifecycle(com.ibm.ram.internal.jaxb.Asset asset) throws RAMServiceException
	{
		Link<Lifecycle> link = JAXBLinksUtil.getAssetLifecycles();
		JAXBElement<com.ibm.ram.internal.jaxb.Asset> jaxAsset = new ObjectFactory().createAsset(asset);
		Lifecycle ret = cacheManager.postResource(this, link.getHref(),
				jaxAsset, Lifecycle.class).getValue();
		if (ret != null)
		{
			populateLifecycle(ret);
		}
		return ret;
	}
	
	/**
	 * Fills in link values left empty, changing the lifecycle in place and never overwriting a
	 * value already set. It loads the workflow if needed, maps its actions by identifier, resolves
	 * each exit condition's action from that map, and loads each reviewer's user. Only the
	 * workflow and reviewer steps can issue requests. With duplicate action identifiers, the later
	 * action wins.
	 */
	@SuppressWarnings("unchecked")
	private void populateLifecycle(Lifecycle ret) throws RAMServiceException {
		Map<String, Action> idToActionMap = new HashMap<String, Action>();
		if (ret != null) {
			if (ret.getWorkflow() != null 
				&& ret.getWorkflow().getValue() == null) {
						// getWorkflow reads this link's href, which the non-null check above
						// guarantees.
						ret.getWorkflow().setValue(getWorkflow(ret));
			}
			Workflow workflow = ret.getWorkflow() == null ? null : ret.getWorkflow().getValue();
			List<Action> actions = workflow == null ? null : workflow.getActions();
			if (actions != null) {
				for (Action action : actions) {
					idToActionMap.put(action.getIdentifier(), action);
				}
			}
			List<StateConfiguration> stateConfigurations = 
				ret.getStateConfigurations();
			if (stateConfigurations != null) {
				for (StateConfiguration stateConfiguration : stateConfigurations) {
					List<ExitCondition> exitConditions = 
						stateConfiguration.getExitConditions();
					if (exitConditions != null) {
						for (ExitCondition exitCondition : 
							exitConditions) {
							// get exit condition action object from 
							// the workflow with the same identifier
							// and set it. This should eliminate a 
							// request for each exit condition action
							// object.
							if (exitCondition.getAction() != null
								&& exitCondition.getAction().getValue() == null) {
								String id = JAXBLinksUtil.getActionIdentifier(
										exitCondition.getAction());
								// An identifier missing from the workflow sets null, so the action
								// stays unresolved.
								exitCondition.getAction().setValue(
									idToActionMap.get(id));
							}
						}
					}
					// get the user for reviewer object from the 
					// resource and cache it. The next call for the same
					// resource should get it from memory
					Set<Reviewer> reviewers = stateConfiguration.getReviewers();
					if (reviewers != null) {
						for (Reviewer reviewer: reviewers) {
							if (reviewer != null && reviewer.getUser() != null 
								&& reviewer.getUser().getValue() == null) {
								// Goes through the cache manager, so reviewers sharing one user
								// href can be served from memory.
								User user = getUser(
										reviewer.getUser());
								reviewer.getUser().setValue(user);
							}
						}
					}
				}
			}
		}
	}
	

	/**
	 * Appends "?action=" and the id unencoded, so href X and "submit" give "X?action=submit". It
	 * keeps the asset's current action link when its identifier equals actionID. Otherwise it
	 * builds a new action on the workflow of the asset's loaded lifecycle and sets it on the
	 * asset. A null actionID throws when the asset already has an action.
	 */
	public void putAssetAction(com.ibm.ram.internal.jaxb.Asset asset, String actionID) throws RAMServiceException
	{
	    String resourcePath = JAXBLinksUtil.getLink(asset).getHref();
	    if (!StringUtils.isBlank(actionID))
	        resourcePath += "?action=" + actionID;
	    boolean create = false;
	    Link<Action> createAction = asset.getAction();
	    if (createAction == null)
	    {
	        create = true;
	    }
	    else
	    {
	        if (!actionID.equals(JAXBLinksUtil.getActionIdentifier(createAction)))
	            create = true;
	    }
	    if (create)
	    {
	        Action action = new Action();
	        action.setIdentifier(actionID);
	        action.setWorkflow(asset.getLifecycle().getValue().getWorkflow());
	        createAction = JAXBLinksUtil.getLink(action);
	        asset.setAction(createAction);
	    }
	    JAXBElement<com.ibm.ram.internal.jaxb.Asset> createAsset = new ObjectFactory().createAsset(asset);
	    cacheManager.putResource(this, resourcePath, createAsset, com.ibm.ram.internal.jaxb.Asset.class);
	}
	
	/**
	 * HEAD request with the exists header. Only 404 and 400 give false; every other status,
	 * including 500, gives true. RAMRestException propagates unwrapped.
	 */
	@SuppressWarnings("unchecked")
	public boolean checkAsset(String guid,String version) throws RAMServiceException, RAMRestException{
		String  internalAssetUri = JAXBLinksUtil.getAssetHref(new AssetID(guid,version));
		Link link = JAXBLinksUtil.getLink(internalAssetUri);
		Request request = new Request (getContext());
		request.setLink(link);
		request.getHeadersMap().put(RestUrls.HEADER_IF_ASSET_EXIST, "true");
		int status = getRestService(request).doHead().getStatus();
		if(status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_BAD_REQUEST)
			return false;
		else
			return true;
	}
	
	/**
	 * Builds "X?action=lockAsset" or "X?action=unlockAsset", adding "&comment=" and the encoded
	 * comment text when a comment is given. For example, lock with comment "c" on href X gives
	 * "X?action=lockAsset&comment=c". The full asset is PUT through the cache manager.
	 */
	public void changeAssetLockStatus(com.ibm.ram.internal.jaxb.Asset asset, boolean lock, StoredMessage updateComment) throws RAMServiceException
	{
	    StringBuilder resourcePath = new StringBuilder(JAXBLinksUtil.getLink(asset).getHref());
	    resourcePath.append('?');
	    resourcePath.append("action");
	    resourcePath.append('=');
	    resourcePath.append(lock ? LOCK_ACTION : UNLOCK_ACTION);
	    if (updateComment != null)
	    {
            resourcePath.append('&');
            resourcePath.append("comment");
            resourcePath.append('=');
            resourcePath.append(RAMURLEncoder.encode(updateComment.toString()));
	    }
	    JAXBElement<com.ibm.ram.internal.jaxb.Asset> createAsset = new ObjectFactory().createAsset(asset);
	    cacheManager.putResource(this, resourcePath.toString(), createAsset, com.ibm.ram.internal.jaxb.Asset.class);
	}
	
	/**
	 * PUTs the lifecycle to the asset's lifecycle link and returns the server's copy unpopulated;
	 * RAMRestException propagates unwrapped.
	 */
	public Lifecycle putAssetLifecycle(AssetIdentification asset, Lifecycle lifecycle) throws RAMServiceException, RAMRestException
	{		
		Link link = JAXBLinksUtil.getLifecyleLink(asset);
		link.setValue(new ObjectFactory().createLifecyle(lifecycle));
		Request request = new Request(getContext());
		request.setLink(link);
		request.setRequestingClass(Lifecycle.class);
		lifecycle = (Lifecycle)getRestService(request).doPut().getValue();
		return lifecycle;
	}
	
	/**
	 * Returns null for a null lifecycle. Otherwise the lifecycle must have a workflow link, whose
	 * href is read through the cache manager.
	 */
	public Workflow getWorkflow(Lifecycle lifecycle)
	throws RAMServiceException {
		Workflow workflow = null;
		if (lifecycle != null) {
			String resourcePath = lifecycle.getWorkflow().getHref();
			Response<Workflow> resource = cacheManager.getResource(this,
					new Request(resourcePath), Workflow.class, true);
			workflow = resource == null ? null : resource.getValue();
		}
		return workflow;
	}

	/**
	 * Keeps the feed response's Last-Modified value in a new typed response next to the iterator,
	 * because the raw value is only a FeedType.
	 */
	@SuppressWarnings("unchecked")
	public Response<FeedIterator<StateHistory>> getStateHistories(Link<com.ibm.ram.internal.jaxb.Asset> assetRef) throws RAMServiceException
	{
		Link<List<StateHistory>> reviewHistoriesLink = JAXBLinksUtil.getStateHistoriesLink(assetRef);
		Request request = new Request(getContext());
		request.setLink(reviewHistoriesLink);
		request.setRequestingClass(FeedType.class);
		try {
		    Response doGet = getRestService(request).doGet();
			FeedType feed = (FeedType)doGet.getValue();
			Response<FeedIterator<StateHistory>> response = new Response<FeedIterator<StateHistory>>(null);
            response.setLastModified(doGet.getLastModified());
            response.setValue(new FeedIterator<StateHistory>(feed));
            return response;
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Returns the raw response, so callers get its metadata as well as the StateHistory.
	 */
	@SuppressWarnings("unchecked")
	public Response<StateHistory> getStateHistory(Link<com.ibm.ram.internal.jaxb.Asset> assetRef,
			String identifier) throws RAMServiceException {
		Link<StateHistory> reviewHistoryLink = JAXBLinksUtil.getStateHistoryLink(assetRef, identifier);
		try {
			return getRestService(reviewHistoryLink, StateHistory.class).doGet();
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}

	}
	
	/**
	 * "current" names the same resource whose cache entry clearStateHistoriesCache evicts.
	 */
	public Response<StateHistory> getCurrentStateHistory(Link<com.ibm.ram.internal.jaxb.Asset> assetRef) throws RAMServiceException
	{
		return getStateHistory(assetRef, "current");
	}

	/**
	 * Always sends no-store and asks for entry content; the parameter is added to the request's
	 * own map rather than a new map being set.
	 */
	@SuppressWarnings("unchecked")
	public FeedIterator<Lifecycle> getLifecycles(Link<Community> communityRef) throws RAMServiceException {
		Link<List<Lifecycle>> lifecyclesLink = JAXBLinksUtil.getLifecylesLink(communityRef);
		Request request = new Request(getContext());
		request.getHeadersMap().put("Cache-Control", "no-store");
		request.getParameterMap().put("oslc.properties", "atom:content");
		request.setLink(lifecyclesLink);
		request.setRequestingClass(FeedType.class);
		
		try {
			FeedType feed = (FeedType)getRestService(request).doGet().getValue();
			return new FeedIterator<Lifecycle>(feed);
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}

	/**
	 * Lists all workflows as a feed, without caching headers.
	 */
	@SuppressWarnings("unchecked")
	public FeedIterator<Workflow> getWorkflows() throws RAMServiceException {
		Link<List<Workflow>> workflowsLink = JAXBLinksUtil.getWorkflowsLink();
		Request request = new Request(getContext());
		request.setLink(workflowsLink);
		request.setRequestingClass(FeedType.class);
		
		try {
			FeedType feed = (FeedType)getRestService(request).doGet().getValue();
			return new FeedIterator<Workflow>(feed);
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * The placeholder community carries only the identifier so a link can be derived; the server's
	 * object replaces it.
	 */
	public Community getCommunity(String identifier) throws RAMServiceException {
		Community community = new Community();
		community.setIdentifier(identifier);
		Link<Community> communityLink = JAXBLinksUtil.getLink(community);
		Request request = new Request(getContext());
		request.setLink(communityLink);
		request.setRequestingClass(Community.class);
		
		try {
			community = (Community)getRestService(request).doGet().getValue();
			return community;
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}

	/**
	 * Builds the comment link from the state-history reference and the id, then returns the
	 * server's comment.
	 */
	public Comment getComment(Link<StateHistory> stateHistoryRef, String commentId) throws RAMServiceException {
		Comment comment = new Comment();
		comment.setIdentifier(commentId);
		Link<Comment> commentLink = JAXBLinksUtil.getLink(stateHistoryRef, comment);
		Request request = new Request(getContext());
		request.setLink(commentLink);
		request.setRequestingClass(Comment.class);
		
		try {
			comment = (Comment)getRestService(request).doGet().getValue();
			return comment;
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Reads the comment feed of one state history.
	 */
	@SuppressWarnings("unchecked")
	public FeedIterator<Comment> getComments(Link<StateHistory> stateHistoryRef) throws RAMServiceException {
		Link commentsLink = JAXBLinksUtil.getCommentsLink(stateHistoryRef);
		Request request = new Request(getContext());
		request.setLink(commentsLink);
		request.setRequestingClass(FeedType.class);
		
		try {
			FeedType feed = (FeedType)getRestService(request).doGet().getValue();
			return new FeedIterator<Comment>(feed);
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}

	/**
	 * POSTs to the same collection link getComments reads, printing the stack trace before
	 * rewrapping on failure.
	 */
	public Comment postComment(Link<StateHistory> stateHistoryRef,
			Comment comment) throws RAMServiceException {
		Link commentsLink = JAXBLinksUtil.getCommentsLink(stateHistoryRef);
		commentsLink.setValue(new ObjectFactory().createComment(comment));
		Request request = new Request(getContext());
		request.setLink(commentsLink);
		request.setRequestingClass(Comment.class);
		
		try {
			comment = (Comment)getRestService(request).doPost().getValue();
			return comment;
		} catch (RAMRestException e) {
			e.printStackTrace();
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
			
		}
	}

	/**
	 * PUTs a state history holding only the given vote to the identified state history; the
	 * response value is read and discarded.
	 */
	@SuppressWarnings("unchecked")
	public void putVote(Link<com.ibm.ram.internal.jaxb.Asset> asset, String stateHistoryID,
			Vote vote) throws RAMServiceException {
		StateHistory createStateHistory = new ObjectFactory().createStateHistory();
		createStateHistory.getVotes().add(vote);
		Link shLink = JAXBLinksUtil.getStateHistoryLink(asset, stateHistoryID);
		shLink.setValue(new ObjectFactory().createStateHistory(createStateHistory));
		Request request = new Request(getContext());
		request.setLink(shLink);
		request.setRequestingClass(StateHistory.class);
		try {
			getRestService(request).doPut().getValue();
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Reads the workflow directly, without the cache manager, unlike getWorkflow(Lifecycle).
	 */
	public Workflow getWorkflow(String identifier) throws RAMServiceException {
		Workflow workflow = new Workflow();
		workflow.setIdentifier(identifier);
		Link<Workflow> workflowLink = JAXBLinksUtil.getLink(workflow);
		Request request = new Request(getContext());
		request.setLink(workflowLink);
		request.setRequestingClass(Workflow.class);
		
		try {
			workflow = (Workflow)getRestService(request).doGet().getValue();
			return workflow;
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}

	/**
	 * Subclasses supply the transport. The Request form returns AbstractRestService, which
	 * provides the doGetContent and doHead used above.
	 */
	public abstract RestService getRestService(String uri, Class resultType);
	
	public abstract RestService getRestService(Link uri, Class resultType);

	public abstract AbstractRestService getRestService(Request request);
	
	public String getServerPath() {
		return serverPath;
	}

	public AbstractRAMClient getRAMClient() {
		return client;
	}
	
	public Repository getRepository() throws RAMServiceException {
		Link<Repository> link = JAXBLinksUtil.getRepositoryLink();
		Request request = new Request(getContext());
		request.setLink(link);
		request.setRequestingClass(Repository.class);
		try {
			return (Repository)getRestService(request).doGet().getValue();
		} catch (RAMRestException e) {
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Called once from the cacheManager field initialiser, before subclass construction completes.
	 */
	protected abstract IRESTCacheManager getRestCacheManager();
	
	protected void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	/**
	 * Passes a null result type, since only the delete is performed.
	 */
	public void deleteAssetRating(AssetIdentification assetId) throws RAMServiceException {
		try {
			Link assetRatingLink = JAXBLinksUtil.getAssetRatingLink(assetId);
			getRestService(assetRatingLink, null).doDelete();
		} catch (RAMRestException e) {
			e.printStackTrace();
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * Builds the query link from the client's user name and casts the response value to a String
	 * array.
	 */
	public String[] getAssetVersionsQuery(AssetIdentification assetId) throws RAMServiceException {
		try {
			Link assetRatingLink = JAXBLinksUtil.getAssetVersionsQuery(client.getUserName(), assetId);
			Response response = getRestService(assetRatingLink, null).doGet();
			return (String[])response.getValue();
		} catch (RAMRestException e) {
			e.printStackTrace();
			throw new RAMServiceException(10006, e.getLocalizedMessage(),e);
		}
	}

}
