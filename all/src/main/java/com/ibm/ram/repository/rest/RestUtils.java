/*
 * Converts repository-side objects (assets, manifests, search hits, communities, asset types,
 * category schemas, users, user groups, subscriptions, policy governors) into JAXB REST resources
 * whose hrefs hang off a caller-supplied base URL, and turns an incoming JAXB asset back into a
 * ManifestBuilder for create or update. Read paths funnel into copy, which checks AssetPropOptions
 * flag by flag and only then touches the manifest accessor, lifecycle manager or tag store. The
 * write path gets a builder from the stored asset or a new one, calls initManifestBuilder and then
 * manageDetails, and only after that applies ids, title, categories, attributes, artifacts and
 * relationships from the request. Base-URL helpers choose between configuration properties and the
 * live servlet request. The OSLC v2 helpers set headers, re-encode responses as RDF and decode
 * request bodies. Shared state is limited to the two static loggers; each UseDirectBaseExtension
 * caches its own computed URLs.
 */
package com.ibm.ram.repository.rest;

import com.google.gson.Gson;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.ArtifactConstraintValidationError;
import com.ibm.ram.common.util.CategorizationConstraintValidationError;
import com.ibm.ram.common.util.CustomAttributeValidationError;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.FieldValidationError;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelationshipConstraintValidationError;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.common.util.ValidationError;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.extension.CategoryConfigurationDetails;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.MultiValuesConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernorAccessor;
import com.ibm.ram.extension.RelationshipConfigurationDetails;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.ArtifactType;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetAttribute;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.AssetType;
import com.ibm.ram.internal.jaxb.AttributeType;
import com.ibm.ram.internal.jaxb.AttributeValue;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.CommunityAssetType;
import com.ibm.ram.internal.jaxb.ConfigurationDetail;
import com.ibm.ram.internal.jaxb.ConfigurationDetailType;
import com.ibm.ram.internal.jaxb.CustomReturnCode;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Option;
import com.ibm.ram.internal.jaxb.Policy;
import com.ibm.ram.internal.jaxb.PolicyGovernor;
import com.ibm.ram.internal.jaxb.RelatedAsset;
import com.ibm.ram.internal.jaxb.RelationshipLink;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.Subscription;
import com.ibm.ram.internal.jaxb.Tag;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.ArtifactPropOptions;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.GovernorPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXBRichLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.jaxb.util.PolicyPropOptions;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.json.OSLCJsonDecoder;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetTag;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.IInternalAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.RepositoryValidationManager;
import com.ibm.ram.repository.internal.preview.user.ExternalProfilesManager;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.search.query.AdvancedQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IInternalUserGroupInformation;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.IUserUpdate;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.UserGroupResultEntry;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.util.POJODataUtilities;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBElement;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.melmezo.asset.internal.ResourceRef;
import org.melmezo.asset.internal.v2.OSLCDecoder;
import org.melmezo.asset.internal.v2.OSLCEncoder;

/**
 * This class contains the main logic for converting EObject instances to POJO classes based that 
 * can be rendered in both Xml and JSON.
 *
 */
public class RestUtils {
    
    /**
     * Shared logger for the warnings and errors raised while converting; it is public and not
     * final, so other classes can log through it or replace it.
     */
    public static Logger LOGGER = Logger.getLogger(RestUtils.class);
    
    /**
     * Separate performance logger; copy and copyInformation record their start time up front and
     * report elapsed time here only when info level is enabled.
     */
    private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(RestUtils.class));
    
	/**
	 * Reads the "ram.serverPath" property on every call with no caching. It is used as the
	 * absolute prefix for asset HTML and download links, and as the base URL for the user record
	 * built in getNewManifestBuilder.
	 */
	public static String getServerBaseURL() {
		return ConfigurationManager.getInstance().getProperty("ram.serverPath"); 
	}
	
	/**
	 * Builds an absolute asset details URL by appending the relative details link from
	 * CoreUtilities onto the configured server path.
	 */
	public static String getOSLCAssetUrl(IAsset asset) {
	    StringBuilder sb = new StringBuilder(getServerBaseURL());
	    CoreUtilities.createAssetDetailsLink(asset, sb);
	    return sb.toString();
	 }
	
	/**
	 * The base URI prefix
	 * @return
	 */
	public static String getRequestBase() {
		// The default form always includes the trailing slash.
		return getRequestBase(true);
	}

    /**
     * The base URI prefix
     * @param trailing true if trailing slash
     * @return the base path
     */
	public static String getRequestBase(boolean trailing) {
        // Requires a current session handler, which it dereferences directly. If a
        // UseDirectBaseExtension has been registered on the handler, the base comes from that
        // request's URL; otherwise it is looked up by the handler's war id.
        RepositorySessionHandler handler = RepositorySessionHandler.getRepositorySessionHandler();
        UseDirectBaseExtension useDirect = handler.getExtension(UseDirectBaseExtension.class);
        if (useDirect == null) {
            return RestUtils.getRequestBase(handler.getWarId(),trailing);
        } else {
            return trailing ? useDirect.getBaseURLTrailing() : useDirect.getBaseURL();
        }
		
	}
    /**
     * The base URI prefix
     * @param request servlet request
     * @param trailing true if trailing slash
     * @return the base path
     */
	public static String getRequestBase(HttpServletRequest request,boolean trailing,String warid) {
        // An active session handler takes priority over the request passed in. Without one, the
        // boolean property "com.ibm.ram.requestBase" decides whether the base is cut from this
        // request's URL or read from configuration for the given war id.
        RepositorySessionHandler handler = RepositorySessionHandler.getRepositorySessionHandler();
        if (handler != null) {
            return getRequestBase(trailing);
        }

        if (ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.requestBase")) {
            // The extension is created fresh for each call, so its cached URLs last only for this
            // call.
            UseDirectBaseExtension useDirect = new UseDirectBaseExtension(request);
            return trailing ? useDirect.getBaseURLTrailing() : useDirect.getBaseURL();
        } else {
            return RestUtils.getRequestBase(warid,trailing);
        }
	}
	
	public static String getRequestBase(String warid,boolean trailing) {
        if("web".equals(warid)){
            // This could be a configuration property on its own
            String s = ConfigurationManager.getInstance().getProperty("ram.serverPath");
            return trailing ? s : s.substring(0,s.length()-1);
        }else{
            String s = ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path");
            return trailing ? new StringBuilder(String.valueOf(s)).append('/').toString() : s;
        }
	}
	
	/**
	 * Determines if the full asset should be loaded for the specified properties
	 * @param loadOps the property options
	 * @return boolean true if it needs to get asset information
	 */
	private static boolean needToLoadFullAsset(AssetPropOptions loadOps) {
		// Returns true as soon as any of twelve options is set: artifacts, attributes, categories,
		// description, forums, lifecycle, owners, ratings, relationships, state histories, tags or
		// workflow. Subject, type, community, state and modified are not in the list, so a request
		// for only those is answered from search-index data without loading the asset.
		if(!loadOps.shouldLoadArtifacts() && !loadOps.shouldLoadAttributes() && 
		   !loadOps.shouldLoadCategories() && !loadOps.shouldLoadDescription() && 
		   !loadOps.shouldLoadForums() && !loadOps.shouldLoadLifecycle() && 
		   !loadOps.shouldLoadOwners() && !loadOps.shouldLoadRatings() &&
           !loadOps.shouldLoadRelationships() && !loadOps.shouldLoadStateHistories() && 
           !loadOps.shouldLoadTags() && !loadOps.shouldLoadWorkflow())
			return false;
		
		return true;
	}
	
	/**
	 * Creates a {@link com.ibm.ram.internal.jaxb.Asset} instance from {@link AbstractSearchAsset}
	 * @param searchInfo the abstract search information for the asset
	 * @param iUser the current user information
	 * @param loadOps the load properties information
	 * @param baseURL the base URL
	 * @return Asset the asset
	 */
	public static Asset getAsset(AbstractSearchAsset searchInfo, IUser iUser, AssetPropOptions loadOps, String baseURL) {
		// Tries the full load when needToLoadFullAsset says it is needed. If the asset can no
		// longer be found, the exception is logged (with its stack trace only at debug level) and
		// the index-only rendering below is used instead. Any other exception propagates.
		Asset asset = null;
		
		// see if need to load the full asset
		if(needToLoadFullAsset(loadOps)) {		
			try {
				// The pending flag from the search hit is passed through so that pending assets
				// are looked up as pending.
				IAsset iAsset = AssetManager.getInstance().getAsset(iUser, 
						searchInfo.getAssetIdentification().getGUID(),
						searchInfo.getAssetIdentification().getVersion(),
						searchInfo.getAssetIdentification().isPendingAsset());
				// The internal user is converted to its JAXB form with the same base URL before
				// copy fills in the asset.
				asset = RestUtils.getAsset(iAsset, RestUtils.getUser(iUser, baseURL), loadOps, baseURL);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
					if(LOGGER.isDebugEnabled())
						LOGGER.debug("Failed to load asset detail : " + e.getLocalizedMessage(), e);
					else
						LOGGER.warn("Failed to load asset detail : " + e.getLocalizedMessage());
			}
		}
		
		// need to create the basic information non-loaded asset otherwise
		if(asset == null) {
			// Fallback rendering built purely from the search hit; only the parts the options ask
			// for are filled.
			asset = new Asset();
			asset.setTitle(JAXButil.getSimpleLiteral(searchInfo.getName()));
			AssetID id=new AssetID();
			id.setGUID(searchInfo.getId());
			id.setVersion(searchInfo.getVersion());
			// The migrate-invalid GUID and version are given the same values as the real GUID and
			// version, as every AssetID built in this class is.
			id.setMigrateInvalidGUID(searchInfo.getId());
			id.setMigrateInvalidVersion(searchInfo.getVersion());
			asset.setId(id);
			
			setAssetLinks(asset, baseURL);
			if(loadOps.shouldLoadSubject())
				asset.setSubject(JAXButil.getSimpleLiteral(searchInfo.getShortDescription()));
			if(loadOps.shouldLoadRatings())
				asset.setAvgRating(searchInfo.getAvgRating());
			// A type id of -1 from the index suppresses the type link entirely, even when the type
			// option is set.
			if(loadOps.shouldLoadType() && searchInfo.getTypeId() != -1) {
				AssetType assetType = new AssetType();
				assetType.setDbid(searchInfo.getTypeId());
				assetType.setIdentifier(searchInfo.getTypeUri());
				assetType.setName(searchInfo.getTypeStr());
				asset.setType(JAXBLinksUtil.getLink(assetType));
			}
			if(loadOps.shouldLoadCommunity()) {
				Community community = new Community();
				community.setDbid(searchInfo.getCommunityId());
				// The community identifier is its numeric database id as text, so community 42
				// gets identifier "42".
				community.setIdentifier(Integer.toString(searchInfo.getCommunityId()));
				community.setName(searchInfo.getGroupStr());
				asset.setCommunity(JAXBLinksUtil.getLink(community));
			}
			if(loadOps.shouldLoadState()) {
				State s = new State();
				String identifier = null;
				// When the hit carries a workflow id, the state identifier becomes
				// "workflowId/stateId" (workflow "wf1" and state "s2" give "wf1/s2"); otherwise
				// the bare state id is used.
				if(searchInfo.getWorkflowId() != null) {
					identifier = searchInfo.getWorkflowId() + "/" + searchInfo.getJazzStateId();
				}
				else
					identifier = searchInfo.getJazzStateId();
				
				s.setIdentifier(identifier);
				s.setName(searchInfo.getStateStr());
				s.setDbid(searchInfo.getStateId());
				Link<State> stateRef = JAXBLinksUtil.getLink(s);
				asset.setState(stateRef);
			}
			if(loadOps.shouldLoadModified()) {
				asset.setLastModified(JAXButil.getXMLCalendar(searchInfo.getLastModified()));
			}
		}
		
		return asset;
	}
	
	 /**
	  * Get the compact rendering information for the specified asset from the index. This is best-efforts as the index may be out of date or missing the asset
	  * @param user the current user
	  * @param locale the locale to use
	  * @param guid the asset's GUID
	  * @param version the asset's version
	  * @param baseURL the baseURL for the request
	  * @return Asset the compact rendering asset
	 * @throws InvalidQueryException 
	  */
	 public static Asset getAssetCompactRenderingInformationFromIndex(IUser user, Locale locale, String guid, String version, String baseURL) throws InvalidQueryException{
	     // Runs an index query narrowed to one GUID and version under the user's visibility and
	     // locale. It returns null when the index has no match; otherwise it returns a small asset
	     // with only id, revision count, etag, title, modified time and links.
	     Asset ret = null;
			 QueryBuilder qb = new QueryBuilder(user);
			 qb.setLocale(locale);
			 AdvancedQuery aq = new AdvancedQuery();
			 aq.setGuid(guid);
			 aq.setVersion(version);
			 qb.addQuery(aq);
			 
		     SearchResults searchResults = 
             AssetManager.getInstance().searchAssets(qb);
		     // Only the first hit is used, and the returned id echoes the requested GUID and
		     // version rather than values read from the hit.
		     if(searchResults.getTotalMatches() > 0){
	             ret = new Asset();
                 AbstractSearchAsset searchAsset = searchResults.getAssetList().get(0);
                 AssetID assetID=new AssetID();
                 assetID.setGUID(guid);
                 assetID.setVersion(version);
                 assetID.setMigrateInvalidGUID(guid);
                 assetID.setMigrateInvalidVersion(version);
                 ret.setId(assetID);
                 ret.setRevisionCount(searchAsset.getRevisionCount());
                 ret.setLastModified(JAXButil.getXMLCalendar(searchAsset.getLastModified()));
                 // The etag is the revision count as text (revision 7 gives "7"), the same
                 // convention copy and copyInformation use, so etags from index and repository
                 // renderings compare equal.
                 ret.setEtag(String.valueOf(searchAsset.getRevisionCount()));
                 ret.setTitle(JAXButil.getSimpleLiteral(searchAsset.getName()));
                 RestUtils.setAssetLinks(ret, baseURL);
			 
	     }
	     return ret;
     }

	 /**
     * Sets the basic asset links on the given asset
     * @param asset
     * @param baseURL
     * @return
     */
    private static Link<Asset> setAssetLinks(Asset asset, String baseURL) {
        // Requires the asset id to be set, because the href, HTML and download links are all
        // derived from it. The base URL only prefixes the REST href, while the HTML and content
        // links are made absolute with the configured server path. The returned link lets callers
        // build sub-resource hrefs such as related assets and lifecycle.
        Link<Asset> assetRef = JAXBLinksUtil.getLink(asset);
        asset.setBase(baseURL);
        asset.setHref(assetRef.getHref());
        asset.setHtmlRef(RestUtils.getServerBaseURL() + JAXBLinksUtil.getAssetGeneralDetailsURL(asset.getId()));
        asset.setContent(RestUtils.getServerBaseURL() + JAXBLinksUtil.getAssetDownloadLink(asset).getHref());
        return assetRef;
    }
	
	/**
	 * Create the asset from a manifest file
	 * @param manifest the opened manifest accessor
	 * @param assetProps the filter settings to apply
	 * @param baseURL the base URL for links
	 * @return Asset the asset detail information
	 */
	public static Asset getAsset(ManifestAccessor manifest, AssetPropOptions assetProps, String baseURL) {
		// Renders an asset straight from a manifest. Categories, the related-assets link,
		// artifacts and the lifecycle link are always included; assetProps is consulted only for
		// its artifact options.
		final Asset asset = new Asset();
		asset.setTitle(JAXButil.getSimpleLiteral(manifest.getName()));
		AssetID id=new AssetID();
		id.setGUID(manifest.getId());
		id.setVersion(manifest.getVersion());
		id.setMigrateInvalidGUID(manifest.getId());
		id.setMigrateInvalidVersion(manifest.getVersion());
		
		asset.setId(id);
		asset.setDbid(manifest.getAssetDBID());
		final Link<Asset> assetRef = setAssetLinks(asset, baseURL);
		asset.setDescription(JAXButil.getSimpleLiteral(manifest.getShortDescription()));
		// Must run after setAssetLinks, because processAssetType builds the type link from
		// asset.getBase().
		processAssetType(manifest, asset);
		if(manifest.getCommunity() != null) {
			asset.setCommunity(JAXBLinksUtil.getLink(manifest.getCommunity()));
		}
		
		// A state is emitted only when the manifest names one; its identifier comes from the
		// manifest's state id when one is present.
		if(manifest.getState() != null) {
			State s = new State();
			s.setName(manifest.getState());

			String msid = manifest.getStateId(); // State ID from the manifest, if any
			s.setIdentifier(msid != null ? msid : "TODO - Get the state ids");
			Link<State> stateRef = JAXBLinksUtil.getLink(s);
			asset.setState(stateRef);
		}
		
		// Rather than listing the related assets, this path adds one link pointing at the asset's
		// "relatedAssets" sub-resource, for example ".../relatedAssets" under the asset href.
		RelationshipLink rlink = new RelationshipLink();
		rlink.setTitle(JAXButil.getSimpleLiteral("Related Assets"));
		rlink.setRel("related");
		rlink.setHref(assetRef.getHref()+ "/" + "relatedAssets");
		
		addCategorizationLinks(manifest, asset);
		
		asset.getRelationships().add(rlink);
		
		asset.getArtifacts().addAll(JAXBRichLinksUtil.getArtifactLinks(manifest.getManifest(), assetProps.getArtifactPropOptions(), baseURL));
		
		// The lifecycle link is derived from the asset link; no lifecycle data is loaded, so it
		// stays a bare reference.
		Link<Lifecycle> lifecycleRef = JAXBLinksUtil.getLifecyleLink(assetRef);
		asset.setLifecycle(lifecycleRef);
		return asset;
	}
	/**
	 * Copies the {@link IAsset} information to the {@link com.ibm.ram.internal.jaxb.Asset}
	 * @param iAsset the asset
	 * @param user The user
	 * @param loadOptions the load options
	 * @param baseURL the base URL
	 * @return Asset the asset
	 */
	public static Asset getAsset(IAsset iAsset, User user, AssetPropOptions loadOptions, String baseURL) {
		// Same as the five-argument form with the private-review override turned off.
		return getAsset(iAsset, user, loadOptions, baseURL, false);
	}

    /**
     * Copies the {@link IAsset} information to the {@link com.ibm.ram.internal.jaxb.Asset}
     * @param iAsset the asset
     * @param user The user
     * @param loadOptions the load options
     * @param baseURL the base URL
     * @param overridePrivateReview true to override review only permission
     * @return Asset the asset
     */
    public static Asset getAsset(IAsset iAsset, User user, AssetPropOptions loadOptions, String baseURL, boolean overridePrivateReview) {
		// Always writes into a fresh Asset, so nothing from an earlier rendering can leak into the
		// result.
		Asset ret = new Asset();
		return copy(iAsset,ret,user,loadOptions,baseURL,overridePrivateReview);
	}
	
	/**
	 * Light copy from asset information, with no load options: id, revision count, etag, title,
	 * database id, links, subject and modified time are always set. The source must be an
	 * IInternalAssetInformation, because the database id is read through that cast.
	 */
	public static Asset copyInformation(IAssetInformation fromAssetInfo, Asset toAsset, String baseURL){
		long startTime = System.currentTimeMillis();
		AssetID assetID=new AssetID();
		assetID.setGUID(fromAssetInfo.getId());
		assetID.setVersion(fromAssetInfo.getVersion());
		assetID.setMigrateInvalidGUID(fromAssetInfo.getId());
		assetID.setMigrateInvalidVersion(fromAssetInfo.getVersion());
		toAsset.setId(assetID);
		
		toAsset.setRevisionCount(fromAssetInfo.getRevisionCount());
		toAsset.setEtag(String.valueOf(fromAssetInfo.getRevisionCount()));
		toAsset.setTitle(JAXButil.getSimpleLiteral(fromAssetInfo.getName()));
		toAsset.setDbid(((IInternalAssetInformation)fromAssetInfo).getDbId());
		setAssetLinks(toAsset, baseURL);
		toAsset.setSubject(JAXButil.getSimpleLiteral(fromAssetInfo.getShortDescription()));
		toAsset.setLastModified(JAXButil.getXMLCalendar(fromAssetInfo.getLastModified()));
		if (PERFORMANCE_LOGGER.isInfoEnabled()) {
			PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER,startTime,"Asset: "+ toAsset.toString()+ " Load options: copyInformation");
		}
		return toAsset;				
	}
	
	/**
	 * Copies the {@link IAsset} information to the {@link com.ibm.ram.internal.jaxb.Asset}
	 * @param fromAsset the asset to copy from
	 * @param toAsset the asset to update
	 * @param user the user to use
	 * @param loadOptions the load options to use
	 * @param baseURL the base URL
	 */
	public static Asset copy(IAsset fromAsset, Asset toAsset, User user, AssetPropOptions loadOptions, String baseURL) {
	    // Same as the full copy with the private-review override turned off.
	    return copy(fromAsset,toAsset,user,loadOptions,baseURL,false);
	}
	
    /**
     * Copies the {@link IAsset} information to the {@link com.ibm.ram.internal.jaxb.Asset}
     * @param fromAsset the asset to copy from
     * @param toAsset the asset to update
     * @param user the user to use
     * @param loadOptions the load options to use
     * @param baseURL the base URL
     * @param overridePrivateReview override private mode for reviewer
     */	
	public static Asset copy(IAsset fromAsset, Asset toAsset, User user, AssetPropOptions loadOptions, String baseURL,boolean overridePrivateReview) {
		// Fills toAsset from the repository asset. Identity, management style, revision count,
		// etag, title, database id and links are always written; every other part is gated by its
		// load option. toAsset may already hold data, so parts that rebuild lists clear them
		// first.
		long startTime = System.currentTimeMillis();
		AssetID assetID=new AssetID();
		assetID.setGUID(fromAsset.getId());
		assetID.setVersion(fromAsset.getVersion());
		assetID.setMigrateInvalidGUID(fromAsset.getId());
		assetID.setMigrateInvalidVersion(fromAsset.getVersion());
		toAsset.setId(assetID);
		toAsset.setManagementStyle(fromAsset.getManagementStyle().getValue());
		toAsset.setRevisionCount(fromAsset.getRevisionCount());
		toAsset.setEtag(String.valueOf(fromAsset.getRevisionCount()));
		toAsset.setTitle(JAXButil.getSimpleLiteral(fromAsset.getName()));
		// The source must be an IInternalAsset, because the database id and, later, the lifecycle
		// id are read through that cast.
		toAsset.setDbid(((IInternalAsset)fromAsset).getDbId());
	    // The returned asset link is kept so the lifecycle link can be derived from it further
	    // down.
	    final Link<Asset> assetRef = setAssetLinks(toAsset, baseURL);
		if(loadOptions.shouldLoadSubject())
			toAsset.setSubject(JAXButil.getSimpleLiteral(fromAsset.getShortDescription()));
		if(loadOptions.shouldLoadDescription()) {
			
			// A null description on the source leaves whatever description toAsset already
			// carried.
			if(fromAsset.getDescription() != null)
				toAsset.setDescription(JAXButil.getSimpleLiteral(fromAsset.getDescription()));
		}
		if(loadOptions.shouldLoadRatings())
			toAsset.setAvgRating(fromAsset.getAvgRating());
		if(loadOptions.shouldLoadType()) {
			com.ibm.ram.repository.sdo.AssetType iType = fromAsset.getType();
			// An asset without a type gets no type link, and any type link toAsset already had is
			// left untouched.
			if(iType != null) {
				AssetType assetType = new AssetType();
				assetType.setDbid(iType.getId());
				assetType.setIdentifier(iType.getURI());
				assetType.setName(iType.getName());
				toAsset.setType(JAXBLinksUtil.getLink(assetType));
			}
		}
		if(loadOptions.shouldLoadCommunity()) {
			ResourceGroup iCommunity = fromAsset.getGroup();
			Community community = getCommunity(iCommunity, baseURL);
			toAsset.setCommunity(JAXBLinksUtil.getLink(community));
		}

		if(loadOptions.shouldLoadOwners()) {
			// Each owner is converted to a JAXB user under the same base URL and added as a link.
			IUserInformation owners[] = fromAsset.getOwners();
			for(int i = 0; i < owners.length; i++) {
				User userI = getUser(owners[i], baseURL);
				Link<User> ownerRef = JAXBLinksUtil.getLink(userI);
				toAsset.getOwners().add(ownerRef);
			}
		}

		if(loadOptions.shouldLoadState()) {
			// An explicit null here clears any state left on a reused toAsset.
			if(fromAsset.getState()==null){
				toAsset.setState(null);
			}else{
				State s = getState(fromAsset.getState());			
				Link<State> stateRef = JAXBLinksUtil.getLink(s);
				toAsset.setState(stateRef);
			}
		}

		// The lifecycle id is set only inside this block, and the state-history step at the end
		// checks that id. So a request for state histories alone yields nothing unless one of
		// these three options is also set or toAsset already carries a lifecycle id.
		if(loadOptions.shouldLoadWorkflow() || loadOptions.shouldLoadLifecycle() || loadOptions.shouldLoadCurrentStateHistory()) {
			IInternalAsset internalFromAsset = (IInternalAsset) fromAsset;
			String lifecycleid = internalFromAsset.getAssetSDO().getLifecycleId();
			toAsset.setLifecycleId(lifecycleid);
			if(lifecycleid!=null){
				Link<Lifecycle> lifecycleRef = JAXBLinksUtil.getLifecyleLink(assetRef);
				toAsset.setLifecycle(lifecycleRef);
				try{
					AssetLifecycleManager alm = new AssetLifecycleManager(baseURL);
					// The source IAsset is registered against toAsset on the lifecycle manager
					// before the lifecycle is looked up.
					alm.cacheIAsset(toAsset,fromAsset);
					Lifecycle lifecycle = null;
					// The trailing flag passed to getLifecycle is false when the workflow was
					// requested and true otherwise.
					if(loadOptions.shouldLoadWorkflow()){
						lifecycle = alm.getLifecycle(toAsset, user, false);
					}else{
						lifecycle = alm.getLifecycle(toAsset, user, true);
					}
					lifecycleRef.setValue(lifecycle);
				}catch(Exception e){
					LOGGER.error("Failed to load asset workflow " + lifecycleid,e);
				}
			}
		}

		if(loadOptions.shouldLoadModified()) {
			toAsset.setLastModified(JAXButil.getXMLCalendar(fromAsset.getLastModified()));
		}
	
		// The manifest accessor is fetched only when at least one of the four manifest-backed
		// parts is requested.
		if(loadOptions.shouldLoadArtifacts() || loadOptions.shouldLoadCategories() ||
		   loadOptions.shouldLoadAttributes() || loadOptions.shouldLoadRelationships()) {
			ManifestAccessor manifestAccessor = fromAsset.getManifestAccessor();
			// The artifact adapter's return value is unused; the call is made before any manifest
			// part is read.
			manifestAccessor.getArtifactAdapter();			
			if(loadOptions.shouldLoadCategories()) {
			    // Each list is cleared before it is refilled, so copying into a reused toAsset
			    // replaces rather than duplicates categories, attributes, relationships and
			    // artifacts.
			    toAsset.getCategories().clear();
				addCategorizationLinks(manifestAccessor, toAsset);
			}
			if(loadOptions.shouldLoadAttributes()) {
			    toAsset.getAttributeValues().clear();
				addCustomAttributeLinks(manifestAccessor, toAsset);
			}
			if(loadOptions.shouldLoadRelationships()) {
			    toAsset.getRelationships().clear();
				populateRelationships(manifestAccessor, toAsset);
			}			
			if(loadOptions.shouldLoadArtifacts()) {
			    toAsset.getArtifacts().clear();
				toAsset.getArtifacts().addAll(JAXBRichLinksUtil.getArtifactLinks(manifestAccessor.getManifest(), loadOptions.getArtifactPropOptions(), baseURL));				
			}
		}
		// Tags are read as the internal user found by the JAXB user's identifier, so user must be
		// non-null here. Each tag keeps its label and whether it can be deleted. An
		// asset-not-found failure is swallowed and leaves the tag list empty.
		if(loadOptions.shouldLoadTags()){
		    toAsset.getTags().clear();
		    try {
		        AssetTag[] assetTags = AssetManager.getInstance().getAssetTags(com.ibm.ram.repository.security.SecurityManager.getManager().getUser(user.getIdentifier()),fromAsset);
                if(assetTags != null){                
                    for(int i=0;i<assetTags.length;i++){
                        toAsset.getTags().add(new Tag(JAXBLinksUtil.getLink(assetTags[i].getTag(),assetTags[i].getLabel()),assetTags[i].canDelete()));
                    }                
                }
            } catch (IRepositoryAccess.AssetNotFoundException e) {}
		}
		// Full histories take precedence over the current-only option. The current history is
		// fetched with the private-review override passed through, and is added only if one
		// exists.
		if(loadOptions.shouldLoadStateHistories() && toAsset.getLifecycleId() != null){
			AssetLifecycleManager alm = new AssetLifecycleManager(baseURL);
			StateHistory[] histories = alm.getStateHistory(toAsset, user);
			for (StateHistory history : histories) {
				toAsset.getStateHistories().add(JAXBLinksUtil.getLink(history));
			}
		} else if(loadOptions.shouldLoadCurrentStateHistory() && toAsset.getLifecycleId() != null){
            AssetLifecycleManager alm = new AssetLifecycleManager(baseURL);
            StateHistory history = alm.getActiveStateHistory(toAsset, user, true, true,overridePrivateReview);
            if (history != null) {
                toAsset.getStateHistories().add(JAXBLinksUtil.getLink(history));
            }
        }
		if(PERFORMANCE_LOGGER.isInfoEnabled()){
			PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER,startTime,"Asset: "+ toAsset.toString()+ " Load options: "+ loadOptions.toString());
		}	
		return toAsset;
	}
	
	/**
	 * Copy the categorization information into the asset
	 * @param ma the manifest accessor with classification information
	 * @param toAsset the JAXB asset to add links to
	 */
	private static void addCategorizationLinks(ManifestAccessor ma, Asset toAsset) {
		// Initializes classification data on the accessor before reading it. A ManifestBuilder
		// that already has a validation manager (as initManifestBuilder leaves it) is not
		// re-initialized, so pending selections survive. A builder without one, and a plain
		// accessor, are initialized with an empty list.
		if(ma instanceof ManifestBuilder) {
			if(((ManifestBuilder)ma).getValidationManager() == null) {
				((ManifestBuilder)ma).initializeClassifications(true, Collections.emptyList(), false);
			}
		} else {
			// init but don't refresh any 
			ma.initializeClassifications(true, Collections.emptyList());
		}
		// Each classification on the manifest is copied to a plain schema object, and its category
		// tree is turned into links on toAsset.
		for(ManifestAccessor.ClassificationInfo classInfo : ma.getClassificationInfos().values()) {
		    CategorySchema schema = POJODataUtilities.copy(classInfo);

		    String URI = schema.getURI();
			com.ibm.ram.internal.jaxb.CategorySchema jaxSchema = new com.ibm.ram.internal.jaxb.CategorySchema();
			// strip off any trailing characters
			if(URI.endsWith("/")) {
				URI = URI.substring(0, URI.length() - 1);
			}
			if(URI.endsWith("#")) {
				URI = URI.substring(0, URI.length() - 1);
			}
			jaxSchema.setIdentifier(URI);
			jaxSchema.setName(schema.getName());
			jaxSchema.setSource(JAXBLinksUtil.getResourceRef(URI, "XMI Source"));
			Link<com.ibm.ram.internal.jaxb.CategorySchema> schemaRef = JAXBLinksUtil.getLink(jaxSchema);
			// Top-level categories are never added themselves; only leaves reached through
			// createSubCategoryLinks are. A top-level category with no subcategories therefore
			// contributes no link.
			for(Category category : schema.getCategories()) {
				com.ibm.ram.internal.jaxb.Category jaxCategory = new com.ibm.ram.internal.jaxb.Category();
				jaxCategory.setCategorySchema(schemaRef);
				jaxCategory.setDisplayPath(jaxSchema.getName() + "/" + category.getName());
				jaxCategory.setName(category.getName());
				// A top-level category is identified by the cleaned schema URI plus "#" plus its
				// name, for example "urn:s#Colors".
				jaxCategory.setIdentifier(URI + "#" + category.getName());
				Link<com.ibm.ram.internal.jaxb.Category> catRef = JAXBLinksUtil.getLink(jaxCategory);
				for(SubCategory subCategory : category.getSubCategories()) {
					createSubCategoryLinks(toAsset, schemaRef, catRef, subCategory);
				}
			}
		}
	}

    /**
     * Walks a subcategory tree depth-first, giving each node a link whose parent is the link of
     * the node above. Only leaves are added to the asset, so for A > B > C only C is added, with
     * parent B, which in turn has parent A. The identifier is the schema id taken from the schema
     * link's href, plus "#" and the subcategory id.
     */
    private static void createSubCategoryLinks(Asset toAsset, Link<com.ibm.ram.internal.jaxb.CategorySchema> schemaRef, Link<com.ibm.ram.internal.jaxb.Category> parent, SubCategory subCategory) {
        String schemaID = JAXBLinksUtil.getCategorySchemaIdentifier(schemaRef.getHref());
        String URIPath = schemaID + "#" + subCategory.getId();
        com.ibm.ram.internal.jaxb.Category category = new com.ibm.ram.internal.jaxb.Category();
        category.setCategorySchema(schemaRef);
        category.setDisplayPath(subCategory.getFullPath());
        category.setIdentifier(URIPath);
        category.setName(subCategory.getName());
        category.setParentCategory(parent);
        Link<com.ibm.ram.internal.jaxb.Category> catRef = JAXBLinksUtil.getLink(category);
        // A null or empty child array both mark the node as a leaf.
        if(subCategory.getSubCategories() != null && subCategory.getSubCategories().length != 0){
         for(SubCategory subSubCategory : subCategory.getSubCategories()) {
             createSubCategoryLinks(toAsset, schemaRef, catRef, subSubCategory);
         }
        }else{
            toAsset.getCategories().add(catRef);
        }
    }
	
	/**
	 * Add the custom attribute links to the asset
	 * @param ma the manifest accessor
	 * @param toAsset the asset to add links too
	 */
	private static void addCustomAttributeLinks(ManifestAccessor ma, Asset toAsset) {
		// Turns every custom attribute on the manifest into one AttributeValue, including
		// attributes that have no value set (their value list stays empty). The initialization
		// rule is the same as for categorization, keyed on the builder's validation manager.
		if(ma instanceof ManifestBuilder) {
			if(((ManifestBuilder)ma).getValidationManager() == null) {
				((ManifestBuilder)ma).initializeCustomAttributes(true, Collections.EMPTY_LIST, false);
			}
		} else {
			// init but don't refresh any 
			ma.initializeCustomAttributes(true, Collections.emptyList());
		}
		for(ManifestAccessor.CustomAttribute customAttribute : ma.getCustomAttributes().values()) {
		    AssetAttribute attribute = null;
		    
			// Only non-self-defined attributes are looked up in the asset type definitions. If the
			// lookup fails, or the attribute is self-defined, a TEXT attribute is synthesized
			// below.
			if(!customAttribute.isSelfDefined()) {
				try {
					final Attribute emfAttribute = AssetTypeManager.getInstance().getAttribute(customAttribute.getURIString());
					attribute = JAXBRichLinksUtil.getAttribute(emfAttribute,ma.getManifestResourceSet());
				} catch(AssetTypeManager.AttributeNotFoundException e) {
					// A missing definition is only logged at debug level; it then falls through to
					// the synthesized attribute.
					if(LOGGER.isDebugEnabled())
						LOGGER.debug("Can't find Attribute for: " + customAttribute.getURIString());
				}
			}
			if(attribute == null) {
				attribute = new AssetAttribute();
				attribute.setName(customAttribute.getName());
				attribute.setDescription(customAttribute.getDescription());
				
                // The identifier of a synthesized attribute is its URI localized against the
                // manifest's resource set.
                String localizedURI = Utilities.getClassificationSchemaURIString(customAttribute.getURIString(),ma.getManifestResourceSet());
				attribute.setIdentifier(localizedURI);
				attribute.setType(AttributeType.TEXT);
			}
			Link<AssetAttribute> attributeRef = JAXBLinksUtil.getLink(attribute);
			AttributeValue attributeValue = new AttributeValue();
			attributeValue.setAttribute(attributeRef);

			// For restricted attributes, every allowed node name is added to the attribute's valid
			// values and, when set, the chosen node names become the values. Unrestricted
			// attributes copy their raw strings.
			if(customAttribute.isRestrictedValues()) {
				for(NodeDescriptor node : customAttribute.getRestrictedValidAttributeValues()) {
					attribute.getValidValues().add(node.getName());
				}
				if(customAttribute.isAttributeSet()) {
				    for(NodeDescriptor node : customAttribute.getRestrictedAttributeValues()) {
						attributeValue.getValues().add(node.getName());
				    }
				}
			} else {
				if(customAttribute.isAttributeSet()) {
					attributeValue.getValues().addAll(customAttribute.getUnrestrictedAttributeValues());
				}
			}	
			
			toAsset.getAttributeValues().add(attributeValue);
		}
	}
	
	/**
	 * Create a state from the asset management state
	 * @param state 
	 * @return State the JAXB state representing the asset management state
	 */
	public static State getState(com.ibm.ram.repository.sdo.State state) {
		// Returns null for a null state. The display name comes from SDOUtility and the identifier
		// is the Jazz state id. A workflow link is attached only when the Jazz workflow id is
		// non-empty; its name is the fixed text "Unknown" and only its identifier comes from the
		// state.
		State ret = null;
		if(state != null) {
			ret = new State();
			
			ret.setName(SDOUtility.getStateDisplayName(state));
            ret.setDbid(state.getId());
			ret.setIdentifier(state.getJazzStateId());
            
			String jazzWorkflowId = state.getJazzWorkflowId();
			if(!JAXButil.isEmptyString(jazzWorkflowId)){
			    Workflow workflow = new Workflow();
			    workflow.setIdentifier(jazzWorkflowId);
			    workflow.setName("Unknown");
			    
			    Link<Workflow> workflowRef = JAXBLinksUtil.getLink(workflow);
                ret.setWorkflow(workflowRef);			    
			}
		}
		return ret;
	}
	
	/**
	 * Create a JAXB community from the {@link ResourceGroup}
	 * @param community the community
	 * @param baseURL the base URL 
	 * @return Community the JAXB community representing the group
	 */
	public static Community getCommunity(ResourceGroup community, String baseURL) {
		// Null-safe; the identifier is the numeric id as text. The href comes from the community
		// link, and the asset-type and category-schema sub-resources are that href plus "/types"
		// and "/categorySchemas".
		Community ret = null;
		if(community != null) {
			ret = new Community();
			ret.setDbid(community.getId());
			ret.setIdentifier(Integer.toString(community.getId()));
			ret.setName(community.getName());
			ret.setDescription(community.getDescription());
			ret.setBase(baseURL);
			final Link<Community> commRef = JAXBLinksUtil.getLink(ret);
			ret.setHref(commRef.getHref());
			ret.setAssetTypes(JAXBLinksUtil.getResourceRef(ret.getHref() + "/" + "types", "Accessible Asset Types"));
			ret.setCategorySchemas(JAXBLinksUtil.getResourceRef(ret.getHref() + "/" + "categorySchemas", "Accessible Category Schemas"));
		}
		return ret;
	}
	
	/**
	 * Create a JAXB community from the {@link CommunityInformation}
	 * @param community the community
	 * @param baseURL the base URL
	 * @return Community the JAXB community
	 */
	public static Community getCommunity(CommunityInformation community, String baseURL) {
		// Same shape as the ResourceGroup overload, fed from CommunityInformation.
		Community ret = null;
		if(community != null) {
			ret = new Community();
			ret.setDbid(community.getId());
			ret.setIdentifier(Integer.toString(community.getId()));
			ret.setName(community.getName());
			ret.setDescription(community.getDescription());
			ret.setBase(baseURL);
			final Link<Community> commRef = JAXBLinksUtil.getLink(ret);
			ret.setHref(commRef.getHref());
			ret.setAssetTypes(JAXBLinksUtil.getResourceRef(ret.getHref() + "/" + "types", "Accessible Asset Types"));
			ret.setCategorySchemas(JAXBLinksUtil.getResourceRef(ret.getHref() + "/" + "categorySchemas", "Accessible Category Schemas"));
		}
		return ret;
	}
	
	/**
	 * Create a JAXB community from the {@link AbstractSearchAsset}
	 * @param result the asset
	 * @param baseURL the base URL
	 * @return Community the JAXB community
	 */
	public static Community getCommunity(AbstractSearchAsset result, String baseURL) {
		// Builds the community from the search hit's community fields. The description is taken
		// from the asset's short description, because the hit carries no community description.
		Community ret = null;
		if(result != null) {
			ret = new Community();
			ret.setDbid(result.getCommunityId());
			ret.setIdentifier(Integer.toString(result.getCommunityId()));
			ret.setName(result.getGroupStr());
			ret.setDescription(result.getShortDescription());
			ret.setBase(baseURL);
			final Link<Community> commRef = JAXBLinksUtil.getLink(ret);
			ret.setHref(commRef.getHref());
			ret.setAssetTypes(JAXBLinksUtil.getResourceRef(ret.getHref() + "/" + "types", "Accessible Asset Types"));
			ret.setCategorySchemas(JAXBLinksUtil.getResourceRef(ret.getHref() + "/" + "categorySchemas", "Accessible Category Schemas"));
		}
		return ret;
	}
	
	/**
	 * Get the asset types accessible for a given community
	 * @param communityId the community's ID
	 * @param user the user attempting to access the list
	 * @param baseURL the baseURL to use
	 * @return List<AssetType> the list of asset types available
	 * @throws com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException
	 */
	public static List<AssetType> getAssetTypesForACommunity(int communityId, User user, String baseURL) throws IRepositoryAccess.ResourceGroupNotFoundException{
		// Loads the community as the internal user matching the JAXB user; that lookup throws
		// ResourceGroupNotFoundException. Every asset type the type manager returns for it is then
		// converted with the same base URL.
		List<AssetType> ret = new ArrayList<AssetType>();
		CommunityAssetManager cam = CommunityAssetManager.getInstance();
		IUser iUser = getIUser(user);
	    ResourceGroup community = cam.getCommunity(iUser, communityId);
	    
	    List<com.ibm.ram.repository.sdo.AssetType> typeList = AssetTypeManager.getInstance().getAssetTypes(community);
	    for(com.ibm.ram.repository.sdo.AssetType type : typeList){
	    	ret.add(getAssetType(type, baseURL));
	    }
		
		return ret;
	}
	
	/**
	 * Turn a repository asset type into the JAXB asset type
	 * @param type the asset type to copy
	 * @param baseURL the baseURL
	 * @return AssetType the JAXB asset type
	 */
	public static AssetType getAssetType(com.ibm.ram.repository.sdo.AssetType type, String baseURL) {
		// Null-safe. Besides the basic fields, each community relationship of the type adds a
		// community-asset-type reference built from the community name and id.
		AssetType ret = null;
		if(type != null) {
			ret = new AssetType();
			ret.setDbid(type.getId());
			ret.setIdentifier(type.getURI());
			ret.setName(type.getName());
			ret.setDescription(type.getDescription());
			ret.setBase(baseURL);
			final Link<AssetType> typeRef = JAXBLinksUtil.getLink(ret);
			ret.setHref(typeRef.getHref());
			ret.setPrivate(type.isPrivate());
			ret.setRestricted(type.isRestricted());
			ret.setConfiguration(type.getConfiguration());
			
			if(!type.getCommunityRelationships().isEmpty()){
				for(AssetTypeCommunityRelationship rel : type.getCommunityRelationships()){
					ResourceRef comTypeRef = JAXBLinksUtil.getCommunityAssetTypeRef(ret, rel.getCommunity().getName(), rel.getCommunityId());
					ret.getCommunityAssetTypes().add(comTypeRef);
				}
			}
			
		}
		return ret;
	}
	
	/**
	 * Get the community specific view of an asset type
	 * @param typeURI the asset type URI
	 * @param communityId the community ID
	 * @param baseURL the baseURL
	 * @return CommunityAssetType the community asset type, or null if the type is not related to the community
	 * @throws IRepositoryAccess.AssetTypeNotFoundException 
	 */
	public static CommunityAssetType getCommunityAssetType(String typeURI,int communityId ,String baseURL) throws IRepositoryAccess.AssetTypeNotFoundException {
		// Returns null when the type is unknown or has no relationship to the given community;
		// only the first matching relationship is used. The etag is the relationship's collision
		// count as text, and configuration and description come from the relationship rather than
		// the type.
		AssetTypeManager atm = AssetTypeManager.getInstance();
		
		com.ibm.ram.repository.sdo.AssetType sdoType = atm.getAssetType(typeURI);
		AssetTypeCommunityRelationship comRel = null;
		CommunityAssetType ret = null;
		if(sdoType != null) {
	        if(!sdoType.getCommunityRelationships().isEmpty())    {
                for(AssetTypeCommunityRelationship rel : sdoType.getCommunityRelationships()){
                    if(communityId == rel.getCommunityId()){
                        comRel = rel;
                        break;
                    }
                }
	        }
	        if(comRel != null){
	            ret = new CommunityAssetType();
	            ret.setAbout(JAXBLinksUtil.getCommunityAssetTypeAbout(typeURI, communityId));
	            ret.setAssetType(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getAssetTypeAbout(typeURI), sdoType.getName()));
	            ret.setBase(baseURL);
                ret.setCommunity(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getCommunityAbout(comRel.getCommunityId()), comRel.getCommunity().getName()));
                ret.setConfiguration(comRel.getConfiguration());
                ret.setDescription(comRel.getDescription());
                ret.setEtag(String.valueOf(comRel.getCollisionCount()));
                ret.setTitle(sdoType.getName());
	        }
		}
		return ret;
	}
	
	/**
	 * Get a list of the category schemas available for a given community
	 * @param communityId the community ID
	 * @param user the user that wants the category schemas list
	 * @param baseURL the baseURL
	 * @return List<CategorySchema> the list of category schemas available
	 * @throws com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException
	 */
	public static List<com.ibm.ram.internal.jaxb.CategorySchema> getCategorySchemasForCommunity(int communityId, User user, String baseURL) throws IRepositoryAccess.ResourceGroupNotFoundException {
	    // The community is looked up as the caller's internal user before its schemas are read, so
	    // an inaccessible or unknown id surfaces as ResourceGroupNotFoundException.
	    final IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance(); 
		List<com.ibm.ram.internal.jaxb.CategorySchema> ret = new ArrayList<com.ibm.ram.internal.jaxb.CategorySchema>();
		
	    CommunityAssetManager cam = CommunityAssetManager.getInstance();
		IUser iUser = getIUser(user);
	    ResourceGroup community = cam.getCommunity(iUser, communityId);
	    
        ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryAccess);
        List<ClassificationSchema_sdo> schemas = schemaManager.getSchemaSDOs(community);
        for(ClassificationSchema_sdo schema : schemas){
        	ret.add(getCategorySchema(schema, baseURL));
        }
		
		return ret;
	}	

	/**
	 * Get the category schema for the category
	 * @param schemaSDO the classification schema record
	 * @param schema the classification schema
	 * @param baseURL the baseURL
	 */
	public static com.ibm.ram.internal.jaxb.CategorySchema getCategorySchemaWithDescription(ClassificationSchema_sdo schemaSDO, ClassificationSchema schema, String baseURL) {
		// Summary schema plus the description, which is added only when non-empty. No etag or
		// categories are included. schema must be non-null whenever schemaSDO is.
		com.ibm.ram.internal.jaxb.CategorySchema cs = getCategorySchema(schemaSDO, baseURL);
		if(cs != null && schema.getDescription() != null && !UtilitiesCommon.isEmptyString(schema.getDescription().getValue())){
		    cs.setDescription(schema.getDescription().getValue());
		}
		return cs;
	}
	
	/**
	 * Get the category schema for the category
	 * @param schemaSDO the classification schema record
	 * @param schema the classification schema
	 * @param baseURL the baseURL
	 */
	public static com.ibm.ram.internal.jaxb.CategorySchema getCategorySchema(ClassificationSchema_sdo schemaSDO, ClassificationSchema schema, String baseURL) {
		// Full schema: summary fields, the description when non-empty, an etag encoded from the
		// record, and the whole category tree. Every root NodeDescriptor is expanded with
		// children, and display paths start from the schema name, so "Colors" > "Red" > "Dark"
		// gives "Colors/Red/Dark".
		com.ibm.ram.internal.jaxb.CategorySchema cs = getCategorySchema(schemaSDO, baseURL);
		if(cs != null) {
			if(schema.getDescription() != null && !UtilitiesCommon.isEmptyString(schema.getDescription().getValue()))
				cs.setDescription(schema.getDescription().getValue());
			
			cs.setEtag(ClassificationSchemaManager.encodeETag(schemaSDO));

			StringBuilder path = new StringBuilder(cs.getName());
			for(Descriptor ds : schema.getDescriptor()) {
				if(ds instanceof NodeDescriptor) {
					cs.getCategories().add(createCategory((NodeDescriptor)ds, path, true, schemaSDO.getURI()));
				}
			}
		}
		return cs;
	}
	
	/**
	 * Get the category with the given id from the schema
	 * @param schemaSDO the classification schema record
	 * @param schema the classification schema
	 * @param catId the category id within the schema
	 * @param baseURL the baseURL
	 * @return Category the category
	 */
	public static com.ibm.ram.internal.jaxb.Category getCategory(ClassificationSchema_sdo schemaSDO, ClassificationSchema schema, String catId, String baseURL) throws RAMRestException {
	    // Resolves catId as a fragment within the schema's resource. An unknown fragment throws
	    // ResourceNotFoundException naming "schemaURI#catId"; a fragment that is not a category
	    // throws RAMRestException.
	    org.eclipse.emf.ecore.EObject desc=schema.eResource().getEObject(catId);
	    if (desc==null){
	        throw new ResourceNotFoundException(schemaSDO.getURI()+'#'+catId);
	    }
	    if(desc instanceof NodeDescriptor) {
	        NodeDescriptor nd = (NodeDescriptor)desc;
	        StringBuilder path = new StringBuilder(schemaSDO.getName());
	        // Builds the display path from the schema name down to the parent. For schema "S" with
	        // chain A > B > C and catId C: buildDisplayPath appends A to give "S/A"; the parent B
	        // renders as "S/A/B" and createCategory restores the buffer to "S/A"; appending "/B"
	        // gives "S/A/B"; C then renders as "S/A/B/C".
	        NodeDescriptor pnd = nd.getGeneral();
	        Link<com.ibm.ram.internal.jaxb.Category> plink = null;
	        if(pnd != null) {
	            buildDisplayPath(path, pnd.getGeneral());
	            // The parent is rendered without children and used only as a link; grandparents
	            // get no link of their own.
	            plink = JAXBLinksUtil.getLink(createCategory(pnd, path, false, schemaSDO.getURI()));
	            path.append('/').append(pnd.getName());
	        }
	        com.ibm.ram.internal.jaxb.Category category = createCategory(nd, path, false, schemaSDO.getURI());
	        category.setBase(baseURL);
	        category.setHref(JAXBLinksUtil.getLink(category).getHref());
	        category.setCategorySchema(JAXBLinksUtil.getLink(getCategorySchema(schemaSDO, baseURL)));
	        category.setParentCategory(plink);
	        return category;
	    }
	    throw new RAMRestException("Invalid object for id: "+ desc.getClass());
	}
	

	/**
	 * Appends ancestors root-first by recursing before appending, so the chain A > B yields
	 * "/A/B".
	 */
	private static void buildDisplayPath(StringBuilder sb, NodeDescriptor nd) {
	    if (nd==null) return;
	    
	    buildDisplayPath(sb,nd.getGeneral());
	    
	    sb.append('/').append(nd.getName());
    }

	/**
	 *
	 * Create a category recursively based on its child nodes
	 * @param nd the node descriptor
	 * @param children expand children or collapse
	 * @return Category the description of the sub category
	 */
	private static com.ibm.ram.internal.jaxb.Category createCategory(NodeDescriptor nd, StringBuilder parentPath, boolean children, String schemaURI) {
	    // Shares one StringBuilder across the whole recursion. The finally block cuts it back to
	    // its length on entry, so each sibling starts from the parent's path and the caller gets
	    // its buffer back unchanged even if an exception is thrown.
	    final int pplen=parentPath.length();
	    try{
	    com.ibm.ram.internal.jaxb.Category category = new com.ibm.ram.internal.jaxb.Category();
	    category.setName(nd.getName());
	    if (nd.getDescription() != null && !UtilitiesCommon.isEmptyString(nd.getDescription().getValue())) {
	        category.setDescription(nd.getDescription().getValue());
	    }
	    // The identifier is the schema URI plus "#" plus the node's fragment within its resource,
	    // so it can be fed back to getCategory as catId.
	    category.setIdentifier(schemaURI + '#' + nd.eResource().getURIFragment(nd));
	    category.setDisplayPath(parentPath.append('/').append(nd.getName()).toString());
	    category.setExclusive(nd.isExclusive());
	    if(children) {
	        for(NodeDescriptor child : nd.getSpecific()) {
	            category.getSubCategories().add(createCategory(child,parentPath,children,schemaURI));
	        }
	    }
	    return category;
	    }finally{
	        parentPath.setLength(pplen);
	    }
	}

	/**
	 * 
	 * Get the category schema for the category
	 * @param schema the classification schema record
	 * @param baseURL the baseURL
	 */
	public static com.ibm.ram.internal.jaxb.CategorySchema getCategorySchema(ClassificationSchema_sdo schema, String baseURL) {
		// Summary only, with no categories or description; returns null for a null record.
		if(schema != null) {
			com.ibm.ram.internal.jaxb.CategorySchema copy = new com.ibm.ram.internal.jaxb.CategorySchema();
			copy.setBase(baseURL);
			
			copy.setIdentifier(schema.getURI());
			copy.setName(schema.getName());
			
			
			Link<com.ibm.ram.internal.jaxb.CategorySchema> schemaRef = JAXBLinksUtil.getLink(copy);
			copy.setHref(schemaRef.getHref());
			copy.setSource(JAXBLinksUtil.getResourceRef(schema.getURI(), "XMI Source"));
			copy.setLastModified(JAXButil.getXMLCalendar(schema.getLastModified()));
			return copy;
		}
		return null;
	}
	
	/**
	 * Get the user group information
	 * @param userGroupInfo the user group information
	 * @param baseURL the base URL
	 * @return UserGroup the user group record
	 */
	private static UserGroup getUserGroup(com.ibm.ram.repository.sdo.UserGroup userGroupInfo, String baseURL) throws IRepositoryAccess.ResourceGroupNotFoundException {
		// Uses the group's loaded community when present. Otherwise it fetches the community by id
		// and takes the first entry, so an unknown id throws ResourceGroupNotFoundException.
		UserGroup ret = new UserGroup();
		ret.setIdentifier(Integer.toString(userGroupInfo.getId()));
		ret.setDbid(userGroupInfo.getId());
		ret.setName(userGroupInfo.getName());
		
		ResourceGroup community = userGroupInfo.getResourceGroup();
		if(community == null){
			community = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(userGroupInfo.getResourceGroupId()).getResourceGroups().get(0);
		}
		Community jaxCommunity = getCommunity(community, baseURL);
		Link<Community> communityLink = JAXBLinksUtil.getLink(jaxCommunity);
		ret.setCommunity(communityLink);
		
		return ret;
	}
	
	/**
	 * Get the user group information
	 * @param userGroupInfo the user group information
	 * @param baseURL the base URL
	 * @return UserGroup the user group record
	 */
	public static UserGroup getUserGroup(IUserGroupInformation userGroupInfo, String baseURL) {
		// Only internal group information can reach its database record, so only then is a
		// community link added; other implementations get no community.
		UserGroup ret = new UserGroup();
		ret.setIdentifier(Integer.toString(userGroupInfo.getUserGroupId()));
		ret.setDbid(userGroupInfo.getUserGroupId());
		ret.setName(userGroupInfo.getName());
		if(userGroupInfo instanceof IInternalUserGroupInformation){
			IInternalUserGroupInformation instance = (IInternalUserGroupInformation)userGroupInfo;
			ResourceGroup community = instance.getDBUserGroup().getResourceGroup();
			Community jaxCommunity = getCommunity(community, baseURL);
			Link<Community> communityLink = JAXBLinksUtil.getLink(jaxCommunity);
			ret.setCommunity(communityLink);
		}
	
		return ret;
	}
	
	/**
	 * Get the user group information
	 * @param userGroupResultEntry the user group information
	 * @param community the community of the group
	 * @param baseURL the base URL
	 * @return UserGroup the user group record
	 */
	public static UserGroup getUserGroup(UserGroupResultEntry userGroupResultEntry, ResourceGroup community,String baseURL) {
		// The community is supplied by the caller, and the description comes from the result
		// entry.
		UserGroup ret = new UserGroup();
		ret.setIdentifier(Integer.toString(userGroupResultEntry.getUserGroupId()));
		ret.setDbid(userGroupResultEntry.getUserGroupId());
		ret.setName(userGroupResultEntry.getName());

		ret.setDescription(userGroupResultEntry.getDescription());
		Community jaxCommunity = getCommunity(community, baseURL);
		Link<Community> communityLink = JAXBLinksUtil.getLink(jaxCommunity);
		ret.setCommunity(communityLink);
		return ret;
	}
	
	/**
	 * Same as the result-entry form, but reads from the stored group record.
	 */
	public static UserGroup getUserGroup(com.ibm.ram.repository.sdo.UserGroup ug,ResourceGroup community, String baseURL) {
	    UserGroup ret = new UserGroup();
	    ret.setIdentifier(Integer.toString(ug.getId()));
	    ret.setDbid(ug.getId());
	    ret.setName(ug.getName());
	    ret.setDescription(ug.getDescription());
	    Community jaxCommunity = getCommunity(community, baseURL);

	    Link<Community> communityLink = JAXBLinksUtil.getLink(jaxCommunity);
	    ret.setCommunity(communityLink);
	    return ret;
	}	
	
	/**
	 * Get the JAXB User information, including the user groups, from the internal user
	 * @param iUser the user
	 * @param baseURL the baseURL to use
	 * @return User the JAXB user
	 */
	public static User getUser(IUser iUser, String baseURL) {
		// Starts from the common user fields and then adds a link for each group the user belongs
		// to. A group that cannot be converted is logged and skipped, so one bad group does not
		// fail the whole user.
		User ret = getUser((IUserInformation)iUser, baseURL);

		com.ibm.ram.repository.sdo.UserGroup groups[] = iUser.getUserGroups();
		for(com.ibm.ram.repository.sdo.UserGroup group : groups) {
			try {
				UserGroup jaxGroup = getUserGroup(group, baseURL);
				Link<UserGroup> groupRef = JAXBLinksUtil.getLink(jaxGroup);
				ret.getUserGroups().add(groupRef);
			} catch (Exception e) {
				LOGGER.error("Unable to load user group", e);
			}
		}
    	return ret;
	}

	 /**
	  * The about path and user reference are relative, "internal/subscriptions/<id>" and
	  * "internal/users/<userid>", and are resolved against the base set here.
	  */
	 public static Subscription getSubscription(com.ibm.ram.repository.sdo.Subscription sdoSubscription,String baseURL){
	        Subscription jaxSub=new Subscription();
	        jaxSub.setTitle(sdoSubscription.getName());
	        jaxSub.setCreated(sdoSubscription.getCreated());
	        jaxSub.setAbout(new StringBuilder("internal/subscriptions/").append(sdoSubscription.getId()).toString());
	        jaxSub.setIdentifier(String.valueOf(sdoSubscription.getId()));
	        jaxSub.setBase(baseURL);
	        com.ibm.ram.repository.sdo.User user=sdoSubscription.getUser();
	        ResourceRef ref=new ResourceRef(new StringBuilder("internal/users/").append(user.getUserid()).toString());
	        ref.setValue(user.getName());
	        jaxSub.setUser(ref);
	        SubscriptionFrequency freq=sdoSubscription.getFrequency();
	        // map the stored frequency value onto the JAXB frequency
	        switch (freq.getValue()) {
                // Stored 0, 1, 2 and 3 become WEEKLY, DAILY, MONTHLY and IMMEDIATE; any other
                // value becomes DEFAULT. A stored 2 therefore comes back as MONTHLY.
                case 0:
                    jaxSub.setFrequency(Subscription.Frequency.WEEKLY);
                    break;
                case 1:
                    jaxSub.setFrequency(Subscription.Frequency.DAILY);
                    break;
                case 2:
                    jaxSub.setFrequency(Subscription.Frequency.MONTHLY);
                    break;
                case 3:
                    jaxSub.setFrequency(Subscription.Frequency.IMMEDIATE);
                    break;
                default:
                    jaxSub.setFrequency(Subscription.Frequency.DEFAULT);
                    break;
            }
	        return jaxSub;
	    }
	/**
	 * Inverse of the mapping in getSubscription; a null frequency, like any unlisted one, maps to
	 * DEFAULT_LITERAL.
	 */
	public static SubscriptionFrequency getSubscriptionFrequency(Subscription.Frequency frequency){
	    if(frequency==null){
	        return SubscriptionFrequency.DEFAULT_LITERAL;
	    }else {
	        switch (frequency) {
            case IMMEDIATE:
                return SubscriptionFrequency.IMMEDIATE_LITERAL;
               
            case DAILY:
                return SubscriptionFrequency.DAILY_LITERAL;
            case WEEKLY:
                return SubscriptionFrequency.WEEKLY_LITERAL;
            case MONTHLY:
                return SubscriptionFrequency.MONTHLY_LITERAL;
            default:
                return SubscriptionFrequency.DEFAULT_LITERAL;
            }
        }
	}

    /**
     * Get the common User information
     * @param iUser the userInformation
     * @param baseURL the baseURL to use
     * @return User the JAXB user
     */
	public static User getUser(IUserInformation iUser, String baseURL) {
    	// The update handle used for the image is found in three ways: taken directly when the
    	// user already is one, resolved through the database user for internal users, or looked up
    	// by uid. No image is set when none is found.
    	User user = new User();
    	user.setBase(baseURL);
    	user.setAnonymous(iUser.isAnonymous());
    	user.setEmail(iUser.getEmail());
		user.setIdentifier(iUser.getUid());
		
		IUserUpdate uupdate;
		if(iUser instanceof IUserUpdate) {
			uupdate = (IUserUpdate) iUser;
		}else if(iUser instanceof IInternalUserInformation) {
			uupdate = com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(((IInternalUserInformation) iUser).getDBUser());
		} else {
			uupdate = com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(iUser.getUid());
		}
		if(uupdate != null) {
			final String url = PreferenceManager.getUserImageURL(uupdate);
			// A leading slash is dropped so the image URL becomes relative, so "/images/u.png"
			// becomes "images/u.png".
			if(url.startsWith("/")) {
				user.setImageURL(url.substring(1));
			} else {
				user.setImageURL(url);
			}
		}
				
		// Only internal users have group ids read from the repository; each id becomes a bare
		// group link with no group details.
		if(iUser instanceof IInternalUserInformation) {
    		com.ibm.ram.repository.sdo.User dbUser = ((IInternalUserInformation)iUser).getDBUser();
    		IRepositoryAccess access = IRepositoryAccess.FACTORY.getInstance();
    		List<Integer> groupIds = access.getUserGroupIdsForUser(dbUser.getId());
    		if(groupIds != null) {
    			for(Integer groupId : groupIds) {
    				Link<UserGroup> groupRef = JAXBLinksUtil.getUserGroupLink(groupId);
            		user.getUserGroups().add(groupRef);
    			}
    		}
    	}
		user.setName(iUser.getName());
		user.setPhone(iUser.getPhone());
		user.setRegistered(iUser.isRegistered());
		final Link<User> userRef = JAXBLinksUtil.getLink(user);
		user.setHref(userRef.getHref());
		
		final ExternalProfilesManager man = ExternalProfilesManager.getInstance();
		// An external profile reference is attached only when the profiles manager returns a URL
		// for this user.
		final String lcProfileURL = man.getExternalProfileUserURL(iUser);
		if(lcProfileURL != null) {
			user.setLCProfile(new ResourceRef(lcProfileURL));
		}
		
		return user;
	}
	
	/**
	 * Get the common User information
	 * @param iUser the userInformation
	 * @param baseURL the baseURL to use
	 * @return User the JAXB user
	 */
	public static User getUser(UserResultEntry iUser, String baseURL) {
		// Result entries may lack full user information. In that case the user is reported as
		// anonymous, with an empty phone and not registered.
		User user = new User();
    	user.setBase(baseURL);
    	user.setAnonymous(iUser.getUserInformation()==null ? true : iUser.getUserInformation().isAnonymous());
    	user.setEmail(iUser.getEmail());
		user.setIdentifier(iUser.getUid());
		if(iUser instanceof IInternalUserInformation){
			IUserUpdate userUpdate = com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(((IInternalUserInformation)iUser).getDBUser());
			user.setImageURL(PreferenceManager.getUserImageURL(userUpdate));
		}else{
			IUserUpdate userUpdate = com.ibm.ram.repository.security.SecurityManager.getManager().getUserUpdate(iUser.getUid());
			if(userUpdate != null){
				user.setImageURL(PreferenceManager.getUserImageURL(userUpdate));
			}
		}
		// The leading-slash rule of the other getUser applies here too, and is skipped when no
		// image URL was found.
		if(user.getImageURL()!=null && user.getImageURL().startsWith("/")) {
			String URL = user.getImageURL().substring(1);
			user.setImageURL(URL);
		}
		user.setName(iUser.getName());
		user.setPhone(iUser.getUserInformation()==null ? "": iUser.getUserInformation().getPhone());
		user.setRegistered(iUser.getUserInformation()==null ? false : iUser.getUserInformation().isRegistered());
		final Link<User> userRef = JAXBLinksUtil.getLink(user);
		user.setHref(userRef.getHref());
		
		return user;
	}
	
	/**
	 * The extradetailed lifecycle doesn't bring back the display names of the rules in the conditions
	 * as those need IRepositoryAccess. This sets the rule display names before returning the
	 * Lifecycle record.
	 * @param lifecycle the lifecycle to fix up
	 */
	public static void populateRuleDisplayNames(Lifecycle lifecycle) {
		// Visits the selection condition and every exit condition of every state configuration,
		// filling display names in place on the lifecycle passed in.
		IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance();
		ResourceSet rSet = repoAccess.getResourceSet();
		
		if(lifecycle.getSelectionCondition() != null) {
			populateRuleDisplayName(lifecycle, lifecycle.getSelectionCondition(), repoAccess, rSet);
		}

		for(StateConfiguration stateConfig : lifecycle.getStateConfigurations()) {
			for(ExitCondition exitCondition : stateConfig.getExitConditions()) {
				if(exitCondition.getRule() != null) {
					populateRuleDisplayName(lifecycle, exitCondition.getRule(), repoAccess, rSet);
				}
			}
			
		}
		
	}
	
	/**
	 * Compound rules recurse into their children; other rule types resolve their stored string to
	 * a readable name. Lookup failures for asset types and categories are logged and leave the
	 * display name unset.
	 */
	private static void populateRuleDisplayName(Lifecycle lifecycle, Rule rule, IRepositoryAccess repoAccess, ResourceSet rSet) {
		if(RuleType.COMPOUND == rule.getType()) {
			if(rule.isSetChildRules()) {
				for(Rule child : rule.getChildRules()) {
					populateRuleDisplayName(lifecycle, child, repoAccess, rSet);
				}
			}
		} else if(RuleType.ASSET_TYPE == rule.getType()) {
			if(rule.isSetStringValue()) {
				try {
					final AssetTypeManager typeManager = AssetTypeManager.getInstance();
					// The stored type URI is localized against the repository resource set before
					// the lookup, and the display name is the type's name.
					final String localizedTypeURI = Utilities.getClassificationSchemaURIString(rule.getStringValue(),rSet);
					com.ibm.ram.repository.sdo.AssetType type = typeManager.getAssetType(localizedTypeURI);
					rule.setValueDisplayName(type.getName());
				} catch (Exception e) {
					LOGGER.error("Could not find asset type : ", e);
				} 
			}
		} else if(RuleType.CATEGORIZATION.equals(rule.getType())) {
			if(rule.isSetStringValue()) {
				try {
				    String name = rule.getStringValue();
				    // The category is loaded on demand from its URI. If it does not resolve to a
				    // node, the display name falls back to the raw stored string.
				    org.eclipse.emf.common.util.URI uri = Utilities.createClassificationSchemaURI(rule.getStringValue(), rSet);
				    org.eclipse.emf.ecore.EObject eObject = rSet.getEObject(uri,true);
				    
				    if (eObject instanceof NodeDescriptor){
				        NodeDescriptor nd = (NodeDescriptor) eObject;				        
				        StringBuffer buffer = new StringBuffer();
				        ClassificationSchema cs = nd.getClassificationSchema(); 
				        buffer.append(nd.getName());
				        // Climbs to the root, prefixing each ancestor with ": " and remembering
				        // the highest node that names a schema. For leaf "Leaf" under "Mid" under
				        // "Root" in schema "S", the buffer goes "Leaf", "Mid: Leaf", "Root: Mid:
				        // Leaf" and then "S > Root: Mid: Leaf".
				        while (nd.getGeneral() != null) {
				            nd=nd.getGeneral();
				            if (nd.getClassificationSchema() != null){
				                cs = nd.getClassificationSchema();
				            }
				            buffer.insert(0, nd.getName() + ": ");
						}
				        buffer.insert(0, cs.getName() + " > ");
				        name = buffer.toString();
				    }
				    
					rule.setValueDisplayName(name);
				} catch (Exception e) {
					LOGGER.error("Could not find category schema : ", e);
				} 
			}
		} else if(RuleType.MANUAL_ACTION.equals(rule.getType())) {
			if(rule.isSetStringValue()) {
				// The action is searched for in the lifecycle's workflow; an unknown action id is
				// shown as is.
				Action action = LifecycleUtilities.getAction(lifecycle.getWorkflow().getValue(), rule.getStringValue());
				if(action != null) {
					rule.setValueDisplayName(action.getName());
				} else {
					// TODO round trip this away
					rule.setValueDisplayName(rule.getStringValue());
				}
			}
		} else if(RuleType.POLICY_RESULT.equals(rule.getType())) {
			if(rule.isSetTarget()) {
				// TODO fetch the policy information
				rule.setTargetDisplayName("TODO fetch policy name");
			}
		}  else if(RuleType.INDIVIDUAL_VOTES.equals(rule.getType())) {
			if(rule.isSetTarget()) {
				// TODO fetch the the user information
				rule.setTargetDisplayName("TODO fetch user name");
			}
		}  else if(RuleType.GROUP_VOTES.equals(rule.getType())) {
			if(rule.isSetTarget()) {
				// TODO fetch the the user group information
				rule.setTargetDisplayName("TODO fetch user group name");
			}
		}
		
	}
	
	/**
	 * Get the internal {@link IAsset} information for asset detail
	 * @param asset the JAXB asset
	 * @param iUser the internal user for lookup
	 * @return IAsset the asset information
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public static IAsset getIAsset(Asset asset,IUser iUser) throws IRepositoryAccess.AssetNotFoundException {
		// Looks up the current (non-pending) asset by the JAXB id's GUID and version, passing on
		// the not-found exception.
		IAsset iAsset = null;
		AssetManager aMan = AssetManager.getInstance();
		iAsset = aMan.getAsset(iUser,asset.getId().getGUID(),asset.getId().getVersion(),false);
		return iAsset;
	}
	
	/**
	 * Get a new ManifestBuilder for the given asset, optionally using the existing asset
	 * @param asset the source asset
	 * @param create is this a create
	 * @param iUser the internal user
	 * @return ManifestBuilder the manifest builder
	 * @param response 
	 * @throws RAMRestException
	 */
	public static ManifestBuilder getNewManifestBuilder(final Asset asset, boolean create, IUser iUser, Response response)
			throws RAMRestException {

        // Update requests use the full option set. For an update the stored asset must exist,
        // otherwise the not-found error is wrapped in RAMRestException. This overload passes the
        // response on, so attributes the user cannot edit produce a warning instead of an error.
        try {
            AssetPropOptions updateOpts = AssetPropOptions.FULL;
            IAsset existingAsset = null;
            if (!create){
                existingAsset = AssetManager.getInstance().getAsset(iUser, asset.getId().getGUID(), asset.getId().getVersion(),false);
            }

            return getNewManifestBuilder(asset, iUser, existingAsset, null, updateOpts,response);
        } catch (IRepositoryAccess.AssetNotFoundException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Failed to fetch existing asset : " + e.getLocalizedMessage(), e);
            }
            throw new RAMRestException(e);
        }
	}
	/**
	 * Get a new ManifestBuilder for the given asset, optionally using the existing asset
	 * @param asset the source asset
	 * @param create is this a create
	 * @param iUser the internal user
	 * @return ManifestBuilder the manifest builder
	 * @throws RAMRestException
	 */
	public static ManifestBuilder getNewManifestBuilder(final Asset asset, boolean create, IUser iUser)
			throws RAMRestException {

	    // Same lookup as the response-taking form, but delegates to the overload without a
	    // response. That overload does not check attribute edit permissions.
	    try {
	        AssetPropOptions updateOpts = AssetPropOptions.FULL;
	        IAsset existingAsset = null;
	        if (!create){
	            existingAsset = AssetManager.getInstance().getAsset(iUser, asset.getId().getGUID(), asset.getId().getVersion(),false);
	        }
            
            return getNewManifestBuilder(asset, iUser, existingAsset, null, updateOpts);
        } catch (IRepositoryAccess.AssetNotFoundException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Failed to fetch existing asset : " + e.getLocalizedMessage(), e);
            }
            throw new RAMRestException(e);
        }
	}

	/**
	 * Get a new manifest builder for an existing asset, or a new one if creating one
	 * @param asset the asset JAXB record to parse
	 * @param iUser the user in IUser form
	 * @param iAssetToUpdate the existing asset (or null if creating)
	 * @param dab the deltaAssetBuilder to update
	 * @param propOpts If updates whether to include asset properties or not
	 * @param response the response that collects warnings for skipped attributes
	 * @return ManifestBuilder the manifest builder to use for the update
	 * @throws RAMRestException
	 */
	@SuppressWarnings("unchecked")
	public static ManifestBuilder getNewManifestBuilder(Asset asset,  IUser iUser,  IAsset iAssetToUpdate, DeltaAssetFileBuilder dab, AssetPropOptions propOpts, Response response) throws RAMRestException {
		
		// Builds the manifest for a create (no asset to update) or an update. Order matters: the
		// community is resolved first, the builder is created or fetched, then initialized, then
		// manageDetails runs, and only then are the request's fields applied.
		IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance();
		final ResourceSet rSet =  repoAccess.getResourceSet();
		ManifestBuilder builder = null;		
	
		final LifecycleManager lManager=new LifecycleManager();		
		// The JAXB user is built against the configured server base and used only to resolve the
		// request's community link.
		final User user=getUser(iUser, RestUtils.getServerBaseURL());
		try {
		    CommunityInformation community = null;
		    // The community is resolved up front so a brand-new builder can be constructed with
		    // it, and an existing builder can be moved to it.
		    if (asset.getCommunity()!=null){
		        community = JAXButil.getCommonCommunity(lManager.getCommunity(asset.getCommunity(), user));
		    }
            if (iAssetToUpdate!= null){
	            final IAsset iAsset = iAssetToUpdate;
				builder = iAsset.getManifestBuilder(0);
				if (community !=null){
				    builder.setCommunity(community);
				}
				// initManifestBuilder installs the validation manager; addCategorizationLinks and
				// addCustomAttributeLinks check for that manager when deciding whether to
				// re-initialize.
				initManifestBuilder(builder, iAsset, iUser,dab);
			} else {
                builder = new ManifestBuilder(rSet,true, community);
				initManifestBuilder(builder, null, iUser,dab);
			}

			// initialize the builder attributes/classifications
			builder.manageDetails();

	        if (asset.getId()!= null){
	            if (asset.getId().getGUID()!=null){
	                // GUID and version replace the stored values only when the request supplies
	                // them.
	                builder.setId(asset.getId().getGUID());
	            }
	            if (asset.getId().getVersion()!=null){
	                builder.setVersion(asset.getId().getVersion());
	            }
	        }
	        // The revision count is copied unconditionally from the request.
	        builder.setRevisionCount(asset.getRevisionCount());
			if(propOpts.shouldLoadTitle() && asset.getTitle() != null) {
				builder.setName(JAXButil.toString(asset.getTitle()));
			}
			if( asset.getId() != null) {
				builder.setVersion(asset.getId().getVersion());
			}
			if(propOpts.shouldLoadCommunity() && asset.getCommunity() != null) {
				builder.setCommunity(JAXButil.getCommonCommunity(lManager.getCommunity(asset.getCommunity(), user)));
			}
			if(propOpts.shouldLoadType() && asset.getType() != null) {
				// The type is taken from the identifier embedded in the type link's href, not from
				// any embedded type record.
				builder.setAssetTypeLocalized(JAXBLinksUtil.getAssetTypeIdentifier(asset.getType().getHref()));
			}
			if(propOpts.shouldLoadSubject() && asset.getSubject() != null) {
				builder.setShortDescription(JAXButil.toString(asset.getSubject()));
			}
			if(propOpts.shouldLoadDescription() && asset.getDescription() != null) {
			    builder.setDescription(JAXButil.toString(asset.getDescription()));
			}
			if(propOpts.shouldLoadState() && asset.getState() != null) {
				// The state is set by name, taken from the state link's title.
				builder.setState(JAXButil.toString(asset.getState().getTitle()));
			}
			
			
			// Resolves each requested category href to a node in the builder's resource set and
			// climbs its containers to find its schema. Every schema selection on the builder is
			// then unset and only the requested nodes are re-added, so categories absent from the
			// request are removed.
			if(propOpts.shouldLoadCategories()) { 				//TODO check
				//other classification schemas need to be cleared....
			
				final List<NodeDescriptor> classificationNodes = new ArrayList<NodeDescriptor>();
				final List<URI> classificationURIs = new ArrayList<URI>();
				
				if(asset.getCategories() != null) {
					for(Link<com.ibm.ram.internal.jaxb.Category> category : asset.getCategories()) {
						String identifier = JAXBLinksUtil.getCategoryIdentifier(category.getHref());
						// The cast assumes every category href resolves to a NodeDescriptor;
						// load-on-demand is on so schemas not yet in the resource set are fetched.
						final NodeDescriptor curNode = (NodeDescriptor) builder.getManifestResourceSet().getEObject(Utilities.createClassificationSchemaURI(identifier, rSet),true);
						if(curNode != null) {
							classificationNodes.add(curNode);
						}
						ClassificationSchema schema = null;
	
						EObject tempNode = curNode;
						while( tempNode!=null){
						    if (tempNode instanceof ClassificationSchema){
						        schema = (ClassificationSchema) tempNode;
						        break;
						    }
                            tempNode = tempNode.eContainer();
                        }
						
						if(schema != null) {
							URI schemaURI = EcoreUtil.getURI(schema);
							if(!classificationURIs.contains(schemaURI)) {
								classificationURIs.add(schemaURI);
							}
						}
					}
				}
				
				// Clearing all current selections first makes the request's category list the
				// complete new set.
				for(ManifestBuilder.ClassificationUpdate classification : builder.getClassificationUpdates().values()) {
					classification.unsetSchema();
				}
		        for(NodeDescriptor curNode : classificationNodes) {
		            // A node whose schema the builder does not know about is logged and skipped
		            // rather than failing the update.
		            if(builder.getClassificationInfo(curNode) == null) {
		                logMissingClassificationError(builder, curNode);
		                continue;
		            }
		        	  builder.addNodeDescriptorToManifest(curNode);
		        }
			}
			if(propOpts.shouldLoadAttributes()) {				
				// Attributes the user may edit are removed so the request can replace them.
				// Attributes the user may not edit are kept unchanged and remembered, so later
				// requests to change them can be answered with a warning.
				Set<ManifestBuilder.CustomAttributeUpdate> accessedForbidAttributes = new HashSet<ManifestBuilder.CustomAttributeUpdate>();
			    for(ManifestBuilder.CustomAttributeUpdate attribute : builder.getCustomAttributeUpdates().values()) {
						// Check the attribute update permission
				    if(!attribute.isEditable(iUser.getUid())) {
				    	  accessedForbidAttributes.add(attribute);
						}else{
						    attribute.removeAttribute();
						}
			    }

			    try {
			    	for(final AttributeValue attribute : asset.getAttributeValues()) {
			    		// TODO undo the unlinked
			    		if(attribute.getAttribute() == null) {
			    			continue;
			    		}
			    		String attributeId = null;
			    		boolean selfDefined = false;
			    		ManifestBuilder.CustomAttributeUpdate attributeUpdate = null;
			    		if(attribute.getAttribute().getHref() != null) {
			    		    //need to convert the attribute id from its jaxb representation to the URI format.
			    		    attributeId = Utilities.createClassificationSchemaURIString(JAXBLinksUtil.getAttributeIdentifier(attribute.getAttribute().getHref()),rSet);
			    		    attributeUpdate = builder.getCustomAttributeUpdates().get(attributeId);
			    		    if(attributeUpdate == null) {
			    		        selfDefined = attributeId.startsWith("ca.");
			    		    } else {
			    		        selfDefined = attributeUpdate.isSelfDefined();
			    		    }
			    			
			    		} else {
			    			selfDefined = true;
			    		}
			    		if(selfDefined) {
			    			String name;
			    			// The self-defined attribute's name comes from the embedded attribute
			    			// when present, otherwise from the link title.
			    			if(attribute.getAttribute().isValueSet()) {
			    			    name = attribute.getAttribute().getValue().getName();
			    			} else {
			    			    name = JAXButil.toString(attribute.getAttribute().getTitle());
			    			}
			    			
			    			if(attributeUpdate != null) {
			    			    //edit
			    				attributeUpdate.setName(name);

			    				// For an existing self-defined attribute, the request's values are
			    				// appended to its unrestricted values.
			    				attributeUpdate.getUnrestrictedAttributeValues().addAll(attribute.getValues());
			    			} else {
			    			    attributeUpdate = builder.addSelfDefinedCustomAttribute(name, attribute.getValues());
			    			}
			    			
			    		} else {
			    			if(attributeUpdate == null) {
			    			    // A defined attribute not yet on the builder is added by id; if
			    			    // the builder returns null, the value is skipped.
			    			    attributeUpdate = builder.addCustomAttribute(attributeId);
			    			} 
			    			if(attributeUpdate != null) {
			    			    // Check the attribute update permission
			    			    if(!attributeUpdate.isEditable(iUser.getUid())) {
			    			    	if(accessedForbidAttributes.contains(attributeUpdate)){
			    			    		if(response.getHeaders().containsKey("Warning")){
			    			    			// An existing "Warning" header is assumed to be a
			    			    			// RestWarning, so all skipped attributes collect into
			    			    			// one header value.
			    			    			RestWarning rwList = (RestWarning) response.getHeaders().get("Warning");
			    			    			rwList.addWarning(new RestWarning.WarningEntry(299,"Current user has no access to custom attribute: " + attributeUpdate.getName() + ", update on this attribute will be skipped." ,System.currentTimeMillis()));
			    			    		}else{
			    			    			RestWarning rwList=new RestWarning();
			    			    			rwList.addWarning(new RestWarning.WarningEntry(299, "Current user has no access to custom attribute: " + attributeUpdate.getName() + ", update on this attribute will be skipped.",System.currentTimeMillis()));
			    			    			response.getHeaders().put("Warning",rwList);			    			    			
			    			    		}
			    			    		LOGGER.warn("Current user has no access to custom attribute: " + attributeUpdate.getName() + ", update on this attribute will be skipped.");
			    			    		continue;
				    				
				    			}else{
				    				throw new RAMRestException("Current user has no access to custom attribute: " + attributeUpdate.getName() + ".");
				    			}
			    	    }
			    			
			    	    // For multi-select, each requested name maps to the first allowed node
			    	    // with that exact name, and unmatched names are dropped. Allowed {Red,
			    	    // Blue} with request ["Blue", "Pink"] sets only [Blue]; an empty request
			    	    // clears the selection.
			    	    if(attributeUpdate.isRestrictedValues()) {
			    	        NodeDescriptor[] validValues = attributeUpdate.getRestrictedValidAttributeValues();
			    		    if(attributeUpdate.isManySelect()) {
			    		    	List<NodeDescriptor> values = new ArrayList<NodeDescriptor>();
                                for(String settingName : attribute.getValues()) {

                                    for(NodeDescriptor valid : validValues) {
                                        if(settingName.equals(valid.getName())) {
                                            values.add(valid);
                                            break;
                                        }
                                    }
                                }
                                attributeUpdate.setRestrictedAttributeValues(values.toArray(new NodeDescriptor[values.size()]));
			    		    } else {
			    		        // For single-select, only the first requested value is considered.
			    		        // A name matching no allowed node, or an empty list, leaves the
			    		        // attribute unchanged.
			    		        if(!attribute.getValues().isEmpty()) {
			    		            NodeDescriptor value = null;
			    		            String settingName = attribute.getValues().get(0);
	                                for(NodeDescriptor valid : validValues) {
	                                    if(settingName.equals(valid.getName())) {
	                                        value = valid;
	                                        break;
	                                    }
	                                }
	                                if(value != null) {
	                                    attributeUpdate.setRestrictedAttributeValue(value);
	                                }
	                                
			    		        }
			    		    }
	    				} else if(attribute.getValues() != null){
	    				    // Unrestricted values are appended to the attribute's existing
	    				    // unrestricted list.
	    				    attributeUpdate.getUnrestrictedAttributeValues().addAll(attribute.getValues());
	    				}
    			    }
		    	}
			    	}
			    }finally{
			    	// The remembered non-editable set is local to this call and is emptied on
			    	// every exit path, including when the permission exception is thrown.
			    	accessedForbidAttributes.clear();
			    }
			}

	        if(propOpts.shouldLoadArtifacts()) {
	        	// When creating, the existing list stays an immutable empty list, so nothing is
	        	// removed and the lost-detail lookup below never matches.
	        	List<Link<Artifact>> existingArtifacts = Collections.emptyList();
	        	if(iAssetToUpdate != null) {
	        		final IAsset iAsset = iAssetToUpdate;
					iAsset.getManifestAccessor().getArtifactAdapter();
					// Existing artifacts are read from the stored manifest with full artifact
					// options, using the request asset's base.
					existingArtifacts = JAXBRichLinksUtil.getArtifactLinks(iAsset.getManifestAccessor().getManifest(), ArtifactPropOptions.FULL, asset.getBase());
				}
				// delete any artifactRef which isn't in the new list
				if(existingArtifacts != null) {			
    	            // An existing artifact survives only if the request holds an equal link whose
    	            // embedded artifact has the same type. Otherwise it is removed from the
    	            // builder by path and name; for example, a stored file replaced by a folder
    	            // under the same link is removed first and then re-added as a folder.
    	            for(Link<Artifact> linkArtifact : existingArtifacts) {
    	        		boolean found = false;

	        			for(Link<Artifact> artifact : asset.getArtifacts()) {
	        				if(!linkArtifact.equals(artifact)) {
	        					continue;
	        				}
	        				Artifact a1 = linkArtifact.getValue();
	        				Artifact a2 = artifact.getValue();
	        				if(a2 != null && a2.getType().equals(a1.getType())) {
	        					found=true;
	        					break;
	        				}
    	            	}
	        			if(!found) {
		    	            String path = getArtifactPath(linkArtifact.getValue());
		    	            final com.ibm.ram.defaultprofile.Artifact artifact = builder.getArtifact(path, linkArtifact.getValue().getName());
		    	            
		    	            if(artifact != null) {
		    	            	builder.removeArtifact(artifact);
		    	            }        			
	        			}
				}
			}
            
			if(!asset.getArtifacts().isEmpty()) {    				
				for(Link<Artifact> artifactRef : asset.getArtifacts()) {
					Artifact detail = artifactRef.getValue();
					// check to see if the detail has been lost in conversion
					if(detail == null && existingArtifacts.contains(artifactRef)) {
						Link<Artifact> existing = existingArtifacts.get(existingArtifacts.indexOf(artifactRef));
						detail = existing.getValue();
					}
					if(detail == null) {
						LOGGER.error("Failed to find detail resource for " + artifactRef);
						continue;
					}
                    String artifactPath = getArtifactPath(detail);							
                    // A folder entry only ensures the folder path exists.
                    if (detail.getType() == ArtifactType.FOLDER) {
                        builder.addArtifactFolder(artifactPath);
					} else if(detail.getType() == ArtifactType.URL) {

			            // A URL artifact is created under its folder when absent. An existing one
			            // without a reference is removed and recreated. Otherwise its reference
			            // value and label are rewritten only when they differ from the request.
			            final com.ibm.ram.defaultprofile.Artifact existingUrlArtifact = builder.getArtifact(artifactPath,detail.getName());
						if(existingUrlArtifact == null) {
			                final com.ibm.ram.defaultprofile.Artifact parent = builder.addArtifactFolder(artifactPath);
			                final com.ibm.ram.defaultprofile.Artifact newArtifact = builder.addArtifactUrl(parent, detail.getName(), detail.getReference().getValue());
                            
                            builder.setLabel(detail.getLabel(), newArtifact);
                            continue;
			            }
						final Reference reference = existingUrlArtifact.getReference();
						if(reference == null) {
						    builder.removeArtifact(existingUrlArtifact);
                            final com.ibm.ram.defaultprofile.Artifact parent = builder.addArtifactFolder(artifactPath);
                            final com.ibm.ram.defaultprofile.Artifact newArtifact = builder.addArtifactUrl(parent, detail.getName(), detail.getReference().getValue());
						    
						    builder.setLabel(detail.getLabel(), newArtifact);
                            continue;
						}
						if(!UtilitiesCommon.objectsEqual(reference.getValue(), detail.getReference().getValue())) {
							reference.setValue(detail.getReference().getValue());
						}
						
                        if(!UtilitiesCommon.objectsEqual(builder.getLabel(existingUrlArtifact), detail.getLabel())) {
                            builder.setLabel(detail.getLabel(), existingUrlArtifact);
                        }
					}else{ // File
                        // A new file goes under its folder, with a last-modified time taken from
                        // the artifact, else from the asset, else from the repository's current
                        // time. An unknown size is passed as -1. The reference is copied when
                        // supplied, with its kind and description only when present.
                        com.ibm.ram.defaultprofile.Artifact existingFileArtifact = builder.getArtifact(artifactPath, detail.getName());
						if(existingFileArtifact == null) {
				            final com.ibm.ram.defaultprofile.Artifact parent = builder.addArtifactFolder(artifactPath);
				            
				            final Timestamp lastModified;
				            if (detail.getLastModified()!=null){
				                lastModified = new Timestamp(JAXButil.getDate(detail.getLastModified()).getTime());
				            } else if (asset.getLastModified()!=null){
				                lastModified = new Timestamp(JAXButil.getDate(asset.getLastModified()).getTime());
				            } else {
				                lastModified = new Timestamp(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime());
				            }
				            
				            final com.ibm.ram.defaultprofile.Artifact newArtifact = builder.addArtifact(parent, detail.getName(), detail.getDescription(),detail.getSize() == null ? -1 : detail.getSize(), lastModified);

                            builder.setLabel(detail.getLabel(), newArtifact);

				            if(detail.getReference() != null) {
    				            final Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
    				            ref.setValue(detail.getReference().getValue());

    						    if(detail.getReference().getKind() != null) {
    				                ref.setReferenceKind(DefaultprofileFactory.eINSTANCE.createReferenceKind());
    				                ref.getReferenceKind().setName(detail.getReference().getKind());
    						    }
    				            if(detail.getReference().getDescription() != null) {
    				                ref.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
    				                ref.getDescription().setValue(detail.getReference().getDescription());
    				            }
				                newArtifact.setReference(ref);
				            }
				            continue;
				        }
				        
				        // For an existing file, a supplied reference replaces the stored one
				        // outright. Without one, the stored reference is left alone, and the label
				        // is always set from the request.
				        if(detail.getReference() != null) {
	                        final Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
	                        ref.setValue(detail.getReference().getValue());

                            if(detail.getReference().getKind() != null) {
                                ref.setReferenceKind(DefaultprofileFactory.eINSTANCE.createReferenceKind());
                                ref.getReferenceKind().setName(detail.getReference().getKind());
                            }
                            if(detail.getReference().getDescription() != null) {
                                ref.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
                                ref.getDescription().setValue(detail.getReference().getDescription());
                            }
                            existingFileArtifact.setReference(ref);				            
				        }
						builder.setLabel(detail.getLabel(), existingFileArtifact);
                    }
				}
			}
	        }

	        // Related assets are rebuilt from scratch, so relationships absent from the request
	        // are dropped.
	        if(propOpts.shouldLoadRelationships()) {
	            builder.getRelatedAssets().clear();
	            
	            if(asset.getRelationships() != null) {
	            	for(RelationshipLink relLink : asset.getRelationships()) {
	            		RelatedAsset relatedAsset = relLink.getRelationship();
	            		if(relatedAsset != null) {
	            		    if(UtilitiesCommon.isEmptyString(relatedAsset.getAssetName())) {
	            		        try {
	            		            // An empty related-asset name is filled by looking the asset
	            		            // up as the "ram.repositoryprocess" user. If the asset is not
	            		            // found, the warning is logged and the empty name is kept.
	            		            IAssetInformation relatedAssetInformation = AssetManager.getInstance().getAssetInformation(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), //TODO Are we ok using the repositoryprocess user here?
	            		                                                                                                       relatedAsset.getAssetId().getGUID(), 
	            		                                                                                                       relatedAsset.getAssetId().getVersion(),
	            		                                                                                                       false);
                                    relatedAsset.setAssetName(relatedAssetInformation.getName());
                                } catch (IRepositoryAccess.AssetNotFoundException e) {
                                    LOGGER.warn("Unable to find related asset", e);
                                }
	            		    }
	            			// The relationship type is the first content item of the link title,
	            			// so every relationship link must carry a title.
	            			builder.addRelatedAsset(relatedAsset.getAssetName(), relatedAsset.getAssetId().getGUID(), relatedAsset.getAssetId().getVersion(), relLink.getTitle().getContent().get(0));
                        }
	                }
	            }
	        }
			} catch(URISyntaxException e) {
				// URI syntax problems from category or attribute resolution surface as
				// RAMRestException with the same message.
				throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	
		return builder;
	}
	
    /**
     * Follows the same steps as the response-taking overload except for attributes: every existing
     * custom attribute is removed regardless of edit permission, and no permission check is made
     * when attributes are re-added.
     */
    public static ManifestBuilder getNewManifestBuilder(Asset asset, IUser iUser, IAsset iAssetToUpdate, DeltaAssetFileBuilder dab, AssetPropOptions propOpts) throws RAMRestException {
        
        IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance();
        final ResourceSet rSet =  repoAccess.getResourceSet();
        ManifestBuilder builder = null;     
    
        final LifecycleManager lManager=new LifecycleManager();     
        final User user=getUser(iUser, RestUtils.getServerBaseURL());
        try {
            CommunityInformation community = null;
            if (asset.getCommunity()!=null){
                community = JAXButil.getCommonCommunity(lManager.getCommunity(asset.getCommunity(), user));
            }
            if (iAssetToUpdate!= null){
                final IAsset iAsset = iAssetToUpdate;
                builder = iAsset.getManifestBuilder(0);
                if (community !=null){
                    builder.setCommunity(community);
                }
                initManifestBuilder(builder, iAsset, iUser,dab);
            } else {
                builder = new ManifestBuilder(rSet,true, community);
                initManifestBuilder(builder, null, iUser,dab);
            }

            // initialize the builder attributes/classifications
            builder.manageDetails();

            if (asset.getId()!= null){
                if (asset.getId().getGUID()!=null){
                    builder.setId(asset.getId().getGUID());
                }
                if (asset.getId().getVersion()!=null){
                    builder.setVersion(asset.getId().getVersion());
                }
            }
            builder.setRevisionCount(asset.getRevisionCount());
            if(propOpts.shouldLoadTitle() && asset.getTitle() != null) {
                builder.setName(JAXButil.toString(asset.getTitle()));
            }
            if( asset.getId() != null) {
                builder.setVersion(asset.getId().getVersion());
            }
            if(propOpts.shouldLoadCommunity() && asset.getCommunity() != null) {
                builder.setCommunity(JAXButil.getCommonCommunity(lManager.getCommunity(asset.getCommunity(), user)));
            }
            if(propOpts.shouldLoadType() && asset.getType() != null) {
                builder.setAssetTypeLocalized(JAXBLinksUtil.getAssetTypeIdentifier(asset.getType().getHref()));
            }
            if(propOpts.shouldLoadSubject() && asset.getSubject() != null) {
                builder.setShortDescription(JAXButil.toString(asset.getSubject()));
            }
            if(propOpts.shouldLoadDescription() && asset.getDescription() != null) {
                builder.setDescription(JAXButil.toString(asset.getDescription()));
            }
            if(propOpts.shouldLoadState() && asset.getState() != null) {
                builder.setState(JAXButil.toString(asset.getState().getTitle()));
            }
            
            if(propOpts.shouldLoadCategories()) {               //TODO check
                //other classification schemas need to be cleared....
            
                final List<NodeDescriptor> classificationNodes = new ArrayList<NodeDescriptor>();
                final List<URI> classificationURIs = new ArrayList<URI>();
                
                if(asset.getCategories() != null) {
                    for(Link<com.ibm.ram.internal.jaxb.Category> category : asset.getCategories()) {
                        String identifier = JAXBLinksUtil.getCategoryIdentifier(category.getHref());
                        final NodeDescriptor curNode = (NodeDescriptor) builder.getManifestResourceSet().getEObject(Utilities.createClassificationSchemaURI(identifier, rSet),true);
                        if(curNode != null) {
                            classificationNodes.add(curNode);
                        }
                        ClassificationSchema schema = null;
    
                        EObject tempNode = curNode;
                        while( tempNode!=null){
                            if (tempNode instanceof ClassificationSchema){
                                schema = (ClassificationSchema) tempNode;
                                break;
                            }
                            tempNode = tempNode.eContainer();
                        }
                        
                        if(schema != null) {
                            URI schemaURI = EcoreUtil.getURI(schema);
                            if(!classificationURIs.contains(schemaURI)) {
                                classificationURIs.add(schemaURI);
                            }
                        }
                    }
                }
                
                for(ManifestBuilder.ClassificationUpdate classification : builder.getClassificationUpdates().values()) {
                    classification.unsetSchema();
                }
                for(NodeDescriptor curNode : classificationNodes) {
                    if(builder.getClassificationInfo(curNode) == null) {
                        logMissingClassificationError(builder, curNode);
                        continue;
                    }
                    builder.addNodeDescriptorToManifest(curNode);
                }
            }
            if(propOpts.shouldLoadAttributes()) {               

                // Every current attribute is removed first, so the request's attribute list
                // becomes the complete set.
                for(ManifestBuilder.CustomAttributeUpdate attribute : builder.getCustomAttributeUpdates().values()) {
                        attribute.removeAttribute();
                }
                
                for(final AttributeValue attribute : asset.getAttributeValues()) {
                    // TODO undo the unlinked
                    if(attribute.getAttribute() == null) {
                        continue;
                    }
                    String attributeId = null;
                    boolean selfDefined = false;
                    ManifestBuilder.CustomAttributeUpdate attributeUpdate = null;
                    if(attribute.getAttribute().getHref() != null) {
                        //need to convert the attribute id from its jaxb representation to the URI format.
                        attributeId = Utilities.createClassificationSchemaURIString(JAXBLinksUtil.getAttributeIdentifier(attribute.getAttribute().getHref()),rSet);
                        attributeUpdate = builder.getCustomAttributeUpdates().get(attributeId);
                        if(attributeUpdate == null) {
                            selfDefined = attributeId.startsWith("ca.");
                        } else {
                            selfDefined = attributeUpdate.isSelfDefined();
                        }
                        
                    } else {
                        selfDefined = true;
                    }
                    if(selfDefined) {
                        String name;
                        if(attribute.getAttribute().isValueSet()) {
                            name = attribute.getAttribute().getValue().getName();
                        } else {
                            name = JAXButil.toString(attribute.getAttribute().getTitle());
                        }
                        
                        if(attributeUpdate != null) {
                            //edit
                            attributeUpdate.setName(name);

                            attributeUpdate.getUnrestrictedAttributeValues().addAll(attribute.getValues());
                        } else {
                            attributeUpdate = builder.addSelfDefinedCustomAttribute(name, attribute.getValues());
                        }
                        
                    } else {
                        if(attributeUpdate == null) {
                            // As in the other overload, a null result from addCustomAttribute
                            // skips the value without error.
                            attributeUpdate = builder.addCustomAttribute(attributeId);
                        } 
                        if(attributeUpdate != null) {
                            if(attributeUpdate.isRestrictedValues()) {
                                NodeDescriptor[] validValues = attributeUpdate.getRestrictedValidAttributeValues();
                                if(attributeUpdate.isManySelect()) {
                                    List<NodeDescriptor> values = new ArrayList<NodeDescriptor>();
                                    for(String settingName : attribute.getValues()) {

                                        for(NodeDescriptor valid : validValues) {
                                            if(settingName.equals(valid.getName())) {
                                                values.add(valid);
                                                break;
                                            }
                                        }
                                    }
                                    attributeUpdate.setRestrictedAttributeValues(values.toArray(new NodeDescriptor[values.size()]));
                                } else {
                                    if(!attribute.getValues().isEmpty()) {
                                        NodeDescriptor value = null;
                                        String settingName = attribute.getValues().get(0);
                                        for(NodeDescriptor valid : validValues) {
                                            if(settingName.equals(valid.getName())) {
                                                value = valid;
                                                break;
                                            }
                                        }
                                        if(value != null) {
                                            attributeUpdate.setRestrictedAttributeValue(value);
                                        }
                                        
                                    }
                                }
                            } else if(attribute.getValues() != null){
                                attributeUpdate.getUnrestrictedAttributeValues().addAll(attribute.getValues());
                            }
                        }
                    }
                }
            }

            if(propOpts.shouldLoadArtifacts()) {
                // Artifact reconciliation is the same as in the response-taking overload: remove
                // what the request drops, then add or update what it lists.
                List<Link<Artifact>> existingArtifacts = Collections.emptyList();
                if(iAssetToUpdate != null) {
                    final IAsset iAsset = iAssetToUpdate;
                    iAsset.getManifestAccessor().getArtifactAdapter();
                    existingArtifacts = JAXBRichLinksUtil.getArtifactLinks(iAsset.getManifestAccessor().getManifest(), ArtifactPropOptions.FULL, asset.getBase());
                }
                // delete any artifactRef which isn't in the new list
                if(existingArtifacts != null) {         
                    for(Link<Artifact> linkArtifact : existingArtifacts) {
                        boolean found = false;

                        for(Link<Artifact> artifact : asset.getArtifacts()) {
                            if(!linkArtifact.equals(artifact)) {
                                continue;
                            }
                            Artifact a1 = linkArtifact.getValue();
                            Artifact a2 = artifact.getValue();
                            if(a2 != null && a2.getType().equals(a1.getType())) {
                                found=true;
                                break;
                            }
                        }
                        if(!found) {
                            String path = getArtifactPath(linkArtifact.getValue());
                            final com.ibm.ram.defaultprofile.Artifact artifact = builder.getArtifact(path, linkArtifact.getValue().getName());
                            
                            if(artifact != null) {
                                builder.removeArtifact(artifact);
                            }        
                        }
                }
            }
            
            if(!asset.getArtifacts().isEmpty()) {                   
                for(Link<Artifact> artifactRef : asset.getArtifacts()) {
                    Artifact detail = artifactRef.getValue();
                    // check to see if the detail has been lost in conversion
                    if(detail == null && existingArtifacts.contains(artifactRef)) {
                        Link<Artifact> existing = existingArtifacts.get(existingArtifacts.indexOf(artifactRef));
                        detail = existing.getValue();
                    }
                    if(detail == null) {
                        LOGGER.error("Failed to find detail resource for " + artifactRef);
                        continue;
                    }
                    String artifactPath = getArtifactPath(detail);                          
                    if (detail.getType() == ArtifactType.FOLDER) {
                        builder.addArtifactFolder(artifactPath);
                    } else if(detail.getType() == ArtifactType.URL) {

                        final com.ibm.ram.defaultprofile.Artifact existingUrlArtifact = builder.getArtifact(artifactPath,detail.getName());
                        if(existingUrlArtifact == null) {
                            final com.ibm.ram.defaultprofile.Artifact parent = builder.addArtifactFolder(artifactPath);
                            final com.ibm.ram.defaultprofile.Artifact newArtifact = builder.addArtifactUrl(parent, detail.getName(), detail.getReference().getValue());
                            
                            builder.setLabel(detail.getLabel(), newArtifact);
                            continue;
                        }
                        final Reference reference = existingUrlArtifact.getReference();
                        if(reference == null) {
                            builder.removeArtifact(existingUrlArtifact);
                            final com.ibm.ram.defaultprofile.Artifact parent = builder.addArtifactFolder(artifactPath);
                            final com.ibm.ram.defaultprofile.Artifact newArtifact = builder.addArtifactUrl(parent, detail.getName(), detail.getReference().getValue());
                            
                            builder.setLabel(detail.getLabel(), newArtifact);
                            continue;
                        }
                        if(!UtilitiesCommon.objectsEqual(reference.getValue(), detail.getReference().getValue())) {
                            reference.setValue(detail.getReference().getValue());
                        }
                        
                        if(!UtilitiesCommon.objectsEqual(builder.getLabel(existingUrlArtifact), detail.getLabel())) {
                            builder.setLabel(detail.getLabel(), existingUrlArtifact);
                        }
                    }else{ // File
                        com.ibm.ram.defaultprofile.Artifact existingFileArtifact = builder.getArtifact(artifactPath, detail.getName());
                        if(existingFileArtifact == null) {
                            final com.ibm.ram.defaultprofile.Artifact parent = builder.addArtifactFolder(artifactPath);
                            
                            final Timestamp lastModified;
                            if (detail.getLastModified()!=null){
                                lastModified = new Timestamp(JAXButil.getDate(detail.getLastModified()).getTime());
                            } else if (asset.getLastModified()!=null){
                                lastModified = new Timestamp(JAXButil.getDate(asset.getLastModified()).getTime());
                            } else {
                                lastModified = new Timestamp(IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime());
                            }
                            
                            final com.ibm.ram.defaultprofile.Artifact newArtifact = builder.addArtifact(parent, detail.getName(), detail.getDescription(),detail.getSize() == null ? -1 : detail.getSize(), lastModified);

                            builder.setLabel(detail.getLabel(), newArtifact);

                            if(detail.getReference() != null) {
                                final Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
                                ref.setValue(detail.getReference().getValue());

                                if(detail.getReference().getKind() != null) {
                                    ref.setReferenceKind(DefaultprofileFactory.eINSTANCE.createReferenceKind());
                                    ref.getReferenceKind().setName(detail.getReference().getKind());
                                }
                                if(detail.getReference().getDescription() != null) {
                                    ref.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
                                    ref.getDescription().setValue(detail.getReference().getDescription());
                                }
                                newArtifact.setReference(ref);
                            }
                            continue;
                        }
                        
                        if(detail.getReference() != null) {
                            final Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
                            ref.setValue(detail.getReference().getValue());

                            if(detail.getReference().getKind() != null) {
                                ref.setReferenceKind(DefaultprofileFactory.eINSTANCE.createReferenceKind());
                                ref.getReferenceKind().setName(detail.getReference().getKind());
                            }
                            if(detail.getReference().getDescription() != null) {
                                ref.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
                                ref.getDescription().setValue(detail.getReference().getDescription());
                            }
                            existingFileArtifact.setReference(ref);                     
                        }
                        builder.setLabel(detail.getLabel(), existingFileArtifact);
                    }
                }
            }
            }

            if(propOpts.shouldLoadRelationships()) {
                // Relationship handling matches the other overload, including the name lookup as
                // the repository process user.
                builder.getRelatedAssets().clear();
                
                if(asset.getRelationships() != null) {
                    for(RelationshipLink relLink : asset.getRelationships()) {
                        RelatedAsset relatedAsset = relLink.getRelationship();
                        if(relatedAsset != null) {
                            if(UtilitiesCommon.isEmptyString(relatedAsset.getAssetName())) {
                                try {
                                    IAssetInformation relatedAssetInformation = AssetManager.getInstance().getAssetInformation(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), //TODO Are we ok using the repositoryprocess user here?
                                                                                                                               relatedAsset.getAssetId().getGUID(), 
                                                                                                                               relatedAsset.getAssetId().getVersion(),
                                                                                                                               false);
                                    relatedAsset.setAssetName(relatedAssetInformation.getName());
                                } catch (IRepositoryAccess.AssetNotFoundException e) {
                                    LOGGER.warn("Unable to find related asset", e);
                                }
                            }
                            builder.addRelatedAsset(relatedAsset.getAssetName(), relatedAsset.getAssetId().getGUID(), relatedAsset.getAssetId().getVersion(), relLink.getTitle().getContent().get(0));
                        }
                    }
                }
            }
            } catch(URISyntaxException e) {
                throw new RAMRestException(e.getLocalizedMessage(), e);
        }
    
        return builder;
    }
	
    /**
     * Work out the artifact's path
     * @param artifact the remote artifact
     * @return String the full path for the artifact
     */
    private static String getArtifactPath(Artifact artifact) {
        // Normalizes paths to start with "/": an empty path gives "/", "docs" gives "/docs", and
        // "/docs" is unchanged.
        String path = artifact.getPath();
        if (UtilitiesCommon.isEmptyString(path)) {
            path = "/";
        } else if(!path.startsWith("/")) {
            path = "/" + path;
        }
        return path;
    }
    
    /**
     * Log an error if the schema could not be retrieved
     * @param builder the builder
     * @param curNode the node for the schema
     */
    private static void logMissingClassificationError(ManifestBuilder builder, NodeDescriptor curNode) {
        // log an error about the invalid schema
        try {
            // Climbs to the root node, whose schema names the warning. Failure to resolve the
            // asset type is ignored so the raw type URI is printed instead, and any other failure
            // is reduced to a one-line warning so the update can go on.
            NodeDescriptor parent = curNode;
            while(parent.getGeneral() != null) { 
                parent = parent.getGeneral();
            }
            final ClassificationSchema schema = parent.getClassificationSchema();
            
            com.ibm.ram.repository.sdo.AssetType assetType = null;
            try {
                assetType = AssetTypeManager.getInstance().getAssetType(builder.getAssetTypeLocalized());
            } catch (IRepositoryAccess.AssetTypeNotFoundException e) {
            }
            LOGGER.warn("Category schema: " + (schema == null ? curNode.getName() : schema.getName()) + " not found or not permitted for asset: " + builder.getName() +
                    " of type: " + (assetType == null ? builder.getAssetTypeURI() : assetType.getName()));
        } catch(Exception e) {
            LOGGER.warn("Invalid schema added to asset: " + e.getMessage());
        }
    }
	
	/**
	 * Both initialization calls keep current selections. The validation manager is installed last,
	 * and its presence later tells addCategorizationLinks and addCustomAttributeLinks that this
	 * builder is already initialized.
	 */
	private static void initManifestBuilder(ManifestBuilder manifestBuilder, IAsset asset, IUser iuser, DeltaAssetFileBuilder dab) {
		// initialize the custom attributes, but leave any selected in place
		manifestBuilder.initializeCustomAttributes(true,Collections.emptyList(),false);
		
		// initialize the classification schemas, but leave any selected in place
		manifestBuilder.initializeClassifications(true,Collections.emptyList(),false);
	
		manifestBuilder.setValidationManager(new RepositoryValidationManager(iuser, asset,dab));
	}
	
	/**
	 * Turn an REST User record into an SPI user
	 * @param user the JAXB user record
	 * @return IUser the internal IUser
	 */
	public static IUser getIUser(User user) {
		// Requires a session handler with a current user. When the JAXB user is the current user,
		// the session's own IUser is returned without a lookup; otherwise it is looked up by
		// identifier.
		IUser currentUser = RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser();
		if(currentUser.getUid().equals(user.getIdentifier())) {
			return currentUser;
		}
 		return com.ibm.ram.repository.security.SecurityManager.getManager().getUser(user.getIdentifier());
	}
	
	/**
	 * Turn an REST User reference into an SPI user
	 * @param userRef the user reference
	 * @return IUser the internal IUser
	 */
	public static IUser getIUser(ResourceRef userRef) {
	    // The user identifier is parsed out of the reference's resource URL before the
	    // current-user shortcut is tried.
	    final String id = JAXBLinksUtil.getUserIdentifier(userRef.getResource());
		IUser currentUser = RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser();
		if(currentUser.getUid().equals(id)) {
			return currentUser;
		}
 		return com.ibm.ram.repository.security.SecurityManager.getManager().getUser(id);
	}

	/**
	 * Turn an REST User record link into an SPI user
	 * @param user the JAXB user record link
	 * @return IUser the internal IUser
	 */
	public static IUser getIUser(Link<User> user) {
		// Prefers the embedded user record; otherwise the identifier is parsed from the link's
		// href and the same current-user shortcut applies.
		if(user.getValue() != null) {
			return getIUser(user.getValue());
		}
		IUser currentUser = RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser();
	    final String id = JAXBLinksUtil.getUserIdentifier(user.getHref());
		if(currentUser.getUid().equals(id)) {
			return currentUser;
		}
 		return com.ibm.ram.repository.security.SecurityManager.getManager().getUser(id);
	}
	 
	
    public static IUserInformation getUserInformation(User user) {
        // Resolves user information from the JAXB user through the security manager.
        return com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(user);
    }

	
	/**
	 * Turn a policy governor extension into the JAXB representation
	 * @param governor the asset governor
	 * @param baseURL the baseURL
	 * @param locale the locale for translations
	 * @param loadOptions the information to load
	 */
	public static PolicyGovernor getPolicyGovernor(com.ibm.ram.extension.PolicyGovernor governor, String baseURL, Locale locale, GovernorPropOptions loadOptions) {
		// Returns null for a null governor and falls back to the default locale. The id comes from
		// the extension registry and doubles as the identifier. Each asset policy is converted
		// with this governor passed in, so a policy id already present in its list is reused
		// rather than rebuilt.
		if(governor == null) {
			return null;
		}
		if(locale == null) {
			locale = Locale.getDefault();
		}
		PolicyGovernor ret = new PolicyGovernor();
		
		int id=PolicyGovernorAccessor.getExtensionID(governor);
		ret.setDbid(id);
		ret.setBase(baseURL);
		ret.setIdentifier(Integer.toString(id));
			
		if(loadOptions.shouldLoadName()) {
			ret.setName(governor.getName(locale));
		}
		if(loadOptions.shouldLoadDescription()) {
			ret.setDescription(governor.getDescription(locale));
		}
		if(loadOptions.shouldLoadClassName()) {
			ret.setClassName(governor.getClass().getName());
		}

		loadOptions.shouldLoadModified();
		final Link<PolicyGovernor> govRef = JAXBLinksUtil.getLink(ret);
		ret.setHref(govRef.getHref());
			
		if(loadOptions.shouldLoadPolicies()) {
			for(AssetPolicy apolicy : governor.getAssetPolicies()) {
				// The policy's own href is set from its link before the link is added to the
				// governor's list.
				Policy jaxPolicy = getPolicy(ret, apolicy, baseURL, locale, loadOptions.getPolicyPropOptions());
				final Link<Policy> policyRef = JAXBLinksUtil.getLink(jaxPolicy);
				jaxPolicy.setHref(policyRef.getHref());
				ret.getPolicies().add(policyRef);
			}
		}
		return ret;
	}

    /**
     * Turn a policy extension into the JAXB representation
     * @param policyGovernor the policy governor to recursively add the policy to
     * @param policy the policy to add
     * @param baseURL the baseURL
     * @param locale the locale for translations
     * @param loadOptions the information to load
     */
	public static Policy getPolicy(PolicyGovernor policyGovernor, com.ibm.ram.policy.Policy policy, String baseURL, Locale locale, PolicyPropOptions loadOptions) {
		// Public entry point; it always runs the reuse check against the governor's existing
		// policies.
		return getPolicy(policyGovernor, policy, baseURL, locale, loadOptions, false);
	}
	
	/**
	 * Turn a policy extension into the JAXB representation
	 * @param policyGovernor the policy governor to recursively add the policy to
	 * @param policy the policy to add
	 * @param baseURL the baseURL
	 * @param locale the locale for translations
	 * @param loadOptions the information to load
	 * @param skipCheck if already have added the policy
	 */
	private static Policy getPolicy(PolicyGovernor policyGovernor, com.ibm.ram.policy.Policy policy, String baseURL, Locale locale, PolicyPropOptions loadOptions, boolean skipCheck) {
		// Returns null when either the governor or the policy is null.
		if(policyGovernor == null || policy == null) {
			return null;
		}

		if(!skipCheck) {
			// reuse a policy already loaded on the governor
			for(Link<Policy> policyRef : policyGovernor.getPolicies()) {
				String id = JAXBLinksUtil.getPolicyIdentifier(policyRef.getHref());
					
				// A policy is reused only when the id in an existing link's href matches and that
				// link already carries a value.
				if(policy.getID().equals(id) && policyRef.isValueSet()) {
					return policyRef.getValue();
				}
			}
		}

		if(locale == null) {
			locale = Locale.getDefault();
		}
		Policy ret = new Policy();

		ret.setIdentifier(policy.getID());
		ret.setBase(baseURL);
		if(loadOptions.shouldLoadName()) {
			ret.setName(policy.getName(locale));
		}
		if(loadOptions.shouldLoadDescription()) {
			ret.setDescription(policy.getDescription(locale));
		}
		loadOptions.shouldLoadModified();
		final Link<PolicyGovernor> govRef = JAXBLinksUtil.getLink(policyGovernor);
		ret.setGovernor(govRef);
		// The governor link is set before the policy's own href is computed.
		ret.setHref(JAXBLinksUtil.getLink(ret).getHref());

		if(loadOptions.shouldLoadCustomReturnCodes()) {
			com.ibm.ram.policy.Policy.CustomReturnCode[] crc = null;
			try {
				// A failure while reading custom return codes is logged and leaves the list empty.
				crc = policy.getCustomReturnCodes(locale);
			} catch (Exception e) {
			    LOGGER.error("Error fetching policy custom return codes: ", e);
			}
			if(crc != null) {
				for(int i = 0; i < crc.length; i++) {
					CustomReturnCode customReturnCode = new CustomReturnCode();
					customReturnCode.setIdentifier(crc[i].getID());
					customReturnCode.setDescription(crc[i].getDescription());
					ret.getCustomReturnCodes().add(customReturnCode);
				}
			}
		}

		if(loadOptions.shouldLoadConfigurationDetails()) {
			ConfigurationDetails[] details = null;
			try {
				// A failure while reading configuration details is logged and leaves the list
				// empty.
				details = policy.getConfigurationDetails(locale);
			} catch (Exception e) {
			    LOGGER.error("Error fetching policy configuration details: ", e);
			}
			if(details != null) {
				for(ConfigurationDetails cdetails : details){
					ConfigurationDetail detail = new ConfigurationDetail();
					
					detail.setDescription(cdetails.getDescription());
					detail.setKey(cdetails.getKey());
					detail.setLabel(cdetails.getLabel());
					// multiple default values would be separated out
					String defaultValue = cdetails.getDefaultValue();
					// Multiple defaults are packed into one string separated by ";", so "a;b"
					// gives default values ["a", "b"], and a string without ";" gives a single
					// default.
					String[] defaultValues = defaultValue.split(";");
					detail.getDefaultValues().addAll(Arrays.asList(defaultValues));
					if(cdetails.isPassword()) {
						detail.setPassword(true);
					}
					
					// if there are options, set them
					if(cdetails instanceof SelectBoxConfigurationDetails) {
						final SelectBoxConfigurationDetails selectBoxDetails = (SelectBoxConfigurationDetails)cdetails;
						final String[] names = selectBoxDetails.getSelectBoxLabels();
						final String[] values = selectBoxDetails.getSelectBoxValues();
						
						// Labels and values are parallel arrays indexed together, so the values
						// array must be at least as long as the labels array.
						for(int j = 0; j < names.length; j++) {
							final Option option = new Option();
							option.setName(names[j]);
							option.setValue(values[j]);
							detail.getOptions().add(option);
						}
						detail.setType(ConfigurationDetailType.COMBOBOX);
					} else if(cdetails instanceof MultiValuesConfigurationDetails) {
						final MultiValuesConfigurationDetails multiValuesDetails = (MultiValuesConfigurationDetails)cdetails;
						final String[] names = multiValuesDetails.getLabels();
						final String[] values = multiValuesDetails.getValues();
						
						for(int j = 0; j < names.length; j++) {
							final Option option = new Option();
							option.setName(names[j]);
							option.setValue(values[j]);
							detail.getOptions().add(option);
						}
						
						// set the type of the multivalues configuration details
						if(((MultiValuesConfigurationDetails)cdetails).isCheckbox()) {
							detail.setType(ConfigurationDetailType.CHECKBOX);
						} else if(((MultiValuesConfigurationDetails)cdetails).isMultiSelect()) {
							detail.setType(ConfigurationDetailType.LISTBOX);
						} else {
							detail.setType(ConfigurationDetailType.COMBOBOX);							
						}
						
					} else if((Object) cdetails instanceof RelationshipConfigurationDetails) {
						// The list is copied before sorting so the manager's own list is not
						// reordered.
						final List<AssetRelationType> l = AssetRelationshipManager.getInstance().getAssetRelationshipTypes();
						final List<AssetRelationType> sortedTypes = new ArrayList<AssetRelationType>(l);
						
						Collections.sort(sortedTypes, new Comparator<AssetRelationType>() {
							// The collator uses the JVM default locale, not the locale passed in,
							// so option order follows server-side collation; each relation type's
							// name serves as both label and value.
							Collator c=Collator.getInstance();

							@Override
                            public int compare(AssetRelationType o1, AssetRelationType o2) {
								return c.compare(o1.getName(), o2.getName());
							}
						});
						
						for(AssetRelationType rt : sortedTypes) {
							final Option option = new Option();
							option.setName(rt.getName());
							option.setValue(rt.getName());
							detail.getOptions().add(option);
						}
						detail.setType(ConfigurationDetailType.RELATIONSHIP);
					} else if(cdetails instanceof CategoryConfigurationDetails) {
						// Category details get the CATEGORY type; otherwise text-area details get
						// TEXTAREA, and everything else falls back to plain TEXT.
						detail.setType(ConfigurationDetailType.CATEGORY);
					} else if(cdetails.isTextArea()) {
						detail.setType(ConfigurationDetailType.TEXTAREA);
					} else {
						detail.setType(ConfigurationDetailType.TEXT);
					}					
					ret.getConfigurationDetails().add(detail);
				}
			}
		}
		return ret;
	}

	/**
	 * Process an asset type in an asset
	 * @param manifestAccessor the manifest accessor
	 * @param asset the asset
	 */
	private static void processAssetType(ManifestAccessor manifestAccessor, Asset asset) {
		// get the ams asset type, and create a JAXB asset type from it
		final String atURI = manifestAccessor.getAssetTypeLocalized();
		// A manifest without a localized type URI gets no type at all. An unknown URI gets a
		// synthesized type with database id -1, a name built from a message that includes the URI,
		// and the URI as identifier.
		if(atURI != null) {
			try {
			    final com.ibm.ram.repository.sdo.AssetType srvAssetType = AssetTypeManager.getInstance().getAssetType(atURI);
				asset.setType(JAXBLinksUtil.getLink(getAssetType(srvAssetType, asset.getBase())));
				
			} catch(IRepositoryAccess.AssetTypeNotFoundException e) {
				AssetType type = new AssetType();
				type.setDbid(-1);
				type.setBase(asset.getBase());
				type.setName(createNameFromURI(atURI));
				type.setIdentifier(atURI);
				type.setHref(JAXBLinksUtil.getLink(type).getHref());
				asset.setType(JAXBLinksUtil.getLink(type));
			}
		}
	}
	
	private static String createNameFromURI(String uri) {
		// Fills the URI into the message resource "POJODataUtilities.notfound" with MessageFormat.
		return MessageFormat.format(CoreMessages.getString("POJODataUtilities.notfound"), uri); //$NON-NLS-1$
	}
	
	/**
	 * Handle the relationships for the asset
	 * @param asset the asset
	 * @param user the JAXB user
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public static void populateRelationships(Asset asset, User user)
			throws IRepositoryAccess.AssetNotFoundException {
		
		// Resolves the internal user and the stored asset. A null asset is logged at info level
		// and leaves the relationships unchanged, while a not-found exception goes to the caller.
		IUser iUser = RestUtils.getIUser(user);
		IAsset iAsset = RestUtils.getIAsset(asset,iUser);
		if (iAsset == null){
			if(LOGGER.isEnabledFor(Level.INFO))
				LOGGER.info("No Asset Found: " + asset.getId().getGUID() + ":" + asset.getId().getVersion() );			
			return;
		}
		populateRelationships(iAsset.getManifestAccessor(), asset);
	}
	/**
	 * Add the related assets of the manifest to the asset
	 * @param manifestAccessor the manifest accessor
	 * @param asset the asset
	 */
	private static void populateRelationships(
			ManifestAccessor manifestAccessor, Asset asset) {
		// Appends one link per related asset in the manifest, titled with the relationship type;
		// it does not clear the list, which copy does beforehand.
		if(manifestAccessor.getRelatedAssets()!= null){
			for(com.ibm.ram.defaultprofile.RelatedAsset relatedAssetSDO : manifestAccessor.getRelatedAssets()){
				AssetID id=new AssetID();
				id.setGUID(relatedAssetSDO.getAssetId());
				id.setVersion(relatedAssetSDO.getAssetVersion());
				id.setMigrateInvalidGUID(relatedAssetSDO.getAssetId());
				id.setMigrateInvalidVersion(relatedAssetSDO.getAssetVersion());
				RelatedAsset relatedAsset = new RelatedAsset();
				relatedAsset.setAssetId(id);
				relatedAsset.setAssetName(relatedAssetSDO.getName());
				RelationshipLink relationshipLink = new RelationshipLink();
				relationshipLink.setTitle(JAXButil.getSimpleLiteral(relatedAssetSDO.getRelationshipType()));
				relationshipLink.setRelationship(relatedAsset);
				asset.getRelationships().add(relationshipLink);
			}
		}
	}
    
    /**
     * Returns null unless the request link's href contains "/oslc/" or the "prefixes" parameter
     * equals "true"; callers must treat null as using no prefix mapper. The namespace prefixes
     * follow the request context's OSLC version.
     */
    public static Gson getGsonWithPrefixMapper(Request request) {
        //TODO revisit GSON once the PrefixMapper is OSLC complient
        Gson gson = null;
        //Set the prefix mapper for namespaces for OSLC requests or when the prefixes parameter is true
        if (request != null && 
                ((request.getLink() != null && request.getLink().getHref() != null && request.getLink().getHref().contains("/oslc/")) ||
                (request.getParameterMap() != null && "true".equals(request.getParameterMap().get("prefixes"))))) {
            gson = JsonUtil.getGsonWithDefaultNamespacePrefixMapper(request.getContext().getOslcVersion());
        }
        
        return gson;
    }
    
	public static void handleOSLCv2Response(Response response, Request request){
	    // Both OSLC headers are set on every response passing through here, whatever the format.
	    response.getHeaders().put("OSLC-Core-Version", "2.0");
        response.getHeaders().put("OSLC-Asset-Version", "2.0");
        // XML and Atom responses are switched to RDF, unwrapping any JAXBElement so the encoder
        // sees the bound object. JSON and other formats keep their format but are still wrapped
        // below.
        if (response.getSerializationFormat() == RestContext.SerializationFormat.XML || response.getSerializationFormat() == RestContext.SerializationFormat.ATOM) {
            // unwrap JAXB elements before encoding as RDF
            if (response.getValue() instanceof JAXBElement<?>) {
                @SuppressWarnings("unchecked")
                JAXBElement<Object> jbe = (JAXBElement<Object>) response.getValue(); 
                response.setValue(jbe.getValue());
            }
            response.setSerializationFormat(RestContext.SerializationFormat.RDF);
        }
        handleRDFResponse(response, request);
	}
	
	/**
	 * A RDF response filter to generate an OSLCEncoder based on the request.
	 * 
	 * @param response
	 * @param request
	 */
	public static void handleRDFResponse(Response response, Request request) {
        // Wraps the value in an OSLCEncoder once, skipping values that are already encoders so the
        // call is idempotent. The encoder's flag is true when the request context asked for XML or
        // the response is compact rendering.
        if(response.getValue() != null && !(response.getValue() instanceof OSLCEncoder)) { //Don't double up on the work.
            //Wrap the value with an OSLCEncoder instance
            OSLCEncoder builder = new OSLCEncoder(request, request.getContext().getSerializationFormat() == RestContext.SerializationFormat.XML || response.getSerializationFormat() == RestContext.SerializationFormat.COMPACT_RENDERING);
            builder.encode(response.getValue());
            response.setValue((Object)builder);
        }
    }
	
    /**
     * Turn the input stream into an {@link org.melmezo.asset.internal.Asset} instance
     * @param isr the input stream request
     * @param serverBase The server base for resolving references.
     * @return Asset the OSLC asset representation
     */
    public static org.melmezo.asset.internal.Asset getOSLCAssetFromOSLCv2(InputStreamRequest isr, String serverBase) {
    	// The raw body stream is read directly. RDF and XML go through the RDF decoder and JSON
    	// through the JSON decoder; any other format returns null.
    	InputStream requestBody = isr.getInputStream(); // Need the input stream directly
    	
		org.melmezo.asset.internal.Asset oslcAsset = null;
		if (isr.getSerializationFormat() == RestContext.SerializationFormat.RDF || isr.getSerializationFormat() == RestContext.SerializationFormat.XML) {
			OSLCDecoder decoder = new OSLCDecoder(requestBody, serverBase);
			oslcAsset = decoder.decodeAsset();
		} else if (isr.getSerializationFormat() == RestContext.SerializationFormat.JSON) {
			oslcAsset = new OSLCJsonDecoder().decode(requestBody, serverBase, org.melmezo.asset.internal.Asset.class);
		}
		
		return oslcAsset;
		
    }
    
    /**
     * Turn the input stream into a {@link com.ibm.ram.internal.jaxb.Asset} instance
     * @param isr the input stream request
     * @param serverBase The server base for resolving references.
     * @return Asset the RAM JAXB asset representation
     */
    public static Asset getJAXBAssetFromOSLCv2(InputStreamRequest isr, String serverBase) {
         // Returns null when the body could not be decoded as an OSLC asset, for example an
         // unsupported format.
         org.melmezo.asset.internal.Asset oslcAsset = getOSLCAssetFromOSLCv2(isr, serverBase);
        if(oslcAsset != null) {
            return getJAXBAssetFromOSLCAsset(oslcAsset);
        }
        return null;
    }
    /**
     * Turn the input stream into an {@link org.melmezo.asset.internal.Artifact} instance
     * @param isr the input stream request
     * @param serverBase The server base for resolving references.
     * @return Artifact the OSLC asset artifact representation
     */
    public static org.melmezo.asset.internal.Artifact getOSLCArtifactFromOSLCv2(InputStreamRequest isr, String serverBase) {
    	InputStream requestBody = isr.getInputStream(); // Need the input stream directly
		org.melmezo.asset.internal.Artifact oslcArtifact = null;
		// Unlike asset decoding, XML is not accepted here; only RDF and JSON bodies produce an
		// artifact, and everything else returns null.
		if (isr.getSerializationFormat() == RestContext.SerializationFormat.RDF) {
			OSLCDecoder decoder = new OSLCDecoder(requestBody, serverBase);
			oslcArtifact = decoder.decodeArtifact();
		} else if (isr.getSerializationFormat() == RestContext.SerializationFormat.JSON) {
			oslcArtifact = new OSLCJsonDecoder().decode(requestBody, serverBase, org.melmezo.asset.internal.Artifact.class);
		}
		return oslcArtifact;
    }
    
    /**
     * Turn the OSLC asset into a {@link com.ibm.ram.internal.jaxb.Asset} instance
     * @param asset the OSLC asset 
     * @return Asset the RAM JAXB asset representation
     */
	public static Asset getJAXBAssetFromOSLCAsset(org.melmezo.asset.internal.Asset asset) {
		// Copies the decoded asset into the JAXB form. Decoded artifacts that carry a body but no
		// type default to FILE, so the artifact reconciliation in getNewManifestBuilder treats
		// them as files. A null input returns null.
		Asset jAsset = null;
		if(asset != null) {
            //Create a copy of the decoded asset
            jAsset = new Asset(asset);
            
            //Set artifact type to FILE for those decoded artifacts.
            List<Link<Artifact>> artifacts = jAsset.getArtifacts();
            if(artifacts != null){
                for(Link<Artifact> artifact:artifacts){
                    if(artifact.isValueSet()){
                        if (artifact.getValue().getType()==null){
                        	artifact.getValue().setType(ArtifactType.FILE);
                        }
                    }
                }
                return jAsset;
            }
        }
		return jAsset;
	}
	

	
    /**
     * Parse the validation errors to create the error message
     * @param vMap the error map
     * @return String the full error message
     */
    public static String getValidationErrors(Map<String,ValidationError[]> vMap) {
		// Concatenates error messages in a fixed order: artifact constraints, custom attributes,
		// relationship constraints, fields, then categorization, one message per line ending in a
		// newline. Other keys are ignored and an empty map gives "". Each key's array must hold
		// the matching error subclass for its cast to succeed.
		final StringBuilder sb = new StringBuilder();
		ValidationError errorList[];
	    if((errorList = vMap.get("artifact_constraints_errors")) != null) {
	    	for(ValidationError err : errorList) {
	    		sb.append(((ArtifactConstraintValidationError)(Object)err).getErrorMessage()+"\n");
	    	}
	    }

	    if((errorList = vMap.get("custom_attributes_errors")) != null) {
	    	for(ValidationError err : errorList) {
	    		sb.append(((CustomAttributeValidationError)(Object)err).getErrorMessage()+"\n");
	    	}
	    }

	    if((errorList = vMap.get("relationship_constraints_errors")) != null) {
	    	for(ValidationError err : errorList) {
	    		sb.append(((RelationshipConstraintValidationError)(Object)err).getErrorMessage()+"\n");
	    	}
	    }

	    if((errorList = vMap.get("field_errors")) != null) {
	    	for(ValidationError err : errorList) {
	    		sb.append(((FieldValidationError)(Object)err).getErrorMessage()+"\n");
	    	}
	    }
	    
	    if((errorList = vMap.get("categorization_errors")) != null) {
	    	for(ValidationError err : errorList) {
	    		sb.append(((CategorizationConstraintValidationError)(Object)err).getErrorMessage()+"\n");
	    	}
	    }

	    return sb.toString();
    }

    /**
     * Builds the base URL directly from the incoming request URL.
     *
     */
    public static class UseDirectBaseExtension {
        /**
         * The request is captured at construction and the two URLs are computed once each on first
         * use.
         */
        private final HttpServletRequest request;
        private String baseURL;
        private String baseURLTrailing;

        public UseDirectBaseExtension(HttpServletRequest request){
            this.request = request;
        }

        protected String getBaseURL(){
            if(baseURL == null){
                StringBuffer sb = request.getRequestURL();
                sb.setLength(sb.length()-(request.getRequestURI().length()-request.getContextPath().length()));
                baseURL = sb.toString();
            }
            return baseURL;
        }
        
        protected String getBaseURLTrailing(){
            if(baseURLTrailing == null){
                StringBuffer sb = request.getRequestURL();
                sb.setLength(sb.length()-(request.getRequestURI().length()-request.getContextPath().length()));
                sb.append('/');
                baseURLTrailing = sb.toString();
            }
            return baseURLTrailing;
        }
    }
}
