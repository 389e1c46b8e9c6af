/*
 * Web service facade that turns SOAP calls into calls on the repository managers (assets, asset
 * types, category schemas, forums, security, activities and libraries) for one acting user, and
 * converts their internal objects into client transfer objects through DataUtilities before
 * returning them. Each instance holds that user and the HTTP session, and the no-argument
 * constructor takes both from the current Axis message context. Asset operations usually come as a
 * public pair, one taking an AssetIdentification and one taking a GUID and version, and both
 * delegate to a private variant with a submissionAsset flag that is false for the plain form.
 * Repository-level exceptions are translated into the client exception types, and public methods
 * typically log any escaping RuntimeException and rewrap it as RAMRuntimeException. Many read
 * operations first set the session locale from a language argument, so the copies made afterwards
 * run under that locale.
 */
package com.ibm.ram.repository.ws.core;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetRatings;
import com.ibm.ram.common.data.AssetTag;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.InvalidQueryException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.access.ws.Constants;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.data.AssetAttributeSO;
import com.ibm.ram.internal.common.data.AssetEventSO;
import com.ibm.ram.internal.common.data.AssetMetricsSO;
import com.ibm.ram.internal.common.data.AssetPermissionSO;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestRepositoryService;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.impl.AssetRelationTypeImpl;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserUpdate;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.util.DataUtilities;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPConstants;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.exception.InvalidRatingException;
import com.ibm.ram.common.data.exception.InvalidTextLengthException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.internal.common.data.GroupPermissionSO;
import com.ibm.ram.internal.common.data.MyInformationSO;
import com.ibm.ram.internal.common.data.RecentDownloadSO;
import com.ibm.ram.internal.common.util.Tag;
import com.ibm.ram.repository.assets.AbstractSearchAssetInformation;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import java.sql.Timestamp;
import com.ibm.ram.common.data.exception.AssetLockedException;
import com.ibm.ram.common.data.exception.AssetTypeNotFoundException;
import com.ibm.ram.common.data.exception.ParseException;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.TaskSO;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.core.PermissionRequestManager;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.search.spell.SpellCheckerEngine;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.tasks.TODOManager;
import com.ibm.ram.repository.tasks.TODOObject;
import java.io.ByteArrayInputStream;
import org.eclipse.emf.ecore.xmi.XMLResource;
import com.ibm.ram.common.data.Post;
import com.ibm.ram.common.data.Topic;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.data.UserSearchResultSO;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.problems.PostImpl;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.TopicImpl;
import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.security.UserSearchUtilities;
import java.util.Date;
import com.ibm.ram.common.data.CommunityAssetType;
import com.ibm.ram.common.emf.ClassificationSchemaCommunityAccess;
import com.ibm.ram.common.emf.ClassificationSchemaShare;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.CategorySchemaSO;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.ws.core.internal.util.URIUtil;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import org.eclipse.emf.ecore.resource.Resource;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.eclipse.emf.ecore.util.EcoreUtil;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.internal.common.data.RoleSO;
import com.ibm.ram.internal.common.data.UserGroupSO;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.UserGroupInstance;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.internal.common.data.LibraryInformationSO;
import com.ibm.ram.internal.common.data.LibrarySO;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.audit.ActivityFactory;
import com.ibm.ram.repository.core.ImportExportManager;
import com.ibm.ram.repository.core.ImportModelException;
import com.ibm.ram.repository.core.LibraryManager;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.security.IInternalUserInformation;
import org.apache.log4j.Level;


/**
 * Requests are served as the user held in currentUser; methods that take a user ID or an asUserID
 * resolve that other user through SecurityManager where the rules of each method allow it.
 */
public class RAM1Impl implements RAM1 {

	/**
	 * Refers to the same array object as RestRepositoryService.version, not a copy, so both
	 * services report the same version numbers.
	 */
	public static int[] version = RestRepositoryService.version;
	
	/**
	 * Returned unchanged by getVersion; it is read from RestRepositoryService once, when this
	 * class is initialized.
	 */
	public static String versionString = RestRepositoryService.versionString;

	/**
	 * Cap passed to UserSearchUtilities.searchSpecificUsers by searchUsers; searchForUsers calls
	 * the overload without it. As a public non-final static, a change made at runtime applies to
	 * every later searchUsers call in the JVM.
	 */
	public static int MAX_USER_SEARCH_RESULTS = 2000;

	/**
	 * Identity used for lookups, permission checks and as the actor of changes; set once by the
	 * constructor and read through getCurrentUser.
	 */
	private IUser currentUser;
	/**
	 * Session of the request that created this instance; it can be null when the two-argument
	 * constructor is given null, which releaseLicenses checks before invalidating it.
	 */
	private HttpSession httpSession;

	/**
	 * One logger shared by all instances; isUserLog and userLog also consult it at debug level
	 * alongside the separate user management logger.
	 */
	private static Logger logger = Logger
			.getLogger(com.ibm.ram.repository.ws.core.RAM1Impl.class);

	/**
	 * Used directly when the caller already has the user and session, and by the no-argument
	 * constructor for SOAP calls.
	 */
	public RAM1Impl(IUser currentUser, HttpSession httpSession) {
		this.currentUser = currentUser;
		this.httpSession = httpSession;
	}

	/**
	 * The web service runtime creates the service this way, for each request: it acts on behalf
	 * of the user the container logged in for the SOAP request (anonymous without one), in that
	 * request's session.
	 */
	public RAM1Impl() {
		// Both values come from the same servlet request; HttpServletRequest.getSession() with no
		// argument creates a session when the request has none, so httpSession is set on this
		// path.
		this(com.ibm.ram.repository.security.SecurityManager.getManager().getUser(getSOAPRequest().getRemoteUser()), getSOAPRequest().getSession());
	}

	private static HttpServletRequest getSOAPRequest() {
		// Axis keeps the servlet request in the current MessageContext under
		// MC_HTTP_SERVLETREQUEST; the lookup only works while Axis has a current context for the
		// calling thread.
		return (HttpServletRequest) MessageContext.getCurrentContext().getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
	}

	/**
	 * Returns CommunityInformation for all the community the current user belongs to.
	 * 
	 */
	public CommunityInformation[] getMemberGroups()
			throws RAMException {
		try {
			// The user object supplies its own community list; the loop below keeps the original
			// order while dropping entries.
			CommunityInformation[] memberGroups = getCurrentUser()
					.getMemberCommunities();
			// A null array from getMemberCommunities is returned as null rather than as an empty
			// array; only a non-null array is filtered.
			if (memberGroups != null) {
				List<CommunityInformation> list = new ArrayList<CommunityInformation>();
				// Filter out RAM internal roles as defined in
				// com.ibm.ram.repository.security.SecurityManager
				for (int mc = 0; mc < memberGroups.length; mc++) {
					if (!com.ibm.ram.repository.security.SecurityManager
							.isRepositoryCommunity(memberGroups[mc].getId())) {
						list.add(memberGroups[mc]);
					}
				}
				// Example: communities with ids 3, 7 and 9, where the security manager reports 7
				// as a repository community, come back as 3 and 9 in that order.
				memberGroups = list
						.toArray(new CommunityInformation[list.size()]);
				return memberGroups;
			}
			return memberGroups;
		} catch (RuntimeException e) {
			// Runtime failures are logged with their stack trace and wrapped in
			// RAMRuntimeException, so the caller receives that type with the original exception
			// kept as its cause.
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public UserInformation getUser() throws RAMException {
		// Copies the user resolved when this instance was constructed; no new lookup is made, so
		// later changes to the stored user appear only as far as the held object reflects them.
		IUser user = getCurrentUser();
		return DataUtilities.copy(user);
	}

	/**
	 * Returns UserInformation for all the users for which IDs are supplied.
	 * 
	 */
	public UserInformation[] getUsers(String[] userIDs)
			throws RAMException {
		try {
			// The result array length follows the input: null IDs give a zero-length array, and
			// slot i holds the lookup for userIDs[i].
			IUserUpdate[] users = new IUserUpdate[userIDs != null ? userIDs.length : 0];
			if (userIDs != null) {
				for (int uidc = 0; uidc < userIDs.length; uidc++) {
					// getUserUpdate runs once per ID, duplicates included, so a repeated ID yields
					// a repeated entry in the result.
					IUserUpdate userUpdate = com.ibm.ram.repository.security.SecurityManager
							.getManager().getUserUpdate(userIDs[uidc]);
					users[uidc] = userUpdate;
				}
			}
			// DataUtilities.copy converts the IUserUpdate array into UserInformation transfer
			// objects in the same order.
			return DataUtilities.copy(users);
		} catch (RuntimeException e) {
			// Unlike the neighbouring handlers, only the message is logged here, without the stack
			// trace; the wrapper still carries the cause.
			logger.warn(e.getMessage());
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Single accessor for the acting user; the helpers call it rather than reading the field,
	 * except the event lookup inside the private getAsset, which passes the field directly.
	 */
	private IUser getCurrentUser() {
		return currentUser;
	}

	/**
	 * Runs an asset search as the current user: decodes searchFlags into options, fills a
	 * QueryBuilder with text queries, facets, sort and paging, runs AssetManager.searchAssets,
	 * then copies the results together with facet labels for the requested language. An fsearch
	 * InvalidQueryException becomes the client InvalidQueryException carrying the rejected facet
	 * selection; other runtime failures are wrapped.
	 */
	public SearchResultSO search(String[] queries,
			FacetSelectionSO[] facetSelections, boolean sortAscending,
			String sortVariable, int index, int maxResults, int searchFlags,
			boolean recordSearch, String language)
			throws InvalidQueryException, RAMException {
		try {
			SearchResults ramResults = null;
			// The facet mappings set is fetched now, but the locale-specific mapping is picked
			// only after the search has run.
			IFacetMappingsSet facetMappingSet = AssetManager.getInstance()
					.getFacetMappingsSet();
			FacetMappings facetMappings = null;
			// Client facet selections are converted into fsearch FacetSelection objects; a null
			// result is handled on the next line.
			FacetSelection[] realFS = DataUtilities.copy(facetSelections);
			// Copied into a new ArrayList so the builder receives a growable list instead of the
			// fixed-size Arrays.asList view; null selections become an empty list.
			List facetSelectionList = realFS == null ? new ArrayList()
					: new ArrayList(Arrays.asList(realFS));
			// searchFlags - these value come from bit-field
			boolean searchArtifacts = false;
			boolean searchRemoteAssets = false;
			boolean searchForums = false;
			boolean synchronizedSearch = false;
			boolean searchOnlyAssetsUpdatableByCurrentUser = false;
			boolean searchOnlyAssetsDownloadableByCurrentUser = false;
			boolean searchOnlyAssetsReadableByCurrentUser = false;
			// Flags are decoded only when the value is positive, so zero or any negative value
			// leaves every option off; each option is an independent bitwise AND test, so several
			// options are combined by OR-ing their bits.
			if (searchFlags > 0) {
				// A fresh Constants instance is created for each getter call; the flag values come
				// from those getters rather than from literals.
				if ((searchFlags & new Constants().getSEARCH_FLAG_ARTIFACTS()) != 0) {
					searchArtifacts = true;
				}
				// Bit value 8 is tested as a literal; it turns on searchRemoteAssets, which is
				// passed to setSearchShadowAssets below.
				if ((searchFlags & 8) != 0) {
					searchRemoteAssets = true;
				}
				if ((searchFlags & new Constants().getSEARCH_FLAG_FORUMS()) != 0) {
					searchForums = true;
				}
				if ((searchFlags & new Constants().getSEARCH_FLAG_SYNCHRONIZED()) != 0) {
					synchronizedSearch = true;
				}
				if ((searchFlags & new Constants()
						.getSEARCH_FLAG_ONLY_UPDATABLE_ASSETS()) != 0) {
					searchOnlyAssetsUpdatableByCurrentUser = true;
				}
				if ((searchFlags & new Constants()
						.getSEARCH_FLAG_ONLY_DOWNLOADABLE_ASSETS()) != 0) {
					searchOnlyAssetsDownloadableByCurrentUser = true;
				}
				if ((searchFlags & new Constants()
						.getSEARCH_FLAG_ONLY_READABLE_ASSETS()) != 0) {
					searchOnlyAssetsReadableByCurrentUser = true;
				}

			}
			// Only the fsearch InvalidQueryException is caught here, so that it is translated into
			// the client exception before the outer RuntimeException handler could wrap it.
			try {
				// The builder is created for the current user and collects all search settings
				// before the single searchAssets call.
				QueryBuilder qb = new QueryBuilder(getCurrentUser());
				// A null queries array adds no text query, leaving the search defined only by
				// facets, flags and paging.
				if (queries != null)
					for (String query : queries) {
						qb.addQuery(new BasicQuery(query));
					}
				qb.setFacetSelections(facetSelectionList);
				qb.setSort(sortVariable);
				// The direction is set explicitly in both branches, so the builder's own default
				// direction is never relied on.
				if (sortAscending)
					qb.setSortAscending();
				else
					qb.setSortDecending();
				// index is the offset of the first hit and maxResults the page size; both go to
				// the builder as given, with no range checks here.
				qb.setOffSet(index);
				qb.setMaxResults(maxResults);
				qb.setSearchArtifacts(searchArtifacts);
				qb.setRecordSearch(recordSearch);
				qb.setSearchShadowAssets(searchRemoteAssets);
				qb.setSearchForums(searchForums);
				qb.setSynchronizedSearch(synchronizedSearch);
				// Facet match counts are requested on every search, independent of searchFlags.
				qb.setCalculateFacetMatches(true);
				qb
						.setSearchOnlyAssetsUpdatableByCurrentUser(searchOnlyAssetsUpdatableByCurrentUser);
				qb
						.setSearchOnlyAssetsDownloadableByCurrentUser(searchOnlyAssetsDownloadableByCurrentUser);
				qb
						.setSearchOnlyAssetsReadableByCurrentUser(searchOnlyAssetsReadableByCurrentUser);
				// perform the actual search
				ramResults = AssetManager.getInstance().searchAssets(qb);

			} catch (com.ibm.fsearch.InvalidQueryException e) {
				logger.warn(e.getMessage(), e);
				// The rejected facet selection is copied back into client form so the caller can
				// see which facet caused the failure.
				throw new InvalidQueryException(DataUtilities.copy(e
						.getInvalidFacetSelection()), e.getMessage());
			}
			// The locale set here takes effect only for the mapping lookup and the copy below,
			// because the search has already run.
			SessionHandler.getSessionHandler().setLocale(getLocale(language));
			// The mapping is keyed by the string form of the session locale, that is, the locale
			// getSupportedLocale chose for the language argument.
			facetMappings = facetMappingSet.getMappings(SessionHandler
					.getSessionHandler().getLocale().toString());
			// Copies the hits together with the chosen facet mappings into the SearchResultSO
			// returned to the client.
			return DataUtilities.copy(ramResults, facetMappings, false, -1);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Maps a client language string to one of the locales CommonMessages supports; the
	 * language-aware methods here all obtain their locale through it.
	 */
	private Locale getLocale(String locale) {
		return CommonMessages.getSupportedLocale(locale);
	}

	public CommunityInformation[] getAdminGroups()
			throws RAMException {
		try {
			// Copies the communities the user object reports as administered by the current user.
			return DataUtilities.copy(getCurrentUser().getAdminGroups());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public String[] getAllClassificationSchemaURI()
			throws RAMException {
		try {
			IRepositoryAccess repaccess = IRepositoryAccess.FACTORY
					.getInstance();
			// The stored schemas are read from the repository; their URIs are rendered against the
			// repository resource set.
			RAMDataRoot rdr = repaccess.getAllClassificationSchemas();
			ResourceSet rset = repaccess.getResourceSet();
			List schemasList = rdr.getClassificationSchemas();
			// One extra slot is reserved for the built-in asset types schema appended after the
			// loop. Example: with 3 stored schemas the array has 4 entries and index 3 holds the
			// asset types schema URI.
			String[] stringSchemaURIs = new String[schemasList.size() + 1];
			Iterator itr = schemasList.iterator();
			int i = 0;
			// The output order follows the order of the repository's schema list.
			while (itr.hasNext()) {
				ClassificationSchema_sdo sdo = (ClassificationSchema_sdo) itr
						.next();
				stringSchemaURIs[i++] = Utilities
						.createClassificationSchemaURIString(sdo.getSchemaURI(),
								rset);

			}
			// Add standard Asset type schema
			stringSchemaURIs[i++] = Utilities.createClassificationSchemaURIString(
					"classif/assetTypesSchema.xmi#/", rset);
			return stringSchemaURIs;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private String getAssetManifest(IAsset asset) {
		// Builder argument 0 is passed as given; the builder owns the EMF resource that holds the
		// manifest model.
		ManifestBuilder bldr = asset.getManifestBuilder(0);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// The resource gets a fixed placeholder URI before saving; save(OutputStream, ...)
			// writes only to the in-memory stream, not to that URI.
			bldr.getManifestResource().setURI(
					URI.createURI("dummyuri"));
			bldr.getManifestResource().save(os, Collections.EMPTY_MAP);
			// The saved bytes are decoded as UTF-8 into the manifest string placed in the AssetSO.
			return os.toString("UTF-8"); //$NON-NLS-1$
		} catch (IOException e) {
			// A save failure is logged and yields null, so the asset is still returned, just
			// without a manifest.
			logger.warn(e.getMessage(), e);
			logger.error("Unable to serialize asset manifest", e);
			return null;
		}
	}

	/**
	 * Unpacks an AssetIdentification; its isPendingAsset value becomes the submissionAsset
	 * argument of the private getAsset, so pending and released assets share one code path.
	 */
	public AssetSO getAssetByID(AssetIdentification asset,
			boolean includeManifest, boolean includeTags,
			boolean includeDiscussions, boolean includeRatings,
			boolean includePermissions, boolean includeMetrics,
			boolean includeEvents, boolean includeArtifactDetails,
			boolean includeVersions, boolean includePolicyResults,
			String language) throws AssetNotFoundException,
			EntitlementException, RAMException {
		try {
			// A null asset argument fails on getGUID inside this try and is wrapped as
			// RAMRuntimeException like any other runtime failure.
			return getAsset(asset.getGUID(), asset.getVersion(),
					includeManifest, includeTags, includeDiscussions,
					includeRatings, includePermissions, includeMetrics,
					includeEvents, includeArtifactDetails, includeVersions,
					includePolicyResults, asset.isPendingAsset(), language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Same as getAssetByID but for a GUID and version; submissionAsset is fixed to false.
	 */
	public AssetSO getAsset(String assetID, String assetVersion,
			boolean includeManifest, boolean includeTags,
			boolean includeDiscussions, boolean includeRatings,
			boolean includePermissions, boolean includeMetrics,
			boolean includeEvents, boolean includeArtifactDetails,
			boolean includeVersions, boolean includePolicyResults,
			String language) throws AssetNotFoundException,
			EntitlementException, RAMException {
		try {
			return getAsset(assetID, assetVersion, includeManifest, includeTags,
					includeDiscussions, includeRatings, includePermissions,
					includeMetrics, includeEvents, includeArtifactDetails,
					includeVersions, includePolicyResults, false, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Loads one asset for the current user and fills only the parts whose include flag is true;
	 * each flag adds one extra lookup, and every part left out stays null in the copy. Not-found
	 * and entitlement failures become the client AssetNotFoundException and EntitlementException.
	 */
	private AssetSO getAsset(String assetID, String assetVersion,
			boolean includeManifest, boolean includeTags,
			boolean includeDiscussions, boolean includeRatings,
			boolean includePermissions, boolean includeMetrics,
			boolean includeEvents, boolean includeArtifactDetails,
			boolean includeVersions, boolean includePolicyResults,
			boolean submissionAsset, String language)
			throws AssetNotFoundException, EntitlementException, RAMException {
		try {
			// The locale is set before any lookup or copy in this method.
			SessionHandler.getSessionHandler().setLocale(getLocale(language));
			IUser user = getCurrentUser();
			AssetManager manager = AssetManager.getInstance();
			// A missing or inaccessible asset surfaces as one of the two exceptions caught at the
			// end of the method, so nothing below runs for it.
			IAsset iAsset = manager.getAsset(user, assetID, assetVersion,
					submissionAsset);
			String manifest = null;
			AssetTag[] tags = null;
			Forum[] forums = null;
			AssetRatings ratings = null;
			AssetPermissionSO permission = null;
			AssetMetricsSO metrics = null;
			Artifact[] artifacts = null;
			AssetEventSO[] events = null;
			AssetInformation[] assetVersions = null;
			Result[] policyResults = null;
			if (includeManifest) {
				manifest = getAssetManifest(iAsset);
			}
			if (includeTags) {
				tags = getAssetTags(iAsset, user);
			}
			if (includeDiscussions) {
				forums = getAssetForums(iAsset, user);
			}
			if (includeRatings) {
				ratings = getAssetRatings(iAsset, user);
			}
			if (includePermissions) {
				permission = getAssetPermission(manager, user, iAsset);
			}
			if (includeMetrics) {
				metrics = getAssetMetrics(iAsset, user);
			}
			if (includeEvents) {
				// Events are requested with a null start time, so no lower time bound applies, and
				// with the default asset activity kinds.
				events = getAssetEvents(iAsset, currentUser,
						-1, null);
			}
			if (includeArtifactDetails) {
				artifacts = getArtifactDetails(iAsset);
			}
			if (includeVersions) {
				assetVersions = getAssetVersions(iAsset, user);
			}
			if (includePolicyResults) {
				policyResults = getAssetPolicyResults(iAsset, user);
			}
			// The four nulls between metrics and artifacts are parts this method does not fill;
			// the expiration date is looked up on every call, even when no include flag is set.
			return DataUtilities.copy(iAsset, manifest, tags, forums, ratings,
					permission, metrics, null, null, null,
					null, artifacts, events, assetVersions,
					policyResults, getAssetExpirationDate(iAsset));
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			// A missing asset is logged only at debug level here, while entitlement failures go to
			// info level below.
			logger.debug(e.getMessage(), e);
			throw new AssetNotFoundException(assetID, assetVersion, e
					.getMessage());
		} catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e
					.getMessage());
		}
	}

	// Build results found between the assets and any corresponding policies
	private Result[] getAssetPolicyResults(IAsset asset,
			IUser user) throws IRepositoryAccess.AssetNotFoundException {
		List results = new ArrayList();
		if (asset != null) {
			AssetReviews assetReviews = AssetManager.getInstance()
					.getAssetReviews(user, asset);
			if (assetReviews != null) {
				AssetReviews.AssetPolicyComplianceResult[] complianceResults = assetReviews
						.getAssetPolicyComplianceResultMetrics();
				if (complianceResults != null) {
					for (int rc = 0; rc < complianceResults.length; rc++) {
						Result result = complianceResults[rc].getResult();
						if (result != null) {
							results.add(result);
						}
					}
				}
			}
		}
		return (Result[]) results.toArray(new Result[results.size()]);
	}

	private long getAssetExpirationDate(IAsset asset) {
		// default - no expiration date set
		long expiration = -1;
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		// Asks the metrics store for records of type 150 for this asset's database id, with the
		// two leading filters null and the flag false; the cast to IInternalAsset is what exposes
		// the SDO id.
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess
				.getMetricsQueryIterator(null, null, ((IInternalAsset) asset)
						.getAssetSDO().getId(), false,
						new int[] { 150 });
		try {
			// Only the first returned record is read; its timestamp in epoch milliseconds becomes
			// the result, otherwise -1 stays.
			if (itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult qresult = itr
						.next();
				expiration = qresult.getTimestamp().getTime();
			}
		} finally {
			// Closed in finally so the iterator is released even when reading the first record
			// throws.
			itr.close();
		}
		return expiration;
	}

	private AssetInformation[] getAssetVersions(IAsset asset, IUser user) {
		// Copies the versions AssetManager lists for the asset as seen by the given user.
		return DataUtilities.copy(AssetManager.getInstance().getAssetVersions(
				asset, user));
	}

	public void deleteAssetByID(AssetIdentification asset)
			throws AssetNotFoundException, EntitlementException, RAMException {
		// This wrapper has no RuntimeException handler of its own; the private deleteAsset does
		// the logging and wrapping.
		deleteAsset(asset.getGUID(), asset.getVersion(), asset
				.isPendingAsset());
	}

	public void deleteAsset(String assetID, String assetVersion)
			throws AssetNotFoundException, EntitlementException, RAMException {
		// Plain GUID and version form; submissionAsset is false.
		deleteAsset(assetID, assetVersion, false);
	}

	private void deleteAsset(String assetID, String assetVersion,
			boolean submissionAsset) throws AssetNotFoundException,
			EntitlementException, RAMException {
		try {
			IUser user = getCurrentUser();
			AssetManager manager = AssetManager.getInstance();
			// The asset is looked up first, so not-found and entitlement problems are reported
			// before any delete is attempted.
			IAsset iAsset = manager.getAsset(user, assetID, assetVersion,
					submissionAsset);
			manager.deleteAsset(user, iAsset);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new AssetNotFoundException(assetID, assetVersion, e
					.getMessage());
		} catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e
					.getMessage());
		} catch (Exception e) {
			// Catches every other exception, checked ones included; an existing
			// RAMRuntimeException is rethrown unchanged so it is not wrapped twice, anything else
			// is wrapped with its localized message.
			logger.warn(e.getMessage(), e);
			if (e instanceof RAMRuntimeException)
				throw (RAMRuntimeException) e;
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	private Artifact[] getArtifactDetails(IAsset asset) {
		// Artifact details are produced from the asset by DataUtilities without any extra
		// permission check in this method.
		return DataUtilities.copyArtifacts(asset);
	}

	/**
	 * Returns CommunityInformation for all groups that current users can submit
	 * assets to.
	 * 
	 */
	public CommunityInformation[] getCreateGroups()
			throws RAMException {
		try {
			// Communities in which AssetManager allows the current user to submit, copied into
			// client form.
			return DataUtilities.copy(AssetManager.getInstance()
					.getSubmitGroups(getCurrentUser()));
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public AssetTypeSO[] getAllAssetTypes()
			throws RAMException {
		try {
			// The manager's list of asset types is turned into an array and copied together with
			// the repository resource set.
			List assetTypes = AssetTypeManager.getInstance().getAssetTypes();
			return DataUtilities.copy((AssetType[]) assetTypes
					.toArray(new AssetType[assetTypes
							.size()]), IRepositoryAccess.FACTORY.getInstance()
					.getResourceSet());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}

	}

	public AssetAttributeSO[] getAllAttributes()
			throws RAMException {
		try {
			// The attribute array is wrapped as a list for the copy, which also receives the
			// repository resource set.
			Attribute[] attributes = AssetTypeManager
					.getInstance().getAttributes();
			return DataUtilities.copy(Arrays.asList(attributes),
					IRepositoryAccess.FACTORY.getInstance().getResourceSet());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public String getServerPath()
			throws RAMException {
		// Returns the ram.serverPath configuration property as stored; there is no
		// RuntimeException wrapping in this method.
		return ConfigurationManager.getInstance().getProperty(
				"ram.serverPath");
	}

	public RelationshipType[] getAllAssetRelationTypes()
			throws RAMException {
		try {
			// Relationship types are paired by name: each type that knows its reverse registers
			// both directions, then types without a reverse name take it from that map.
			List types = AssetRelationshipManager.getInstance()
					.getAssetRelationshipTypes();
			HashMap reverseNameLookUp = new HashMap();
			// create reverse name lookup
			for (int i = 0; i < types.size(); i++) {
				AssetRelationType sdoType = (AssetRelationType) types.get(i);
				if (sdoType.getReverseName() != null) {
					reverseNameLookUp.put(sdoType.getName(), sdoType
							.getReverseName());
					reverseNameLookUp.put(sdoType.getReverseName(), sdoType
							.getName());
				}
			}
			// set reverse names
			AssetRelationType[] ret = new AssetRelationType[types.size()];
			for (int i = 0; i < ret.length; i++) {
				AssetRelationType sdoType = (AssetRelationType) types.get(i);
				// Add reverse name only if AssetRelationType lacks it
				if (sdoType.getReverseName() == null
						&& reverseNameLookUp.containsKey(sdoType.getName()))
					((AssetRelationTypeImpl) sdoType)
							.setReverseName((String) reverseNameLookUp
									.get(sdoType.getName()));
				// The result keeps the manager's list order.
				ret[i] = sdoType;
			}
			return DataUtilities.copy(ret);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public State[] getAllStates() throws RAMException {
		try {
			// The fully qualified sdo.State avoids a clash with the imported client State type;
			// the repository states are turned into an array and copied into client form.
			List states = IRepositoryAccess.FACTORY.getInstance()
					.getAssetStates();
			return DataUtilities
					.copy((com.ibm.ram.repository.sdo.State[]) states
							.toArray(new com.ibm.ram.repository.sdo.State[states
									.size()]));
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private AssetRatings getAssetRatings(IAsset asset, IUser user)	{
		// Ratings as seen by the given user, copied into client form.
		AssetManager assetManager = AssetManager.getInstance();
		return DataUtilities.copy(assetManager.getAssetRatings(user, asset));
	}
	
	/**
	 * Shared lookup that converts repository exceptions into client ones; the EntitlementException
	 * carries the uid of the user passed in, not the uid stored in the caught exception.
	 */
	private IAsset getAsset(String assetId, String assetVersion, boolean submissionAsset, IUser user) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException {
		IAsset asset = null;
		try {
			asset = AssetManager.getInstance().getAsset(user, assetId, assetVersion, submissionAsset);
		}catch (com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new com.ibm.ram.common.data.exception.AssetNotFoundException(assetId, assetVersion, e.getMessage());
		}catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(user.getUid(), e.getTeamSpaceID(), e.getMessage());
		}
		return asset;
	}

	/**
	 * Pending-aware form: the isPendingAsset value of the identification becomes submissionAsset
	 * for the private rateAsset.
	 */
	public AssetFeedback rateAssetByID(AssetIdentification asset, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws com.ibm.ram.common.data.exception.AssetNotFoundException, InvalidRatingException, InvalidTextLengthException, RAMException {
		try {
			return rateAsset(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), feedback, rating, rateAnonymously, asUserID, ratingTime);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Plain form with submissionAsset false.
	 */
	public AssetFeedback rateAsset(String assetId, String assetVersion, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws com.ibm.ram.common.data.exception.AssetNotFoundException,InvalidRatingException, InvalidTextLengthException, RAMException {
		try {
			return rateAsset(assetId, assetVersion, false, feedback, rating, rateAnonymously, asUserID, ratingTime);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Rates as the user chosen by getAsUserID, so a console administrator can record a rating for
	 * another registered user, and looks the asset up as that same user. The returned feedback is
	 * read back from a fresh ratings fetch by the id the manager assigned.
	 */
	private AssetFeedback rateAsset(String assetId, String assetVersion, boolean submissionAsset, String feedback, int rating, boolean rateAnonymously, String asUserID, long ratingTime) throws com.ibm.ram.common.data.exception.AssetNotFoundException,InvalidRatingException, InvalidTextLengthException, RAMException {
		AssetManager assetManager = AssetManager.getInstance();
		try {
			// A null or empty asUserID means the current user.
			IUser user = getAsUserID(asUserID);
			Timestamp ratingTimestamp = null;
			// When ratingTime > -1 it is used as the creation time stamp of the rating
			if(ratingTime > -1)
			{
				  // Example: ratingTime 0 becomes the epoch timestamp, while -1 leaves the
				  // timestamp null.
				  ratingTimestamp = new java.sql.Timestamp(ratingTime);
			}
			IAsset asset = assetManager.getAsset(user, assetId, assetVersion, submissionAsset);
			long rateId = assetManager.rateAsset(rateAnonymously, user, asset, rating, feedback, ratingTimestamp);
			// The new rating id selects the matching feedback entry from the asset's ratings, so
			// the client receives the stored text and value.
			return DataUtilities.copy(assetManager.getAssetRatings(user, asset).getFeedback(rateId));
		} catch (com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new com.ibm.ram.common.data.exception.AssetNotFoundException(assetId, assetVersion, e.getMessage());
		} catch (com.ibm.ram.repository.assets.InvalidRatingException e) {
			// The client exception carries the rating value the caller sent.
			logger.warn(e.getMessage(), e);
			throw new InvalidRatingException(rating, e.getMessage());
		} catch (com.ibm.ram.repository.assets.InvalidTextLengthException e) {
			logger.warn(e.getMessage(), e);
			throw new InvalidTextLengthException(e.getMessage());
		}catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
		}
	}
	
	private Forum[] getAssetForums(IAsset asset, IUser user) {
		//hide asset discussions unless user is entitled to them
		if(ForumManager.getInstance().canDiscuss(user, asset)){	
			// All forums of the asset are listed for the user with the third argument true and
			// copied into client Forum objects.
			com.ibm.ram.problems.Forum[] forums = ForumManager.getInstance().getAllForums(asset, user, true);
			return DataUtilities.copy(forums);
		}
		// A user without discussion rights gets an empty array, not null.
		return new Forum[0];
	}
	
	
	
	private RecentDownloadSO[] getMyRecentDownloads(long sinceTime, int maxResults) {
		RecentDownloadSO[] recentDownloads = null;
		IUser user = getCurrentUser();
		// A negative sinceTime means no lower bound, so the timestamp is null. Example: -1 gives
		// null, 0 gives the epoch.
		Timestamp sinceTimestamp = sinceTime < 0 ? null : new Timestamp(sinceTime); 		
		// maxResults is passed to the manager unchanged; this method applies no cap of its own.
		recentDownloads = DataUtilities.copy(AssetManager.getInstance().getUserRecentDownloads(user, sinceTimestamp, maxResults));
		
		return recentDownloads;
	}
	
	private AssetInformation[] getMyRecentUpdatedAssets(int maxResults) {
		// The current user is passed in both user positions of getRecentlyUpdatedOwnedAssets, and
		// only the asset list of the result is copied.
		return DataUtilities.copy(AssetManager.getInstance().getRecentlyUpdatedOwnedAssets(getCurrentUser(), getCurrentUser(), maxResults).getAssets());
	}
	
	private void updateMyAssetsToReview(int maxResults, MyInformationSO myInformation) {
		// Candidates come from the search index, and each is then reloaded as a full asset to
		// check that it still qualifies for the review or review-manage table.
		List<AbstractSearchAssetInformation> assetsToReviewFromIndex = com.ibm.ram.repository.review.Utilities.getAssetsToReviewFromIndex(getCurrentUser());
		List<IAsset> toReviewList = new ArrayList<IAsset>();
		
		if(assetsToReviewFromIndex != null){
			// At most the first 100 index hits are examined. Example: 150 hits of which 40 pass
			// the checks give a total of 40, and with maxResults 10 only the first 10 of those are
			// returned.
			for(int ac = 0; ac < assetsToReviewFromIndex.size() && ac < 100; ac++){
				try {
					// An asset that can no longer be found is skipped and logged at info level, so
					// one missing asset does not fail the whole summary.
					IAsset asset = AssetManager.getInstance().getAsset(getCurrentUser(), assetsToReviewFromIndex.get(ac));
					if(com.ibm.ram.repository.review.Utilities.shouldAddToReviewTable(asset, getCurrentUser()) || com.ibm.ram.repository.review.Utilities.shouldAddToReviewManageTable(asset, getCurrentUser())){
						toReviewList.add(asset);
					}
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					logger.info("Unable to find asset", e);
					//if the asset is not found don't care
				}
			}
		}
		
		// Both info messages report list sizes: the raw index hits and the filtered list.
		logger.info("updateMyAssetsToReview is called! and the size of assetsToReviewFromIndex is " + (assetsToReviewFromIndex != null ? assetsToReviewFromIndex.size() : 0));
		logger.info("The size of toReiewList is " + toReviewList.size());
		
		IAsset[] resultAssets = toReviewList.toArray(new IAsset[toReviewList.size()]);
		
		if(resultAssets != null){
			// The total reflects the filtered list, which is bounded by the 100-hit window, not
			// the raw index count.
			myInformation.setTotalAssetsToReview(resultAssets.length);
		}
		// A negative maxResults keeps every filtered asset; otherwise the array is cut to at most
		// maxResults entries, keeping index order, and 0 would give an empty array.
		if(maxResults>-1 && resultAssets!=null){
			if (maxResults>resultAssets.length)
				maxResults = resultAssets.length;
			
			IAsset [] newResultAssets = new IAsset[maxResults]; 
			System.arraycopy(resultAssets, 0, newResultAssets, 0, maxResults);
			resultAssets = newResultAssets;
		}

		// Copies the possibly shortened list into the summary object.
		myInformation.setRecentAssetsToReview(DataUtilities.copy(resultAssets));
	}
	
	private SearchFilter getMyTags(String language) {
		// The session locale is set from language, but the mapping key below uses the raw language
		// argument, or the JVM default language when it is null.
		SessionHandler.getSessionHandler().setLocale(getLocale(language));
		IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
		FacetMappings mappings = null;
        if (language != null) {
			mappings = mappingsSet.getMappings(language);
		}
        else {
        	mappings = mappingsSet.getMappings(Locale.getDefault().getLanguage());
        }
		// Tag counts are those the manager reports for the current user; the mappings and -1 are
		// passed to the copy as given.
		return DataUtilities.copy(AssetManager.getInstance().getTagCountsByUser(getCurrentUser()), mappings, -1);
	}

	public void addTag(String assetId, String assetVersion, String tagLabels, String asUserID) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			// Plain form; tagging goes through the private addTag with submissionAsset false.
			addTag(assetId, assetVersion, false, tagLabels, asUserID);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public void addTagByID(AssetIdentification asset, String tagLabels, String asUserID) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			addTag(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), tagLabels, asUserID);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Tags on behalf of the user from getAsUserID, while the asset lookup runs as the current
	 * user.
	 */
	private void addTag(String assetId, String assetVersion, boolean submissionAsset, String tagLabels, String asUserID) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		IUser user = getAsUserID(asUserID);
		IAsset asset = null;
		asset = getAsset(assetId, assetVersion, submissionAsset, getCurrentUser());
		if(asset != null){
			try {
				// tagLabels is passed as one string; splitting it into individual tags is left to
				// the manager.
				AssetManager.getInstance().tagAsset(user, asset, tagLabels);
			}catch (com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new com.ibm.ram.common.data.exception.AssetNotFoundException(assetId, assetVersion, e.getMessage());
			}catch (RAMEntitlementException e) {
				logger.info(e.getMessage(), e);
				throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
			}
		}
	}

	public void deleteAssetTagsByID(AssetIdentification asset, String tagLabels) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			// The pending flag of the identification selects the variant of the asset whose tags
			// are removed.
			deleteAssetTags(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), tagLabels);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public void deleteAssetTags(String assetId, String assetVersion, String tagLabels) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			deleteAssetTags(assetId, assetVersion, false, tagLabels);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Removes each tag parsed from tagLabels with one manager call per tag; a null label string or
	 * a null parse result does nothing, and a failure part way stops the loop after the tags
	 * already processed.
	 */
	private void deleteAssetTags(String assetId, String assetVersion, boolean submissionAsset, String tagLabels) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		IUser user = getCurrentUser();
		IAsset asset = null;
		asset = getAsset(assetId, assetVersion, submissionAsset, user);
		if(asset != null && tagLabels != null){
			try {
				// Tag.createTagsFromLabel turns the label string into Tag objects; only each tag's
				// getTag() value is sent to the manager.
				Tag[] tags = Tag.createTagsFromLabel(tagLabels);
				if(tags!=null){
					for(int i=0;i<tags.length;i++){
						AssetManager.getInstance().deleteTag(user, asset,tags[i].getTag());
					}
				}
			}catch (com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new com.ibm.ram.common.data.exception.AssetNotFoundException(assetId, assetVersion, e.getMessage());
			}catch (RAMEntitlementException e) {
				logger.info(e.getMessage(), e);
				throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
			}
		}
	}
		
	public void deleteTags(String tag) throws RAMException{
		try {
			IUser user= getCurrentUser();
			// Delegates removal of the tag label to AssetManager.deleteAllTags as the current
			// user.
			AssetManager.getInstance().deleteAllTags(user, tag);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public void renameTag(String oldLabel, String newLabel) throws RAMException {
		try {
			IUser user = getCurrentUser();
			// Renaming is done in one manager call; the labels are not checked here.
			AssetManager.getInstance().renameAllTags(user, oldLabel, newLabel);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	private AssetTag[] getAssetTags(IAsset asset, IUser user) throws com.ibm.ram.common.data.exception.AssetNotFoundException {
		AssetTag[] tags = null;
		try {
			// Tags as seen by the user; a not-found failure is reported with the asset's own id
			// and version.
			tags = DataUtilities.copy(AssetManager.getInstance().getAssetTags(user, asset));
		} catch (com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new com.ibm.ram.common.data.exception.AssetNotFoundException(asset.getId(), asset.getVersion(), e.getMessage());
		}
		return tags;
	}
	
	private void updateMySubscriptions(int maxResults, MyInformationSO myInformation) {
		IUser user = getCurrentUser();
		// The current user appears in both arguments of getSubscriptions, so the list is that
		// user's own subscriptions.
		List<Subscription> subList = SubscriptionManager.getInstance().getSubscriptions(user, user);
		
		// The total is taken before truncation. Example: 12 subscriptions with maxResults 5 report
		// a total of 12 and return 5; with maxResults -1 all 12 are returned.
		int totalSubscriptions = subList.size();
		if(maxResults>-1){
			if(maxResults>subList.size())
				maxResults = subList.size();
			
			// subList returns a view of the manager's list; it is only read here.
			subList = subList.subList(0, maxResults);
		}
				
		com.ibm.ram.common.data.Subscription[] subscriptions = null;
		
		myInformation.setTotalSubscriptions(totalSubscriptions);
		
		// An empty list leaves subscriptions null, so the summary holds null rather than an empty
		// array.
		if(subList.size() > 0){
			subscriptions = new com.ibm.ram.common.data.Subscription[subList.size()];

			// i starts at -1 and is incremented before each write, so the first copy lands at
			// index 0.
			int i = -1;

			for(Subscription sub : subList){
				i += 1;

				subscriptions[i] = DataUtilities.copy(sub);	
			}
		}
		
		myInformation.setRecentSubscriptions(subscriptions);
	}

	public void createAssetSubscriptionByID(AssetIdentification asset, String subscriptionName) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			// The pending flag of the identification is forwarded as submissionAsset.
			createAssetSubscription(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), subscriptionName);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public void createAssetSubscription(String assetId, String assetVersion, String subscriptionName) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		try {
			createAssetSubscription(assetId, assetVersion, false, subscriptionName);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Subscribes the current user with the default frequency; the asset lookup reports not-found
	 * and entitlement failures before anything is stored.
	 */
	private void createAssetSubscription(String assetId, String assetVersion, boolean submissionAsset, String subscriptionName) throws com.ibm.ram.common.data.exception.AssetNotFoundException, EntitlementException, RAMException {
		IUser user = getCurrentUser();
		IAsset asset = null;
		asset = getAsset(assetId, assetVersion, submissionAsset, user);
		if(asset != null){
			try {
	            SubscriptionManager.getInstance().addAssetSubscription(getCurrentUser(), asset, subscriptionName, SubscriptionFrequency.DEFAULT_LITERAL);
			}catch (RAMEntitlementException e) {
				logger.info(e.getMessage(), e);
				throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
			}
		}
	}
	
	public void createSearchSubscription(String[] textQueries, FacetSelectionSO[] facetSelections, String subscriptionName) throws RAMException {
		try {
			IUser user = getCurrentUser();
			
			// Arrays.asList gives a fixed-size list backed by the caller's array; null queries
			// become an empty ArrayList.
			List queriesList = textQueries == null ? new ArrayList() : Arrays.asList(textQueries); 
			
			List facetsList = new ArrayList();
			
			if(facetSelections != null){
				for(int fc = 0; fc < facetSelections.length; fc++){
					// Each client facet is rebuilt as an fsearch FacetSelection from its facet
					// name and item.
					FacetSelection facetSel = new FacetSelection(facetSelections[fc].getFacetName(), facetSelections[fc].getItem());
					
					facetsList.add(facetSel);
				}
			}
			
			// Stored for the current user with the default frequency and the three boolean options
			// false.
			SubscriptionManager.getInstance().addSearchSubscription(user, subscriptionName, queriesList, facetsList, facetsList, false, false, false, SubscriptionFrequency.DEFAULT_LITERAL);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public void deleteSubscription(com.ibm.ram.common.data.Subscription subscription) throws RAMException {
		try {
			IUser subscriptionUser = getCurrentUser();
			// A new SDO carrying only the id is what removeSubscription receives; no other field
			// of the client subscription is used.
			Subscription sdoSubscription = SDOFactory.eINSTANCE.createSubscription();
			sdoSubscription.setId(subscription.getId());
			SubscriptionManager.getInstance().removeSubscription(subscriptionUser, sdoSubscription);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private GroupPermissionSO getGroupPermission(IRepositoryAccess access, ResourceSet rset, IUser user, int id) throws ResourceGroupNotFoundException {
		try {
			// The community is loaded by id; if it is missing the catch below logs it and the
			// method returns null for this slot instead of throwing.
			ResourceGroup g = getCommunity(access, id);
			// The permission object combines the admin entitlement on the community, the submit
			// permission and the asset types the user may create there; the cast to IInternalUser
			// exposes that type list.
			return new GroupPermissionSO(user.getUid(), id, user.isEntitled(g, Entitlement.ADMIN_LITERAL), AssetManager.getInstance().canSubmit(user, g), ((IInternalUser) user).getValidTypesForCreate(g), rset);
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			logger.warn("Unable to find community with ID: " + id);
		}
		return null;
	}
	
	private ResourceGroup getCommunity(IRepositoryAccess access, int id) throws IRepositoryAccess.ResourceGroupNotFoundException {
		// Loads the community by id with the flag false and takes the first group of the returned
		// root; a missing id surfaces as IRepositoryAccess.ResourceGroupNotFoundException.
		return access.getResourceGroup(id, false).getResourceGroups().get(0);
	}
	
	/**
	 * Null groupIDs return null; otherwise slot i describes groupIDs[i], or is null when that
	 * community is not found.
	 */
	public GroupPermissionSO[] getGroupPermission(int[] groupIDs) throws ResourceGroupNotFoundException, RAMException {
		try {
			GroupPermissionSO[] gp = null;
			if(groupIDs != null){
				IUser user = getCurrentUser();
				IRepositoryAccess access = IRepositoryAccess.FACTORY.getInstance();
				ResourceSet rset = access.getResourceSet();
				gp = new GroupPermissionSO[groupIDs.length];
				for (int i = 0; i < groupIDs.length; i++) {
					gp[i] = getGroupPermission(access, rset, user, groupIDs[i]);
				}
			}
			return gp;
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	/**
	 * Builds the permission flags for one asset from AssetManager and ForumManager checks for this
	 * user. The preview flag is fixed to false, and the submit-for-review flag takes the value of
	 * canReadDetails.
	 */
	private AssetPermissionSO getAssetPermission(AssetManager manager, IUser user, IAssetInformation asset) {
		ForumManager fm = ForumManager.getInstance();
		return new AssetPermissionSO(user.getUid(), asset.getId(), asset.getVersion(), 
		        /* browse perm */	manager.canBrowseArtifact(user, asset, null, null),
		        /* read perm */		manager.canReadDetails(user, asset),
		        /* delete perm */	manager.canDelete(user, asset),
		        /* download perm */	manager.canDownload(user, asset),
		        /* preview perm */	false,
		        /* subscribe perm */ manager.canSubscribe(user, asset),
		        /* submit for review perm */ manager.canReadDetails(user, asset),
		        /* update perm */ 	manager.canUpdate(user, asset),
		        /* manage forum perm */fm.canAdministerForums(user, asset),
		        /* discuss perm */	fm.canReadDiscussion(user, asset),
		        /* version perm */	manager.canCreateNewVersion(user, asset));
	}
	
	private AssetPermissionSO getNoAccessPermissions(String assetID, String assetVersion, String uid) {
		// All eleven permission flags are false; used when an asset is missing or not accessible
		// to the user.
		return new AssetPermissionSO(uid, assetID, assetVersion, false, false, false, false, false, false, false, false, false, false, false);
	}
	
	public AssetPermissionSO[] getAssetPermissionsByID(AssetIdentification[] assets) throws RAMException {
		try {
			String[] assetIDs = null;
			String[] assetVersions = null; 
			boolean[] submissionAssets = null; 
			// Splits the identifications into three parallel arrays indexed like the input; null
			// input stays null and yields a null result.
			if(assets != null){
				assetIDs = new String[assets.length];
				assetVersions = new String[assets.length]; 
				submissionAssets = new boolean[assets.length]; 
				for(int ac = 0; ac < assets.length; ac++){
					assetIDs[ac] = assets[ac].getGUID();
					assetVersions[ac] = assets[ac].getVersion();
					submissionAssets[ac] = assets[ac].isPendingAsset();
				}
			}
			return getAssetPermissions(assetIDs, assetVersions, submissionAssets);
		}catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public AssetPermissionSO[] getAssetPermissions(String[] assetIDs,
			String[] assetVersions) throws RAMException {
		try {
			// Plain IDs are never pending, so every submission flag is false.
			boolean[] submissionAssets = (assetIDs == null ? null
					: new boolean[assetIDs.length]);
			if (submissionAssets != null)
				Arrays.fill(submissionAssets, false);
			return getAssetPermissions(assetIDs, assetVersions,
					submissionAssets);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	/**
	 * Checks each asset independently; an asset that is missing or not accessible yields a
	 * no-access entry rather than failing the batch. assetVersions must be at least as long as
	 * assetIDs.
	 */
	private AssetPermissionSO[] getAssetPermissions(String[] assetIDs,
			String[] assetVersions, boolean[] submissionAssets) {

		IUser user = getCurrentUser();
		AssetPermissionSO[] ap = null;
		if (assetIDs != null) {
			ap = new AssetPermissionSO[assetIDs.length];

			AssetManager assetManager = AssetManager.getInstance();

			for (int i = 0; i < assetIDs.length; i++) {
				try {
					// Permissions are computed on the IAssetInformation returned for the user, not
					// on a fully loaded asset.
					ap[i] = getAssetPermission(assetManager, user,
							assetManager.getAssetInformation(user, assetIDs[i],
									assetVersions[i], submissionAssets[i]));
				} catch (RAMEntitlementException e) {
					logger.info(e.getMessage(), e);
					ap[i] = getNoAccessPermissions(assetIDs[i],
							assetVersions[i], user.getUid());
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					logger.warn(e.getMessage(), e);
					ap[i] = getNoAccessPermissions(assetIDs[i],
							assetVersions[i], user.getUid());
				}
			}
		}
		return ap;
	}

	// ============================
	// Tasks
	// ============================

	public TaskSO[] getMyOriginatedToDos(String language) throws RAMException {
		// Sets the locale, then copies the tasks the current user originated; the user is also
		// passed to the copy.
		try {
			SessionHandler.getSessionHandler().setLocale(getLocale(language));
			return DataUtilities.copy(TODOManager.getInstance()
					.getMyOriginatedToDos(getCurrentUser()), getCurrentUser());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private void updateMyToDos(int maxResults, MyInformationSO myInformation) {

		// Tasks assigned to the current user; the total is recorded from the full array before any
		// trimming.
		TODOObject[] myToDos = TODOManager.getInstance().getMyToDos(
				getCurrentUser());

		if (myToDos != null) {
			myInformation.setTotalTasks(myToDos.length);
		}

		TODOObject[] resultToDos = myToDos;
		// Trims only when maxResults is between 0 and length - 1. Example: 7 tasks with maxResults
		// 3 return the first 3; maxResults -1 or 10 return all 7.
		if (myToDos != null && maxResults > -1 && maxResults < myToDos.length) {
			resultToDos = new TODOObject[maxResults];
			System.arraycopy(myToDos, 0, resultToDos, 0, maxResults);
		}

		// The possibly shortened array is copied with the current user into client task objects.
		myInformation.setRecentTasks(DataUtilities.copy(resultToDos,
				getCurrentUser()));

	}

	public TaskSO requestAccessTeamSpace(int teamSpaceId,
			String additionalComments, String language)
			throws ResourceGroupNotFoundException, RAMException {
		try {

			// The community is loaded straight from IRepositoryAccess; a missing id becomes the
			// client ResourceGroupNotFoundException for teamSpaceId.
			ResourceGroup group = IRepositoryAccess.FACTORY
					.getInstance().getResourceGroup(teamSpaceId, false)
					.getResourceGroups().get(0);

			// The access request task is created for the current user and returned as a TaskSO;
			// additionalComments are passed along unchanged.
			return DataUtilities
					.copy(PermissionRequestManager
							.requestTeamSpaceAccess(group, getCurrentUser(),
									additionalComments), getCurrentUser());
		} catch (IRepositoryAccess.ResourceGroupNotFoundException ex) {
			logger.warn(ex.getMessage(), ex);
			throw new ResourceGroupNotFoundException(teamSpaceId,
					ex.getMessage());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private Asset_sdo getAssetSDO(String assetID, String assetVersion)
			throws AssetNotFoundException {

		try {
			// Reads the asset record from IRepositoryAccess by external id and version and returns
			// the first asset in the root.
			RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance()
					.getAssetForExternalId(assetID, assetVersion);
			return (Asset_sdo) root.getAssets().get(0);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new AssetNotFoundException(assetID, assetVersion,
					e.getMessage());
		}
	}

	public TaskSO requestAssetAccessByID(AssetIdentification asset,
			String additionalComments, String language)
			throws AssetNotFoundException, RAMException {
		try {
			return requestAssetAccess(asset.getGUID(), asset.getVersion(),
					asset.isPendingAsset(), additionalComments, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public TaskSO requestAssetAccess(String assetID, String assetVersion,
			String additionalComments, String language)
			throws AssetNotFoundException, RAMException {
		try {
			return requestAssetAccess(assetID, assetVersion, false,
					additionalComments, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private TaskSO requestAssetAccess(String assetID, String assetVersion,
			boolean submissionAsset, String additionalComments, String language)
			throws AssetNotFoundException, RAMException {

		// The request targets the team space that owns the asset, the same path
		// requestAccessTeamSpace takes with an explicit id.
		Asset_sdo asset = getAssetSDO(assetID, assetVersion);

		ResourceGroup group = asset.getResourceGroup();

		return DataUtilities.copy(PermissionRequestManager
				.requestTeamSpaceAccess(group, getCurrentUser(),
						additionalComments), getCurrentUser());
	}

	// ============================
	// Constants
	// ============================

	@Override
	public Constants getConstants() throws RAMException {
		// A new Constants object per call; clients read from it the flag values that search
		// decodes.
		return new Constants();
	}

	private AssetMetricsSO getAssetMetrics(IAsset asset, IUser user) {
		// Metrics are read for the user and copied together with that user.
		AssetManager assetManager = AssetManager.getInstance();
		return DataUtilities.copy(assetManager.getAssetMetrics(user, asset),
				user);
	}

	public AssetEventSO[] getAssetEventsByID(AssetIdentification asset,
			int maxResults, long lastRun, String language)
			throws AssetNotFoundException, EntitlementException, RAMException {
		try {
			// The pending flag of the identification is forwarded so the events of the right asset
			// variant are read.
			return getAssetEvents(asset.getGUID(), asset.getVersion(),
					asset.isPendingAsset(), maxResults, lastRun, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public AssetEventSO[] getAssetEvents(String assetID, String assetVersion,
			int maxResults, long lastRun, String language)
			throws AssetNotFoundException, EntitlementException, RAMException {
		try {
			return getAssetEvents(assetID, assetVersion, false, maxResults,
					lastRun, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Resolves the asset for the current user, turns a negative lastRun into an open start, and
	 * returns the asset's default activities from that point.
	 */
	private AssetEventSO[] getAssetEvents(String assetID, String assetVersion,
			boolean submissionAsset, int maxResults, long lastRun,
			String language) throws AssetNotFoundException,
			EntitlementException, RAMException {

		try {
			SessionHandler.getSessionHandler().setLocale(getLocale(language));
			IUser currentUser = getCurrentUser();
			IAsset asset = getAsset(assetID, assetVersion, submissionAsset,
					currentUser);

			// Example: lastRun -1 gives null, meaning no lower bound; lastRun 1000 gives a
			// timestamp one second after the epoch.
			Timestamp lastRunTimestamp = (lastRun < 0 ? null : new Timestamp(
					lastRun));

			return getAssetEvents(asset, currentUser, maxResults,
					lastRunTimestamp);

		} catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e
					.getMessage());
		}
	}

	private AssetEventSO[] getAssetEvents(IAsset asset, IUser currentUser,
			int maxResults, Timestamp lastRun) {
		// Returns the asset's activities of the default asset activity kinds from lastRun on, with
		// no upper time bound, converted into event objects.
		return DataUtilities
				.copyActivitiesToEvents(ActivityManager.getInstance()
						.getActivityAudit(currentUser, asset, lastRun, null,
								ActivityManager.DEFAULT_ASSET_ACTIVITIES));

	}

	// ============================
	// My Information
	// ============================

	public MyInformationSO getMyInformation(int maxRecentAssetsToReview,
			int maxRecentDownloads, long downloadsSinceTime,
			int maxRecentUpdated, int maxRecentSubscriptions,
			int maxRecentTasks, boolean includeTags, String language)
			throws RAMException {
		try {
			// Builds the personal summary section by section; a maximum of 0 skips a section, so
			// its fields stay unset in the returned object.
			SessionHandler.getSessionHandler().setLocale(getLocale(language));
			MyInformationSO myInformation = new MyInformationSO();

			if (maxRecentAssetsToReview != 0) {
				// Negative maxima mean no limit in the helpers that trim locally, which are the
				// review, subscription and task sections.
				updateMyAssetsToReview(maxRecentAssetsToReview, myInformation);
			}

			if (maxRecentDownloads != 0) {
				// A negative downloadsSinceTime means no time bound for the downloads section.
				myInformation.setRecentDownloadedAssets(getMyRecentDownloads(
						downloadsSinceTime, maxRecentDownloads));
			}

			if (maxRecentUpdated != 0) {
				myInformation
						.setRecentUpdatedAssets(getMyRecentUpdatedAssets(maxRecentUpdated));
			}

			if (maxRecentSubscriptions != 0) {
				updateMySubscriptions(maxRecentSubscriptions, myInformation);

			}

			if (maxRecentTasks != 0) {
				updateMyToDos(maxRecentTasks, myInformation);

			}

			if (includeTags) {
				// The tags section sets the locale again and uses the language argument directly
				// as its mapping key.
				myInformation.setTags(getMyTags(language));

			}

			return myInformation;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	// ============================
	// Asset Activities
	// ============================

	public ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp,
			String assetID, String assetVersion, int[] activityTypes,
			String language) throws AssetNotFoundException,
			EntitlementException, RAMException {
		try {
			// Plain form; the private getActivities treats these assets as not pending.
			return getActivities(fromTimeStamp, toTimeStamp, assetID,
					assetVersion, false, activityTypes, language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public ActivitySO[] getActivitiesByID(long fromTimeStamp, long toTimeStamp,
			AssetIdentification asset, int[] activityTypes, String language)
			throws AssetNotFoundException, EntitlementException, RAMException {
		try {
			return getActivities(fromTimeStamp, toTimeStamp, asset.getGUID(),
					asset.getVersion(), asset.isPendingAsset(), activityTypes,
					language);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private ActivitySO[] getActivities(long fromTimeStamp, long toTimeStamp,
			String assetID, String assetVersion, boolean submissionAsset,
			int[] activityTypes, String language)
			throws AssetNotFoundException, EntitlementException, RAMException {

		// Either bound may be open: a negative fromTimeStamp or toTimeStamp becomes null.
		SessionHandler.getSessionHandler().setLocale(getLocale(language));
		IUser user = getCurrentUser();
		ActivityManager manager = ActivityManager.getInstance();

		IActivity[] activities = null;
		Timestamp fromTS = fromTimeStamp < 0 ? null : new Timestamp(
				fromTimeStamp);
		Timestamp toTS = toTimeStamp < 0 ? null : new Timestamp(toTimeStamp);

		try {
			// The asset-scoped audit runs only when both id and version are given; if either is
			// null, the user-wide audit for the period is returned instead.
			if (assetID != null && assetVersion != null) {
				IAsset asset = getAsset(assetID, assetVersion, submissionAsset,
						user);
				activities = manager.getActivityAudit(user, asset, fromTS,
						toTS, activityTypes);
			} else {
				activities = manager.getActivityAudit(user, fromTS, toTS,
						activityTypes);
			}
		} catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e
					.getMessage());
		}

		return DataUtilities.copy(activities);

	}

	// ============================
	// Search
	// ============================

	public String[] getSearchSuggestions(String searchText) throws RAMException {
		try {
			// Starts as an empty array, so a null search text or no usable suggestion returns a
			// zero-length array.
			String[] suggestions = new String[0];
			if (searchText != null) {
				String suggestionText = SpellCheckerEngine.getInstance()
						.getSuggestion(searchText);
				// A suggestion is returned only if it is non-empty, differs from the input
				// ignoring case, and a search for it by the same user finds at least one asset.
				// Example: serach → search is offered only when searching for search has a hit.
				if (suggestionText != null && suggestionText.length() > 0
						&& !suggestionText.equalsIgnoreCase(searchText)) {
					QueryBuilder qb = new QueryBuilder(getCurrentUser());
					qb.addQuery(new BasicQuery(suggestionText));
					try {
						if (AssetManager.getInstance().searchAssets(qb)
								.getAssetList().size() > 0) {
							suggestions = new String[] { suggestionText };
						}
					} catch (com.ibm.fsearch.InvalidQueryException e) {
						// A suggestion that is not a valid query is dropped instead of failing the
						// call.
						suggestions = new String[0];
					}
				}
			}

			return suggestions;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	// ============================
	// Review
	// ============================

	public boolean shouldSubmitAskReviewOptions(String newManifest,
			String assetTypeURI, int communityID, String originalAssetID,
			String originalAssetVersion) throws ResourceGroupNotFoundException,
			AssetNotFoundException, AssetTypeNotFoundException, ParseException,
			EntitlementException, RAMException {
		try {
			// Plain form; the original asset, if any, is not pending.
			return shouldSubmitAskReviewOptions(newManifest, assetTypeURI,
					communityID, originalAssetID, originalAssetVersion, false);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public boolean shouldSubmitAskReviewOptionsByID(String newManifest,
			String assetTypeURI, int communityID,
			AssetIdentification originalAsset)
			throws ResourceGroupNotFoundException, AssetNotFoundException,
			AssetTypeNotFoundException, ParseException, EntitlementException,
			RAMException {
		try {
			return shouldSubmitAskReviewOptions(newManifest, assetTypeURI,
					communityID, originalAsset.getGUID(), originalAsset
							.getVersion(), originalAsset.isPendingAsset());
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Decides whether a submitter should be asked about review options: loads the optional
	 * original asset, the target community, the parsed manifest and the asset type, asks
	 * ReviewManager for the submit options, and answers true when any option equals
	 * SUBMIT_REVIEW_OPTION_ASIS or SUBMIT_REVIEW_OPTION_REVIEW_PROCESS.
	 */
	private boolean shouldSubmitAskReviewOptions(String newManifest,
			String assetTypeURI, int communityID, String originalAssetID,
			String originalAssetVersion, boolean originalSubmissionAsset)
			throws ResourceGroupNotFoundException, AssetNotFoundException,
			AssetTypeNotFoundException, ParseException, EntitlementException,
			RAMException {
		boolean shouldAsk = false;
		IUser user = getCurrentUser();

		IAsset originalAsset = null;
		ManifestAccessor manifestAccessor = null;
		ResourceGroup group = null;
		AssetType assetType = null;

		// The original asset is used only when both its id and version are non-blank after
		// trimming; otherwise originalAsset stays null.
		if (originalAssetID != null
				&& originalAssetID.trim().length() > 0
				&& originalAssetVersion != null
				&& originalAssetVersion.trim().length() > 0) {
			originalAsset = getAsset(originalAssetID, originalAssetVersion,
					originalSubmissionAsset, user);
		}

		try {
			// The community must exist; its absence becomes ResourceGroupNotFoundException with
			// the given id.
			group = getCommunity(IRepositoryAccess.FACTORY.getInstance(),
					communityID);
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new ResourceGroupNotFoundException(communityID, e
					.getMessage());
		}

		// The current time in milliseconds makes the resource URI differ between calls made at
		// different milliseconds, since the resource is created in the repository resource set.
		long timestamp = System.currentTimeMillis();
		ResourceSet resourceSet = IRepositoryAccess.FACTORY.getInstance()
				.getResourceSet();
		try {
			URI uri = URI
					.createURI("ram://ram1impl/submitReviewOptions/" + timestamp
							+ ".xmi");
			XMLResource manifestResource = (XMLResource) resourceSet
					.createResource(uri);
			// The manifest string is encoded as UTF-8 and loaded as XMI; any IOException,
			// including UnsupportedEncodingException, becomes ParseException.
			manifestResource.load(new ByteArrayInputStream(newManifest
					.getBytes("UTF-8")), Collections.EMPTY_MAP);

			// The accessor reads the manifest together with a client copy of the target community.
			manifestAccessor = new ManifestAccessor(manifestResource, null,
					DataUtilities.copy(group));
		} catch (IOException e) {
			logger.warn(e.getMessage(), e);
			throw new ParseException("Unable to parse and load asset manifest: "
					+ e.getMessage());
		}

		try {
			// The client asset type URI is converted to the repository-local form before the type
			// lookup.
			String localURI = Utilities
					.getClassificationSchemaURIString(assetTypeURI, resourceSet);
			assetType = AssetTypeManager.getInstance().getAssetType(localURI);
		} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new AssetTypeNotFoundException(assetTypeURI, e.getMessage());
		}

		int[] internalReviewOptions = ReviewManager.getInstance()
				.getSubmitReviewOptions(manifestAccessor, group, assetType,
						user, originalAsset);
		// A null or empty option array leaves shouldAsk false.
		if (internalReviewOptions != null && internalReviewOptions.length > 0) {
			// either of these review option codes means the user should be asked
			for (int oc = 0; oc < internalReviewOptions.length; oc++) {
				if (internalReviewOptions[oc] == ReviewManager.SUBMIT_REVIEW_OPTION_ASIS) {
					shouldAsk = true;
				} else if (internalReviewOptions[oc] == ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS) {
					shouldAsk = true;
				}
			}

		}

		return shouldAsk;
	}

	@Override
	public String getVersion() throws RAMException {
		// Returns the same string held in the static versionString field.
		return RAM1Impl.versionString;
	}

	// ============================
	// Asset Owner Change
	// ============================

	
	public void changeAssetOwnersByID(AssetIdentification asset, UserInformation[] newOwners) 
			throws AssetNotFoundException, EntitlementException, RAMException, AssetLockedException {
		try {
			// The pending flag of the identification is forwarded to the private
			// changeAssetOwners.
			changeAssetOwners(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), newOwners);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	public void changeAssetOwners(String assetID, String assetVersion, UserInformation[] newOwners) 
			throws AssetNotFoundException, EntitlementException, RAMException, AssetLockedException {
		try {
			changeAssetOwners(assetID, assetVersion, false, newOwners);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Replaces the asset owners with the given users after converting them to IUserInformation; a
	 * null or empty owner array leaves the asset unchanged and returns normally.
	 */
	private void changeAssetOwners(String assetID, String assetVersion, boolean submissionAsset, UserInformation[] newOwners) 
		throws AssetNotFoundException, EntitlementException, RAMException, AssetLockedException {
			IUser user = getCurrentUser();
			IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
			
			if (asset != null && newOwners != null && newOwners.length > 0) {
				IUserInformation[] newOwnerInfos = DataUtilities.copy(newOwners);
				
				try {
					// The current user is both the one who looked the asset up and the one making
					// the change; a lock conflict comes back as the client AssetLockedException.
					AssetManager.getInstance().changeAssetOwner(user, asset, newOwnerInfos);
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					logger.warn(e.getMessage(), e);
					throw new AssetNotFoundException(asset.getId(), asset.getVersion(), e.getMessage());
				} catch (RAMEntitlementException e) {
					logger.info(e.getMessage(), e);
					throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
				} catch (IRepositoryAccess.AssetLockedException e) {
					logger.warn(e.getMessage(), e);
					throw new AssetLockedException(asset.getId(), asset.getVersion(), e.getMessage());
				}
			}
	}

	/**
	 * @see RAM1#searchUsers(String, boolean, String)
	 */
	public UserInformation[] searchUsers(String userQuery, boolean searchUnregisteredUsers, String language) throws RAMException 
	{			
		// Searches users with the MAX_USER_SEARCH_RESULTS cap; when the cap is hit the iterator
		// throws, and the entries read so far are returned, sorted the same way as a complete
		// result.
		try{
			ClosableIterator<UserResultEntry> ci = 
				UserSearchUtilities.searchSpecificUsers(userQuery, searchUnregisteredUsers, MAX_USER_SEARCH_RESULTS); 
			
			List<UserResultEntry> sur = new ArrayList<UserResultEntry>();
			UserResultEntry[] surs = null;
			
			try{
				while(ci.hasNext()) {
					sur.add(ci.next());
				}		
			}
			catch (CustomUserInformationFactory.MaximumResultsHitException mrhe) {
				// Returning from the catch block still runs the finally block, so the iterator is
				// closed before the method exits.
				surs = sur.toArray(new UserResultEntry[sur.size()]);
				// Results are sorted for the supported locale of the language argument.
				UserSearchUtilities.sortResults(surs, getLocale(language));
				return DataUtilities.copy(surs);
			}
			finally {
				ci.close();
			}

			surs = sur.toArray(new UserResultEntry[sur.size()]);
			UserSearchUtilities.sortResults(surs, getLocale(language));

			return DataUtilities.copy(surs);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}			
	}
	
	/**
	 * Like searchUsers, but uses the overload without an explicit cap and reports through
	 * hasReachedMax whether the search stopped at its limit, rather than returning from inside the
	 * catch.
	 */
	public UserSearchResultSO searchForUsers(
			String userQuery, boolean searchUnregisteredUsers,
			String language) throws RAMException 
	{
		try{
			boolean hasReachedMax = false;
			ClosableIterator<UserResultEntry> ci = UserSearchUtilities.searchSpecificUsers(userQuery, searchUnregisteredUsers);
			List<UserResultEntry> sur = new ArrayList<UserResultEntry>();
			try{
				while(ci.hasNext()) {
					sur.add(ci.next());
				}
			}
			catch (CustomUserInformationFactory.MaximumResultsHitException mrhe) {
				// Hitting the limit is not an error here; the partial list is kept and flagged.
				hasReachedMax = true;
			}finally{
				ci.close();
			}

			UserResultEntry[] surs = sur.toArray(new UserResultEntry[sur.size()]);
			UserSearchUtilities.sortResults(surs, getLocale(language));

			return new UserSearchResultSO(DataUtilities.copy(surs), hasReachedMax);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	/**
	 * @param asUserID
	 * @return the user named by asUserID if it is a registered, non-repository user other than the current user
	 * and the current user is a console administrator; otherwise the current user.
	 */
	private IUser getAsUserID(String asUserID) {
		// Example: a console administrator passing another registered user's id acts as that user;
		// a non-administrator passing the same id acts as themself, with no error raised.
		if (UtilitiesCommon.isEmptyString(asUserID)) {
			return getCurrentUser();
		}
		else {
			IUser asUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(asUserID);
			// Repository users and unregistered users are never acted for; the current user is
			// used instead.
			if (asUser.isRepositoryUser() || !asUser.isRegistered()) 
			{
				return getCurrentUser();
			}
			else 
			{
				// Passing one's own id also falls back to the current user, through the equals
				// check.
				if (getCurrentUser().equals(asUser) || 
						!getCurrentUser().isEntitled(
								com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)) 
				{
					return getCurrentUser();
				}
				else 
				{
					return asUser;
				}
			}
		}
	}

	@Override
	public Forum createDiscussionForumByID(AssetIdentification asset, String title, String description, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return createDiscussionForum(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), title, description, asUserID, creationTimestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Forum createDiscussionForum(String assetID, String assetVersion, String title, String description, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return createDiscussionForum(assetID, assetVersion, false, title, description, asUserID, creationTimestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	private Forum createDiscussionForum(String assetID, String assetVersion, boolean submissionAsset, String title, String description, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		// The forum is created by the user from getAsUserID, while the asset is loaded as the
		// current user.
		IUser user = getAsUserID(asUserID);
		try {						
			IAsset asset = getAsset(assetID, assetVersion, submissionAsset, getCurrentUser());
			ForumImpl forum = new ForumImpl();
			// A creationTimestamp of -1 or below leaves the submission date unset by this method.
			if (creationTimestamp > -1) {
				forum.setSubmissionDate(new Date(creationTimestamp));
			}
			forum.setDescription(description);
			forum.setTitle(title);
			return DataUtilities.copy(ForumManager.getInstance().createForum(user, forum, asset));
		}
		catch (RAMEntitlementException rase) {
			logger.info(rase.getMessage(), rase);
			throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			// Forum-layer failures become RAMException carrying the problem's message.
			throw new RAMException(pe.getMessage(), true);
		}
	}

	@Override
	public Topic createDiscussionTopicByID(AssetIdentification asset, String title, String description, int forumID, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return createDiscussionTopic(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), title, description, forumID, asUserID, creationTimestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Topic createDiscussionTopic(String assetID, String assetVersion, String title, String description, int forumID, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return createDiscussionTopic(assetID, assetVersion, false, title, description, forumID, asUserID, creationTimestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	private Topic createDiscussionTopic(String assetID, String assetVersion, boolean submissionAsset, String title, String description, int forumID, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		IUser user = getAsUserID(asUserID);
		try {
			Topic createdTopic = null;
			// Unlike createDiscussionForum, the asset here is loaded as the acting user from
			// getAsUserID.
			IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
			// The forum is loaded without its topics; when getForum returns null, nothing is
			// created and null is returned.
			com.ibm.ram.problems.Forum forum = ForumManager.getInstance().getForum(user, forumID, false);
			if (forum != null) 
			{
				TopicImpl topic = new TopicImpl();
				if (creationTimestamp > -1) {
					topic.setSubmissionDate(new Date(creationTimestamp));
				}
				topic.setDescription(description);
				topic.setForum(forum);
				topic.setTitle(title);						
				createdTopic = DataUtilities.copy(ForumManager.getInstance().createTopic(user, topic, asset));
			}
			return createdTopic;
		}
		catch (IRepositoryAccess.AssetNotFoundException pde) {
			// A not-found raised by the forum layer is reported with null id and version.
			throw new AssetNotFoundException(null, null, pde.getMessage());
		}
		catch (RAMEntitlementException rase) {
			logger.info(rase.getMessage(), rase);
			throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);
		}
	}

	@Override
	public Post createDiscussionPost(String title, String description, int topicID, int replyToPostID, String asUserID, long creationTimestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			Post createdPost = null;			
			IAsset asset = null;
			// An asUserID of the form "##<assetID>/<assetVersion>" names the asset instead of a user
			if (asUserID != null && asUserID.startsWith("##")) {
				// Example: ##a1b2/1.0 gives assetID a1b2 and assetVersion 1.0; a value without '/'
				// makes substring throw, and the outer handler wraps that as RAMRuntimeException.
				int delim = asUserID.indexOf('/');
				String assetID = asUserID.substring(2, delim);
				String assetVersion = asUserID.substring(delim + 1);
				// Clearing asUserID makes the post author the current user, while the parsed asset
				// is passed to createPost.
				asUserID = null;
				asset = getAsset(assetID, assetVersion, false, getCurrentUser());
			}
			
			IUser user = getAsUserID(asUserID);
			try {
				com.ibm.ram.problems.Post replyToPost;
				com.ibm.ram.problems.Topic topic;
				// When replying, the topic comes from the replied-to post and topicID is not used;
				// otherwise the topic is loaded by topicID without its posts.
				if (replyToPostID > -1) 
				{
					replyToPost = ForumManager.getInstance().getPost(user, replyToPostID);
					topic = replyToPost.getTopic();
				}
				else 
				{
					topic = ForumManager.getInstance().getTopic(user, topicID, false);
					replyToPost = null;
				}
				// A null topic means nothing is created and null is returned.
				if (topic != null) {
					PostImpl post = new PostImpl();
					if (creationTimestamp > -1) {
						post.setSubmissionDate(new Date(creationTimestamp));
					}
					post.setDescription(description);
					post.setReplyToPost(replyToPost);
					post.setTitle(title);
					post.setTopic(topic);
					// asset is null unless the ## form supplied one.
					createdPost = DataUtilities.copy(ForumManager.getInstance().createPost(user, post, asset));
				}
				return createdPost;
			}
			catch (RAMEntitlementException rase) {
				logger.info(rase.getMessage(), rase);
				throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
			}
			catch (ProblemException pe) {
				logger.warn(pe.getMessage(), pe);
				throw new RAMException(pe.getMessage(), true);
			}
			catch (IRepositoryAccess.AssetNotFoundException pde) {
				throw new AssetNotFoundException(null, null, pde.getMessage());
			}
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Post updateDiscussionPostByID(AssetIdentification asset, long postID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			// The pending flag of the identification is forwarded to the private
			// updateDiscussionPost.
			return updateDiscussionPost(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), postID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Post updateDiscussionPost(String assetID, String assetVersion, long postID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionPost(assetID, assetVersion, false, postID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	private Post updateDiscussionPost(String assetID, String assetVersion, boolean submissionAsset, long postID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		// Loads the post and overwrites title and description with the given values, nulls
		// included; the last-updated date changes only when timestamp is above -1. A collision on
		// save is turned into RAMException.
		IUser user = getAsUserID(asUserID);
		IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
		try {
			// The cast assumes ForumManager returns a PostImpl, whose setters are used below.
			PostImpl post = (PostImpl) ForumManager.getInstance().getPost(user, postID);
			post.setTitle(title);
			post.setDescription(descripton);
			if (timestamp > -1) {
				post.setLastUpdatedDate(new Date(timestamp));
			}
			try {
				return DataUtilities.copy(ForumManager.getInstance().updatePost(user, post, asset));
			}
			catch (IRepositoryAccess.CollisionDetectedException cde) {
				logger.warn(cde.getMessage(), cde);
				throw new RAMException(cde.getMessage(), true);
			}
			catch (RAMEntitlementException rase) {
				logger.info(rase.getMessage(), rase);
				throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
			}
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);
		}
	}
	
	@Override
	public Topic updateDiscussionTopicByID(AssetIdentification asset, int topicID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionTopic(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), topicID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Topic updateDiscussionTopic(String assetID, String assetVersion, int topicID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionTopic(assetID, assetVersion, false, topicID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	/**
	 * Same pattern as updateDiscussionPost for a topic loaded without its posts: acting user from
	 * getAsUserID, fields overwritten, collision turned into RAMException.
	 */
	private Topic updateDiscussionTopic(String assetID, String assetVersion, boolean submissionAsset, int topicID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		IUser user = getAsUserID(asUserID);
		IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
		try {
			// The cast assumes ForumManager returns a TopicImpl; its title and description are
			// overwritten with the given values.
			TopicImpl topic = (TopicImpl) ForumManager.getInstance().getTopic(user, topicID, false);
			topic.setTitle(title);
			topic.setDescription(descripton);
			if (timestamp > -1) {
				topic.setLastUpdatedDate(new Date(timestamp));
			}	
			try {
				return DataUtilities.copy(ForumManager.getInstance().updateTopic(user, topic, asset));
			}
			catch (IRepositoryAccess.CollisionDetectedException cde) {
				logger.warn(cde.getMessage(), cde);
				throw new RAMException(cde.getMessage(), true);
			}
			
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);			
		}
	}

	@Override
	public Forum updateDiscussionForumByID(AssetIdentification asset, int forumID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionForum(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), forumID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public Forum updateDiscussionForum(String assetID, String assetVersion, int forumID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			return updateDiscussionForum(assetID, assetVersion, false, forumID, title, descripton, asUserID, timestamp);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	/**
	 * Same pattern for a forum loaded without its topics; entitlement failures report the acting
	 * user's uid.
	 */
	private Forum updateDiscussionForum(String assetID, String assetVersion, boolean submissionAsset, int forumID, String title, String descripton, String asUserID, long timestamp) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		IUser user = getAsUserID(asUserID);
		IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
		try {
			// The cast assumes ForumManager returns a ForumImpl; title and description are
			// overwritten, nulls included.
			ForumImpl forum = (ForumImpl) ForumManager.getInstance().getForum(user, forumID, false);
			forum.setTitle(title);
			forum.setDescription(descripton);
			
			if (timestamp > -1) {
				forum.setLastUpdatedDate(new Date(timestamp));
			}
			try {
				return DataUtilities.copy(ForumManager.getInstance().updateForum(user, forum, asset));
			}
			catch (IRepositoryAccess.CollisionDetectedException cde) {
				logger.warn(cde.getMessage(), cde);
				throw new RAMException(cde.getMessage(), true);
			}	
		}
		catch (RAMEntitlementException rase) {
			logger.info(rase.getMessage(), rase);
			throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);			
		}
	}

	@Override
	public void deleteDiscussionPost(long postID) throws RAMException 
	{
		// Deletes as the current user, passing no asset to the forum manager.
		IUser user = getCurrentUser();
		try{
			try {
				// The post is loaded first, so a failure in the lookup stops the call before
				// deletePost runs.
				com.ibm.ram.problems.Post post = ForumManager.getInstance().getPost(user, postID);
				IAsset asset = null;
				ForumManager.getInstance().deletePost(user, post, asset);
			}
			catch (ProblemException pe) {
				logger.warn(pe.getMessage(), pe);
				throw new RAMException(pe.getMessage(), true);
			}		
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}			
	}

	@Override
	public void deleteDiscussionTopic(int topicID) throws RAMException 
	{
		IUser user = getCurrentUser();
		try {
			// The topic is loaded without its posts, then deleted with a null asset.
			com.ibm.ram.problems.Topic topic = ForumManager.getInstance().getTopic(getCurrentUser(), topicID, false);
			IAsset asset = null;
			ForumManager.getInstance().deleteTopic(user, topic, asset);
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}				
	}

	@Override
	public void deleteDiscussionForumByID(int forumID, AssetIdentification asset) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			// The pending flag of the identification selects which asset variant is passed to
			// deleteForum.
			deleteDiscussionForum(forumID, asset.getGUID(), asset.getVersion(), asset.isPendingAsset());
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}

	@Override
	public void deleteDiscussionForum(int forumID, String assetID, String assetVersion) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		try{
			deleteDiscussionForum(forumID, assetID, assetVersion, false);
		}
		catch (RuntimeException t) 
		{
			logger.warn(t.getMessage(), t);
			throw new RAMRuntimeException (t.getMessage(), t);
		}
	}
	
	private void deleteDiscussionForum(int forumID, String assetID, String assetVersion, boolean submissionAsset) throws RAMException, AssetNotFoundException, EntitlementException 
	{
		IUser user = getCurrentUser();
		try{
			// The forum is loaded before the asset, so a forum failure is reported even when the
			// asset is also missing.
			com.ibm.ram.problems.Forum forum = ForumManager.getInstance().getForum(user, forumID, false);
			
			IAsset asset = getAsset(assetID, assetVersion, submissionAsset, user);
			ForumManager.getInstance().deleteForum(user, forum, asset);
		}
		catch (RAMEntitlementException rase) {
			logger.info(rase.getMessage(), rase);
			throw new EntitlementException(user.getUid(), rase.getTeamSpaceID(), rase.getMessage());
		}
		catch (ProblemException pe) {
			logger.warn(pe.getMessage(), pe);
			throw new RAMException(pe.getMessage(), true);
		}
	}

    /*(non-Javadoc)
     * @see com.ibm.ram.internal.access.ws.RAM1#createAssetType(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, boolean, com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO[])
     */
    public AssetTypeSO createAssetType(String id, String name, String description, String configuration, boolean restricted, boolean isPrivate, AssetTypeCommunityRelationshipSO[] communityRelationships) throws RAMException, EntitlementException
    {
        // Builds a new AssetType SDO from the arguments, attaches one relationship per community
        // entry, and stores it through AssetTypeManager as the current user. Manager and lookup
        // failures become RAMException or EntitlementException, and the created type is copied
        // after the try block.
        IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
        AssetType inputAssetType = SDOFactory.eINSTANCE.createAssetType();
        AssetType createdType = null;
        try {
            inputAssetType.setName(name);
            inputAssetType.setDescription(description);
            inputAssetType.setPrivate(isPrivate);
            inputAssetType.setRestricted(restricted);
            inputAssetType.setConfiguration(configuration);
            if (communityRelationships != null) {
                for (int cc = 0; cc < communityRelationships.length; cc++) {
                    AssetTypeCommunityRelationship inputCommunityRelationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
                    // Each relationship's community is loaded by id; an unknown id aborts the
                    // whole creation with RAMException before addAssetType is called.
                    inputCommunityRelationship.setCommunity(getCommunity(repositoryAccess,communityRelationships[cc].getCommunity().getId()));
                    inputCommunityRelationship.setConfiguration(communityRelationships[cc].getConfiguration());
                    inputCommunityRelationship.setDescription(communityRelationships[cc].getDescription());
                    inputCommunityRelationship.setLocal(communityRelationships[cc].isLocal());
                    // The collision count is copied from the client object along with the other
                    // relationship fields.
                    inputCommunityRelationship.setCollisionCount(communityRelationships[cc].getCollisionCount());
                    inputAssetType.getCommunityRelationships().add(inputCommunityRelationship);
                }
            }
            
            createdType = AssetTypeManager.getInstance().addAssetType(inputAssetType, getCurrentUser());

        }
        catch (RAMEntitlementException e) {
            logger.info(e.getMessage(),e);
            throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
        }
        catch (IRepositoryAccess.EntryAlreadyExistsException e) {
            logger.warn(e.getMessage(),e);
            throw new RAMException(e.getMessage(), true);
        }
        catch (IllegalArgumentException e) {
            logger.warn(e.getMessage(),e);
            throw new RAMException(e.getMessage(), true);
        }
        catch (IRepositoryAccess.CollisionDetectedException e) {
            logger.warn(e.getMessage(),e);
            throw new RAMException(e.getMessage(), true);
        }
        catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
            logger.warn(e.getMessage(),e);
            throw new RAMException(e.getMessage(), true);
        }
        catch (RuntimeException e) {
        	logger.warn(e.getMessage(),e);
			throw new RAMRuntimeException(e.getMessage(), e);
        }
        // Reached only when addAssetType returned; the copy receives the repository resource set.
        return DataUtilities.copy(createdType, repositoryAccess.getResourceSet());
    }

    @Override
    public AssetTypeCommunityRelationshipSO createCommunityAssetType(String id, String communityAssetTypeName, CommunityAssetType communityAssetType) throws RAMException, ResourceGroupNotFoundException {
    	IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY
    			.getInstance();
		// Adds one community relationship to the asset type named by communityAssetTypeName as the
		// current user and returns a copy of the relationship the manager stored.
		AssetTypeCommunityRelationship typeCommunityRelationship = SDOFactory.eINSTANCE
				.createAssetTypeCommunityRelationship();
		AssetTypeManager typeManager = AssetTypeManager.getInstance();

		try
		{
			typeCommunityRelationship.setCommunity(getCommunity(repositoryAccess,
					communityAssetType.getCommunity().getId()));
			typeCommunityRelationship.setDescription(communityAssetType.getDescription());
			typeCommunityRelationship.setConfiguration(communityAssetType.getConfiguration());
			typeCommunityRelationship.setLocal(communityAssetType.isLocal());
			AssetTypeCommunityRelationship assetTypeCommunityRel = typeManager.addAssetTypeCommunity(
					communityAssetTypeName, typeCommunityRelationship, getCurrentUser());
			return DataUtilities.copy(
					assetTypeCommunityRel, true);
		}
		catch (IRepositoryAccess.CollisionDetectedException e)
		{
			logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		}
		catch (IRepositoryAccess.EntryAlreadyExistsException e)
		{
			logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		}
		catch (IllegalArgumentException e)
		{
			logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		}
		catch (IRepositoryAccess.ResourceGroupNotFoundException e)
		{
			logger.warn(e.getMessage(), e);
			// The reported id is the community id taken from the request.
			throw new ResourceGroupNotFoundException(communityAssetType
					.getCommunity().getId(), e.getMessage());
		}
		catch (RuntimeException e)
		{
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
    }

    public boolean isRepositoryAdministrator(String userID) throws RAMException
    {
        try {
            // A null userID checks the current user; otherwise the named user is checked.
            // Administrator here means the ADMIN entitlement on the console group.
            IUser user = getCurrentUser();
            com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
            if (userID != null) {
                user = manager.getUser(userID);
            }
            return user.isEntitled(manager.getConsoleGroup(), Entitlement.ADMIN_LITERAL);
        }
        catch (RuntimeException e) {
            logger.warn(e.getMessage(),e);
            throw new RAMRuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Loads the stored asset type by its local URI, overwrites its fields, replaces all community
     * relationships with the given ones, and saves it through updateAssetTypes.
     */
    public AssetTypeSO updateAssetType(String assetTypeURI, String name, String description, String configuration, boolean restricted, boolean isPrivate, int collisionCount, AssetTypeCommunityRelationshipSO[] communityRelationships) throws RAMException, EntitlementException, AssetTypeNotFoundException
    {
        try {
            IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
            AssetTypeManager manager = AssetTypeManager.getInstance();
            AssetType inputAssetType = null;
            ResourceSet resSet = repositoryAccess.getResourceSet();
            try {
                String localURI = Utilities.getClassificationSchemaURIString(assetTypeURI, resSet);
                inputAssetType = manager.getAssetType(localURI);
            }
            catch (IRepositoryAccess.AssetTypeNotFoundException e) {
                logger.warn(e.getMessage(),e);
                // The client exception carries no URI in this case.
                throw new AssetTypeNotFoundException(null, e.getMessage());
            }
            AssetType updatedType = null;
            try {
                inputAssetType.setName(name);
                inputAssetType.setDescription(description);
                inputAssetType.setPrivate(isPrivate);
                inputAssetType.setRestricted(restricted);
                // A collisionCount of -1 or below keeps the count loaded with the type; any other
                // value replaces it.
                if (collisionCount > -1) {
                    inputAssetType.setCollisionCount(collisionCount);
                }
                inputAssetType.setConfiguration(configuration);
                // Existing relationships are cleared first, so the caller must send the complete
                // set; a null array leaves the type with none.
                inputAssetType.getCommunityRelationships().clear();
                if (communityRelationships != null) {
                    for (int cc = 0; cc < communityRelationships.length; cc++) {
                        AssetTypeCommunityRelationship inputCommunityRelationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
                        inputCommunityRelationship.setCommunity(getCommunity(repositoryAccess, communityRelationships[cc].getCommunityID()));
                        // Empty configuration or description strings are skipped, leaving the new
                        // relationship's defaults in place.
                        if (!UtilitiesCommon.isEmptyString(communityRelationships[cc].getConfiguration())) {
                            inputCommunityRelationship.setConfiguration(communityRelationships[cc].getConfiguration());
                        }
                        if (!UtilitiesCommon.isEmptyString(communityRelationships[cc].getDescription())) {
                            inputCommunityRelationship.setDescription(communityRelationships[cc].getDescription());
                        }
                        inputCommunityRelationship.setLocal(communityRelationships[cc].isLocal());
                        inputCommunityRelationship.setCollisionCount(communityRelationships[cc].getCollisionCount());
                        inputAssetType.getCommunityRelationships().add(inputCommunityRelationship);
                    }
                }
                // updateAssetTypes works on arrays; the single updated type is element 0.
                updatedType = AssetTypeManager.getInstance().updateAssetTypes(new AssetType[]{inputAssetType},getCurrentUser())[0];
            }
            catch (RAMEntitlementException e) {
                logger.info(e.getMessage(),e);
                throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
            }
            catch (IRepositoryAccess.EntryAlreadyExistsException e) {
                logger.warn(e.getMessage(),e);
                throw new RAMException(e.getMessage(), true);
            }
            catch (IllegalArgumentException e) {
                logger.warn(e.getMessage(),e);
                throw new RAMException(e.getMessage(), true);
            }
            catch (IRepositoryAccess.CollisionDetectedException e) {
                logger.warn(e.getMessage(),e);
                throw new RAMException(e.getMessage(), true);
            }
            catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
                logger.warn(e.getMessage(),e);
                throw new RAMException(e.getMessage(), true);
            }
            return DataUtilities.copy(updatedType, repositoryAccess.getResourceSet());
        }
        catch (RuntimeException e) {
        	logger.warn(e.getMessage(),e);
			throw new RAMRuntimeException(e.getMessage(), e);
        }
    }

    public String[] deleteAssetTypes(String[] assetTypeURIs, boolean force) throws RAMException
    {
        try {
        	// Resolves each URI; unresolvable ones are collected and the rest are deleted in one
        	// manager call. Returns null when the input is null or every URI resolved. Example:
        	// [a, b, c] where b is unknown deletes a and c and returns [b].
        	List notDeletedList = new ArrayList();
            if (assetTypeURIs != null) {
                List assetTypesList = new ArrayList();
                AssetTypeManager typeManager = AssetTypeManager.getInstance();
                IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
                ResourceSet resSet = repositoryAccess.getResourceSet();
                for (int atc = 0; atc < assetTypeURIs.length; atc++) {
                    try {
                        String localURI = Utilities.getClassificationSchemaURIString(assetTypeURIs[atc], resSet);
                        AssetType type = typeManager.getAssetType(localURI);
                        // A null type from the manager is skipped; it is neither deleted nor
                        // reported.
                        if (type != null) {
                            assetTypesList.add(type);
                        }
                    }
                    catch (IRepositoryAccess.AssetTypeNotFoundException e) {
                        logger.warn(e.getMessage(),e);
                        notDeletedList.add(assetTypeURIs[atc]);
                    }
                }
                if (assetTypesList.size() > 0) {
                    AssetType[] assetTypes = (AssetType[]) assetTypesList.toArray(new AssetType[assetTypesList.size()]);
                    try {
                        typeManager.deleteAssetTypes(assetTypes, getCurrentUser());
                    }
                    catch (IRepositoryAccess.CollisionDetectedException e) {
                        // A collision aborts the call with RAMException, and the list of
                        // unresolved URIs is not returned in that case.
                        logger.warn(e.getMessage(),e);
                        throw new RAMException(e.getMessage(), true);
                    }
                }
            }
            String[] notDeleted = null;
			if(notDeletedList.size()>0) {
				 notDeleted = (String[]) notDeletedList.toArray(new String[notDeletedList.size()]);
			}
            return notDeleted;
        }
        catch (RuntimeException e) {
        	logger.warn(e.getMessage(),e);
			throw new RAMRuntimeException(e.getMessage(), e);
        }
    }

	public String createCategorySchema(String id, String schemaXMI, int[] communityIDs, int[] communityAccessKinds, boolean isSystemCategorySchema, int systemSharingType) throws RAMException, ResourceGroupNotFoundException, EntitlementException
	{
		// Parses the schema XMI, resolves the target communities, builds the schema SDO, and
		// stores it through ClassificationSchemaManager, returning its client URI. A null
		// schemaXMI returns null without doing anything.
		String uri = null;
		if (schemaXMI != null) {
			try {
				IRepositoryAccess repositoryInstance = IRepositoryAccess.FACTORY.getInstance();
				ResourceSet rset = repositoryInstance.getResourceSet();
				// The XMI is loaded into a resource with a fixed URI in the repository resource
				// set; its first root object must be a ClassificationSchema.
				Resource resource = rset.createResource(URI.createURI("ram:/deserialize.xmi"));
				resource.load(new ByteArrayInputStream(schemaXMI.getBytes("UTF-8")), Collections.EMPTY_MAP);
				ClassificationSchema classificationSchema = (ClassificationSchema) resource.getContents().get(0);
				ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryInstance);
				List resourceGroups = new ArrayList();
				if (communityIDs != null) {
					// cc is declared outside the loop so the catch can report which community id
					// failed.
					int cc = 0;
					try {
						while (cc < communityIDs.length) {
							resourceGroups.add(getCommunity(repositoryInstance, communityIDs[cc]));
							cc++;
						}
					}
					catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						logger.warn(e.getMessage(),e);
						// Example: communityIDs [4, 9] with 9 missing fails with id 9, after 4 was
						// loaded.
						throw new ResourceGroupNotFoundException(communityIDs[cc], e.getMessage());
					}
				}
				ClassificationSchema_sdo sdo = null;
				// communityAccessKinds is indexed in step with communityIDs and must be at least
				// as long. The first community decides the kind of SDO; each later community adds
				// one ClassificationSchemaCommunity with its access kind.
				if (resourceGroups.size() > 0) {
					for (int cc = 0; cc < resourceGroups.size(); cc++) {
						ResourceGroup group = (ResourceGroup) resourceGroups.get(cc);
						// Create permission is checked for each community before that community is
						// attached.
						ClassificationSchemaManager.assertCreate(getCurrentUser(), group);
						if (sdo == null) {
							// Example: a non-system schema with communities [5, 7] and kinds [x,
							// y] becomes a community schema of 5, with 7 attached using kind y and
							// x unused. For a system schema, 5 is also attached, with kind x.
							if (isSystemCategorySchema) {
								sdo = schemaManager.createSchemaSDO();
								sdo.setName(classificationSchema.getName());
								if (group != null) {
									// The relationship is tied to the SDO only through
									// setSchemaSDO.
									ClassificationSchemaCommunity comrel = SDOFactory.eINSTANCE.createClassificationSchemaCommunity();
									comrel.setAccess(ClassificationSchemaCommunityAccess.get(communityAccessKinds[cc]));
									comrel.setCommunity(group);
									comrel.setSchemaSDO(sdo);
								}
							}
							else {
								sdo = schemaManager.createCommunitySchemaSDO(group);
								sdo.setName(classificationSchema.getName());
							}
						}
						else {
							ClassificationSchemaCommunity comrel = SDOFactory.eINSTANCE.createClassificationSchemaCommunity();
							comrel.setAccess(ClassificationSchemaCommunityAccess.get(communityAccessKinds[cc]));
							comrel.setCommunity(group);
							comrel.setSchemaSDO(sdo);
						}
					}
				}
				else {
					// With no communities, a global create permission is checked and a plain
					// schema SDO is made.
					ClassificationSchemaManager.assertCreate(getCurrentUser());
					sdo = schemaManager.createSchemaSDO();
					sdo.setName(classificationSchema.getName());
				}
				if (isSystemCategorySchema) {
					// Sharing is set only for system schemas, mapped from systemSharingType
					// through ClassificationSchemaShare.get.
					sdo.setSharing(ClassificationSchemaShare.get(systemSharingType));
				}
				// Persists the SDO and model as the current user; the null and true arguments are
				// passed through as given.
				ClassificationSchema_sdo newSDO = schemaManager.createSchema(getCurrentUser(), sdo, classificationSchema, null,  true);
				uri = Utilities.createClassificationSchemaURIString(newSDO.getSchemaURI(), rset);
			}
			catch (RAMEntitlementException e) {
                logger.info(e.getMessage(),e);
                // Entitlement failures are reported with team space id -1.
                throw new EntitlementException(e.getUid(), -1, e.getMessage());
			}
			catch (IOException e) {
				logger.warn(e.getMessage(),e);
				throw new RAMException(e.getMessage(), true);
			}
			catch (IllegalArgumentException e) {
				logger.warn(e.getMessage(),e);
				throw new RAMException(e.getMessage(), true);
			}
			catch (ClassificationSchemaManager.ClassificationSchemaAlreadyExists e) {
				logger.warn(e.getMessage(),e);
				throw new RAMException(e.getMessage(), true);
			}
			catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(),e);
				throw new RAMException(e.getMessage(), true);
			}
			catch (RuntimeException e) {
				logger.warn(e.getMessage(),e);
				throw new RAMRuntimeException(e.getMessage(), e);
            }
		}
		return uri;
	}

	public String updateCategorySchema(String uri, String newSchemaXMI, boolean clearAllCommunityRelations, int[] newCommunityIDs, int[] communityAccessKind, boolean isSystemCategorySchema, int systemSharingType) throws RAMException, ResourceGroupNotFoundException
	{
		// Loads the schema by its database id, applies sharing, replaces the name and optionally
		// the community links, adds the new communities, and saves the new model. A null uri
		// returns null.
		try {
			String newURI = null;
			if (uri != null) {
				IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
				// The client URI is made local, then turned into the database id the schema
				// manager expects.
				String localURI = Utilities.getClassificationSchemaURIString(uri, repositoryAccess.getResourceSet());
				localURI = URIUtil.toDatabaseId(localURI);
				ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryAccess);
				try {
					ClassificationSchema_sdo sdo = schemaManager.getSchemaSDO(localURI);
					if (isSystemCategorySchema) {
						sdo.setSharing(ClassificationSchemaShare.get(systemSharingType));
					}
					ClassificationSchema schema = schemaManager.getSchemaForUpdate(sdo);
					ResourceSet rset = schema.eResource().getResourceSet();
					Resource resource = rset.createResource(URI.createURI("ram:/deserialize.xmi"));
					// The new XMI is loaded into the resource set of the schema being updated; a
					// null newSchemaXMI fails here and is wrapped as RAMRuntimeException.
					resource.load(new ByteArrayInputStream(newSchemaXMI.getBytes("UTF-8")), Collections.EMPTY_MAP);
					ClassificationSchema newClassificationSchema = (ClassificationSchema) resource.getContents().get(0);
					// The stored name is taken from the new XMI.
					sdo.setName(newClassificationSchema.getName());
					// Without clearAllCommunityRelations, existing community links stay and the
					// new ones are added beside them.
					if (clearAllCommunityRelations) {
						sdo.getCommunities().clear();
					}
					List resourceGroups = new ArrayList();
					if (newCommunityIDs != null) {
						int cc = 0;
						try {
							while (cc < newCommunityIDs.length) {
								resourceGroups.add(getCommunity(repositoryAccess, newCommunityIDs[cc]));
								cc++;
							}
						}
						catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
							logger.warn(e.getMessage(),e);
							throw new ResourceGroupNotFoundException(newCommunityIDs[cc], e.getMessage());
						}
						if (resourceGroups.size() > 0) {
							for (int cc1 = 0; cc1 < resourceGroups.size(); cc1++) {
								ResourceGroup group = (ResourceGroup) resourceGroups.get(cc1);
								ClassificationSchemaManager.assertCreate(getCurrentUser(), group);
								ClassificationSchemaCommunity comrel = SDOFactory.eINSTANCE.createClassificationSchemaCommunity();
								// communityAccessKind is indexed in step with newCommunityIDs and
								// must be at least as long.
								comrel.setAccess(ClassificationSchemaCommunityAccess.get(communityAccessKind[cc1]));
								comrel.setCommunity(group);
								comrel.setSchemaSDO(sdo);
							}
						}
					}
					ClassificationSchema_sdo newSDO = schemaManager.updateSchema(getCurrentUser(), sdo, newClassificationSchema);
					newURI = Utilities.createClassificationSchemaURIString(newSDO.getSchemaURI(), rset);
				}
				catch (FileNotFoundException e) {
					// FileNotFoundException and UnsupportedEncodingException are subclasses of
					// IOException, so Java requires them to be caught before it; all three become
					// RAMException.
					logger.warn(e.getMessage(),e);
					throw new RAMException(e.getMessage(), true);
				}
				catch (UnsupportedEncodingException e) {
					logger.warn(e.getMessage(),e);
					throw new RAMException(e.getMessage(), true);
				}
				catch (IOException e) {
					logger.warn(e.getMessage(),e);
					throw new RAMException(e.getMessage(), true);
				}
				catch (IRepositoryAccess.CollisionDetectedException e) {
					logger.warn(e.getMessage(),e);
					throw new RAMException(e.getMessage(), true);
				}
			}
			return newURI;
		}
		catch (RuntimeException e) {
        	logger.warn(e.getMessage(),e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public CategorySchemaSO[] getCategorySchemas(String[] uris, boolean loadSchemaModel) throws RAMException
	{
		try {
			CategorySchemaSO[] schemas = null;
			// A null uris array means every schema URI, including the asset types schema URI that
			// getAllClassificationSchemaURI appends.
			if (uris == null) {
				uris = getAllClassificationSchemaURI();
			}
			if (uris != null) {
				IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
				ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryAccess);
				// Results are aligned with uris: entry i describes uris[i] or is null.
				schemas = new CategorySchemaSO[uris.length];
				for (int uc = 0; uc < schemas.length; uc++) {
					try {
                        // The asset types schema is skipped and its entry stays null
                        if (uris[uc].indexOf("assetTypesSchema") == -1) {
    						// Converted to the local form and then to the database id before
    						// loading.
    						String localURI = Utilities.getClassificationSchemaURIString(uris[uc], repositoryAccess.getResourceSet());
    						localURI = URIUtil.toDatabaseId(localURI);
    						ClassificationSchema_sdo sdo = schemaManager.getSchemaSDO(localURI);
    						ClassificationSchema schema = schemaManager.getSchema(sdo);
    						// loadSchemaModel is passed through to the copy.
    						schemas[uc] = DataUtilities.copy(sdo, schema, loadSchemaModel);
                        }
					}
					catch (FileNotFoundException e) {
						// A missing or colliding schema leaves a null entry and the loop
						// continues.
						schemas[uc] = null;
						logger.warn(e.getMessage(),e);
					}
					catch (IRepositoryAccess.CollisionDetectedException e) {
						schemas[uc] = null;
						logger.warn(e.getMessage(),e);
					}

				}
			}
			return schemas;
		}
		catch (RuntimeException e) {
        	logger.warn(e.getMessage(),e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public String[] deleteCategorySchemas(final String[] uris, final int[] uriCommunityIDs, final boolean force) throws RAMException {

		try {
			String[] cannotDeleteURIs;
			// Unlike deleteAssetTypes, this method returns an empty array, not null, when nothing
			// failed.
			List cannotDeleteURIList = new ArrayList();
			if (uris != null) {
				final IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
				ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryAccess);
				for (int i = 0; i < uris.length; i++) {
					// The URI is turned into a database id both before and after the local-form
					// conversion.
					String dbURI = URIUtil.toDatabaseId(uris[i]);
					String localURI = Utilities.getClassificationSchemaURIString(dbURI, repositoryAccess.getResourceSet());
					localURI = URIUtil.toDatabaseId(localURI);
					try {
						ClassificationSchema_sdo sdo = schemaManager.getSchemaSDO(localURI);
						// When community IDs are given, only the community-scoped delete runs and
						// the schema itself is kept. Each URI takes the community id at its own index; a
						// negative or missing id skips that delete.
						if ((uriCommunityIDs != null) && (uriCommunityIDs.length != 0)) {
							if (i < uriCommunityIDs.length && uriCommunityIDs[i] > -1) {
								ResourceGroup group = getCommunity(repositoryAccess, uriCommunityIDs[i]);
								schemaManager.deleteCommunityClassificationSchema(getCurrentUser(), sdo, group);
							}
						} else {
							try {
								schemaManager.deleteClassificationSchema(getCurrentUser(), sdo);
							} catch (FileNotFoundException e) {
								// A FileNotFoundException from the delete itself is only logged,
								// so that URI is not reported as undeleted; the same exception
								// from getSchemaSDO above does add it to the list.
								this.logger.warn(e.getMessage(), e);
							}
						}
					} catch (FileNotFoundException e) {
						this.logger.warn(e.getMessage(), e);
						cannotDeleteURIList.add(uris[i]);
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						this.logger.warn(e.getMessage(), e);
						cannotDeleteURIList.add(uris[i]);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						this.logger.warn(e.getMessage(), e);
						cannotDeleteURIList.add(uris[i]);
					}
				}
			}
			cannotDeleteURIs = (String[]) cannotDeleteURIList.toArray(new String[cannotDeleteURIList.size()]);
			return cannotDeleteURIs;
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public RelationshipType createAssetRelationType(final String preferredName, final String preferredDisplayName, final String reverseName, final String reverseDisplayName)
			throws RAMException, EntitlementException {
		// Creates or reuses the two named relationship types and links them as a pair, after
		// checking that the current user may update relationship types. Existing types keep their
		// identity and only get new display names; missing ones are created.
		AssetRelationshipManager manager = AssetRelationshipManager.getInstance();
		AssetRelationshipManager.AssetRelationTypesLookup lookup;
		AssetRelationType preferredType;
		AssetRelationType reverseType;
		try {
			manager.assertUpdate(getCurrentUser());
			lookup = manager.getLookupTables();
			preferredType = lookup.getFromName(preferredName);
			reverseType = lookup.getFromName(reverseName);
			// Example: dependsOn exists and requiredBy does not, so dependsOn is reused,
			// requiredBy is created, and both display names are set from the arguments.
			if (preferredType == null) {
				preferredType = SDOFactory.eINSTANCE.createAssetRelationType();
				preferredType.setName(preferredName);
			}
			if (reverseType == null) {
				reverseType = SDOFactory.eINSTANCE.createAssetRelationType();
				reverseType.setName(reverseName);
			}
			preferredType.setDisplayName(preferredDisplayName);
			reverseType.setDisplayName(reverseDisplayName);
			manager.addRelationType(preferredType, reverseType, getCurrentUser());
			// The lookup is rebuilt after the add, so the returned copy is the stored preferred
			// type.
			lookup = manager.getLookupTables();
			return DataUtilities.copy(lookup.getFromName(preferredName));
		} catch (RAMEntitlementException e) {
			this.logger.info(e.getMessage(), e);
			// Entitlement failures report team space -1 and the uid from the exception.
			throw new EntitlementException(e.getUid(), -1, e.getMessage());
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Finds every asset type whose configuration, at type level or in any community relationship,
	 * has a relationship constraint naming relationshipType or its reverse. Returns null for a
	 * null type, otherwise a map from AssetType to one RelationshipConstraint or a List of them.
	 */
	private static Map getTypeDependencies(final AssetRelationType relationshipType) {
		if (relationshipType == null) {
			return null;
		}
		Iterator types = AssetTypeManager.getInstance().getAssetTypes().iterator();
		Iterator itr;
		Map typeDeps = new HashMap();
		while (types.hasNext()) {
			AssetType type = (AssetType) types.next();
			// Only configurations whose constraints are set are scanned.
			if (type.getAssetTypeConfiguration().isSetConstraints()) {
				processTypeDependencies(relationshipType, typeDeps, type, type.getAssetTypeConfiguration().getConstraints().iterator());
			}
			if (!type.getCommunityRelationships().isEmpty()) {
				itr = type.getCommunityRelationships().iterator();
				while (itr.hasNext()) {
					AssetTypeCommunityRelationship rel = (AssetTypeCommunityRelationship) itr.next();
					if (rel.getAssetTypeConfiguration().isSetConstraints()) {
						processTypeDependencies(relationshipType, typeDeps, type, rel.getAssetTypeConfiguration().getConstraints().iterator());
					}
				}
			}
		}
		return typeDeps;
	}

	/**
	 * Adds each matching RelationshipConstraint in the groupings to typeDeps under type; entries
	 * that are not a RelationshipGrouping are skipped.
	 */
	private static void processTypeDependencies(final AssetRelationType relationshipType, final Map typeDeps, final AssetType type, final Iterator groupings) {
		while (groupings.hasNext()) {
			Object obj = groupings.next();
			if (obj instanceof RelationshipGrouping) {
				RelationshipGrouping grouping = (RelationshipGrouping) obj;
				Iterator constraints = grouping.getConstraints().iterator();
				while (constraints.hasNext()) {
					RelationshipConstraint constraint = (RelationshipConstraint) constraints.next();
					String rel = constraint.getRelationship();
					// The constraint's relationship name is compared with the type's name and,
					// when a reverse exists, with the reverse's name.
					if ((rel.equals(relationshipType.getName())) || ((relationshipType.getReverse() != null) && (rel.equals(relationshipType.getReverse().getName())))) {
						Object dep = typeDeps.get(type);
						// A type's value starts as a single constraint and becomes a list on the
						// second match. Example: matches c1, c2, c3 for one type store c1, then
						// [c1, c2], then [c1, c2, c3].
						if (dep == null) {
							typeDeps.put(type, constraint);
						} else if ((dep instanceof RelationshipConstraint)) {
							List deps = new ArrayList(2);
							deps.add(dep);
							deps.add(constraint);
							typeDeps.put(type, deps);
						} else {
							((List) dep).add(constraint);
						}
					}
				}
			}
		}
	}

	/**
	 * Detaches the constraint from its grouping; a grouping left empty is itself removed from its
	 * container, so no empty grouping remains in the configuration.
	 */
	private void removeConstraint(final RelationshipConstraint constraint) {
		RelationshipGrouping container = (RelationshipGrouping) constraint.eContainer();
		List constraints = container.getConstraints();
		constraints.remove(constraint);
		if (constraints.isEmpty()) {
			EcoreUtil.remove(container);
		}
	}

	public void deleteAssetRelationType(final String assetRelationTypeName) throws RAMException, EntitlementException {
		AssetRelationshipManager.AssetRelationTypesLookup lookup;
		AssetRelationType type;
		AssetRelationshipManager manager = AssetRelationshipManager.getInstance();
		try {
			// The permission check runs before the type is looked up, so an unauthorized caller
			// gets EntitlementException even for an unknown name.
			manager.assertUpdate(getCurrentUser());
			lookup = manager.getLookupTables();
			type = lookup.getFromName(assetRelationTypeName);
			if (type == null) {
				throw new RAMException("Could not delete relationship type " + assetRelationTypeName + " : type not found", true);
			}
			// Retry until the dependent asset types are updated without a collision
			while (true) {
				// Each pass recomputes the dependencies by reading the asset types again, then
				// strips the matching constraints from them.
				Map typeDependencies = getTypeDependencies(type);

				Iterator constraints = typeDependencies.values().iterator();
				Iterator itr;
				while (constraints.hasNext()) {
					Object dep = constraints.next();
					if (!(dep instanceof RelationshipConstraint)) {
						itr = ((List) dep).iterator();
						while (itr.hasNext()) {
							removeConstraint((RelationshipConstraint) itr.next());
						}
					} else {
						removeConstraint((RelationshipConstraint) dep);
					}
				}
				try {
					// All dependent types are saved in one call; with no dependencies the array is
					// empty.
					AssetTypeManager.getInstance()
							.updateAssetTypes((AssetType[]) typeDependencies.keySet().toArray(new AssetType[typeDependencies.size()]), getCurrentUser());
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					this.logger.warn(e.getMessage(), e);
					// On a collision the loop starts over with a fresh dependency scan; there is
					// no limit on the number of passes.
					continue;
				}
				// The relationship type itself is deleted only after its dependents were saved
				// without a collision.
				AssetRelationshipManager.getInstance().deleteRelationship(getCurrentUser(), type);
				return;
			}
		} catch (RAMException e) {
			// RAMException, including the not-found one thrown above, is logged and rethrown
			// unchanged.
			this.logger.warn(e.getMessage(), e);
			throw e;
		} catch (RAMRuntimeException e) {
			// RAMRuntimeException is unchecked and is caught here before the general
			// RuntimeException branch, so it is not wrapped a second time.
			this.logger.warn(e.getMessage(), e);
			throw e;
		} catch (RAMEntitlementException e) {
			this.logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), -1, e.getMessage());
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public AssetAttributeSO createAttribute(final String id, final String attributeName, final String description, final String attributeType, final String configuration, final boolean isRestrictedAttribute, final boolean isSingleSetting, final String[] settingNames, final String[] settingDescriptions)
			throws RAMException {
		// Builds a restricted or unrestricted attribute, sets its type and configuration, stores
		// it through AssetTypeManager as the current user, and returns a copy of the same object.
		try {
			Object o;
			AssetAttributeSO createdAttributeImpl = null;
			IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
			AssetTypeManager typeManager = AssetTypeManager.getInstance();
			if (isRestrictedAttribute) {
				o = EMFFactory.eINSTANCE.createAttributeRestricted(attributeName, description, isSingleSetting);
				if (settingNames != null) {
					// settingDescriptions is indexed in step with settingNames and must be at
					// least as long. Example: names [Low, High] with descriptions [d1, d2] add two
					// settings in that order.
					for (int i = 0; i < settingNames.length; i++) {
						AttributeSetting setting = EMFFactory.eINSTANCE.createAttributeSetting(settingNames[i], settingDescriptions[i]);
						((AttributeRestricted) o).getSettings().add(setting);
					}
				}
			} else {
				o = EMFFactory.eINSTANCE.createAttributeUnrestricted(attributeName, description);
			}
			// attributeType must equal an AttributeConstants.Type constant name exactly;
			// Enum.valueOf throws IllegalArgumentException otherwise, which the handler below
			// wraps.
			if (attributeType != null) {
				((Attribute) o).setAttributeType(AttributeConstants.Type.valueOf(attributeType));
			}
			((Attribute) o).setConfiguration(configuration);
			// The new attribute is added as a one-element array.
			typeManager.addAttributes(new Attribute[] { (Attribute) o }, getCurrentUser());

			createdAttributeImpl = DataUtilities.copy((Attribute) o, repositoryAccess.getResourceSet());
			return createdAttributeImpl;
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Loads the attribute by its local URI and overwrites name and description; for restricted
	 * attributes it updates the single-setting flag, removes settings by name and appends new
	 * ones, then saves. An unknown attribute returns null instead of throwing.
	 */
	public AssetAttributeSO updateAttribute(final String attributeURI, final String name, final String description, final String attributeType, final String configuration, final boolean isSingleSetting, final String[] removeNames, final String[] addSettingNames,
			final String[] addSettingDescriptions)
			throws RAMException, EntitlementException {
		AssetAttributeSO updatedAttributeImpl = null;
		IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		AssetTypeManager typeManager = AssetTypeManager.getInstance();
		try {
			Attribute attribute = typeManager.getAttribute(Utilities.getClassificationSchemaURIString(attributeURI, repositoryAccess.getResourceSet()));
			attribute.setName(name);
			attribute.setDescription(description);

			if (attribute.isRestricted()) {
				AttributeRestricted attrRest = (AttributeRestricted) attribute;
				attrRest.setSingleSetting(isSingleSetting);
				if (removeNames != null) {
					if (removeNames.length > 0) {
						// The names go into a set for the membership test, and removal goes
						// through the iterator so the settings list can change while it is walked.
						Set rnames = new HashSet(Arrays.asList(removeNames));
						Iterator itr = attrRest.getSettings().iterator();
						while (itr.hasNext()) {
							if (rnames.contains(((AttributeSetting) itr.next()).getName())) {
								itr.remove();
							}
						}
					}
				}
				// New settings are added only when both arrays are non-null, non-empty and of
				// equal length; any mismatch adds none. Example: settings [A, B], removeNames [A]
				// and add [C] with one description give [B, C].
				if ((addSettingNames != null) && (addSettingDescriptions != null) && (addSettingNames.length == addSettingDescriptions.length) && (addSettingNames.length > 0)) {
					for (int i = 0; i < addSettingNames.length; i++) {
						AttributeSetting setting = EMFFactory.eINSTANCE.createAttributeSetting(addSettingNames[i], addSettingDescriptions[i]);
						attrRest.getSettings().add(setting);
					}
				}
			}
			if (attributeType != null) {
				attribute.setAttributeType(AttributeConstants.Type.valueOf(attributeType));
			}
			// configuration is overwritten on every call, null included; attributeType only when
			// it is given.
			attribute.setConfiguration(configuration);
			typeManager.updateAttribute(attribute, getCurrentUser());

			updatedAttributeImpl = DataUtilities.copy(attribute, repositoryAccess.getResourceSet());
		} catch (AssetTypeManager.AttributeNotFoundException e) {
			this.logger.warn(e.getMessage(), e);
			// Not found is reported as a null result, not as an exception.
			updatedAttributeImpl = null;
		} catch (RAMEntitlementException e) {
			this.logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), -1, e.getMessage());
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
		return updatedAttributeImpl;
	}

	public String[] deleteAttributes(final String[] attributeURI) throws RAMException, EntitlementException {
		// Resolves each URI, collects the unresolved ones, deletes the rest in one call, and
		// returns the unresolved URIs or null when there are none.
		try {
			String[] undeletedURIs;
			List undeletedList = new ArrayList();
			IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
			AssetTypeManager typeManager = AssetTypeManager.getInstance();
			List toDeleteAttributesList = new ArrayList();
			if (attributeURI != null) {
				for (int ac = 0; ac < attributeURI.length; ac++) {
					try {
						Attribute attribute = typeManager.getAttribute(Utilities.getClassificationSchemaURIString(attributeURI[ac], repositoryAccess.getResourceSet()));
						toDeleteAttributesList.add(attribute);
					} catch (AssetTypeManager.AttributeNotFoundException e) {
						this.logger.warn(e.getMessage(), e);
						undeletedList.add(attributeURI[ac]);
					}
				}
			}
			if (toDeleteAttributesList.size() > 0) {
				try {
					Attribute[] toDeleteAttributes = (Attribute[]) toDeleteAttributesList.toArray(new Attribute[toDeleteAttributesList.size()]);
					typeManager.deleteAttributes(toDeleteAttributes, getCurrentUser());
				} catch (RAMEntitlementException e) {
					this.logger.info(e.getMessage(), e);
					throw new EntitlementException(e.getUid(), -1, e.getMessage());
				}
			}
			undeletedURIs = null;
			if (undeletedList.size() > 0) {
				undeletedURIs = (String[]) undeletedList.toArray(new String[undeletedList.size()]);
			}
			return undeletedURIs;
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public CommunitySO createCommunity(final String name, final String description, final String[] adminUIDs)
			throws RAMException, EntitlementException {
		com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
		try {
			// Creates the community with the given admins as the current user; a community asset
			// that cannot be found only leaves the asset part of the copy null.
			ResourceGroup created = securityManager.createGroup(getCurrentUser(), name, description, adminUIDs);

			CommunityAssetManager communityAssetManager = CommunityAssetManager.getInstance();
			IAsset asset = null;
			try {
				asset = communityAssetManager.getCommunityAsset(getCurrentUser(), created);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				this.logger.warn(e.getMessage(), e);
			}
			return DataUtilities.copy(created, asset);
		} catch (RAMEntitlementException e) {
			this.logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), -1, e.getMessage());
		} catch (com.ibm.ram.repository.security.SecurityManager.InvalidCommunityParameters e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public CommunitySO updateCommunity(final int communityID, final String name, final String description, final String[] adminUIDs)
			throws RAMException, EntitlementException {
		try {
			com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
			CommunityAssetManager communityAssetManager = CommunityAssetManager.getInstance();
			// The community is loaded through CommunityAssetManager for the current user, then its
			// name and description are overwritten before modifyGroup saves it.
			ResourceGroup group = communityAssetManager.getCommunity(getCurrentUser(), communityID);
			group.setName(name);
			group.setDescription(description);
			securityManager.modifyGroup(getCurrentUser(), group);

			IAsset asset = null;
			try {
				// A missing community asset is logged and the copy is made with a null asset.
				asset = communityAssetManager.getCommunityAsset(getCurrentUser(), group);
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				this.logger.warn(e.getMessage(), e);
			}
			return DataUtilities.copy(group, asset);
		} catch (RAMEntitlementException e) {
			this.logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), -1, e.getMessage());
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		} catch (com.ibm.ram.repository.security.SecurityManager.InvalidCommunityParameters e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public CommunitySO[] getCommunities(final int[] communityIDs, final boolean includeUserInformation, final boolean includeRoleInformation)
			throws RAMException {
		try {
			// Null communityIDs return null; otherwise entry i describes communityIDs[i], or stays
			// null when it is missing or not accessible.
			CommunitySO[] communities = null;
			if (communityIDs != null) {
				communities = new CommunitySO[communityIDs.length];
				IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
				CommunityAssetManager communityAssetManager = CommunityAssetManager.getInstance();
				for (int cc = 0; cc < communityIDs.length; cc++) {
					try {
						ResourceGroup group = communityAssetManager.getCommunity(getCurrentUser(), communityIDs[cc]);
						// When user or role details are wanted the group is reloaded from
						// IRepositoryAccess, with includeUserInformation as the load flag.
						// Example: asking for roles only reloads with false.
						if (includeUserInformation || includeRoleInformation) {
							RAMDataRoot groupRoot = repository.getResourceGroup(communityIDs[cc], includeUserInformation);
							group = groupRoot.getResourceGroups().get(0);
						}
						IAsset asset = null;
						try {
							asset = communityAssetManager.getCommunityAsset(getCurrentUser(), group);
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							this.logger.warn(e.getMessage(), e);
						}
						communities[cc] = DataUtilities.copy(group, asset);
					} catch (RAMEntitlementException e) {
						// Entitlement and not-found failures are logged and leave that entry null;
						// the loop continues.
						this.logger.info(e.getMessage(), e);
					} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
						this.logger.warn(e.getMessage(), e);
					}
				}
			}
			return communities;
		} catch (RuntimeException e) {
			this.logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#deleteCommunities(int[], int)
	 */
	public int[] deleteCommunities(int[] communityIDs, int moveAssetsToCommunityID) throws RAMException {
		try {
			// for the move-to community, if this is an invalid community, move
			// is not
			// valid so bail with the move-to
			ResourceGroup moveAssetsToGroup = null;
			List<Integer> notDeletedList = new ArrayList<Integer>();
			if (communityIDs != null) {
				try {
					List<ResourceGroup> resourceGroupList = new ArrayList<ResourceGroup>();
					CommunityAssetManager communityManager = CommunityAssetManager.getInstance();
					// A negative move-to id means no target community, passed as null to
					// deleteGroup.
					if (moveAssetsToCommunityID >= 0) {
						moveAssetsToGroup = communityManager.getCommunity(getCurrentUser(), moveAssetsToCommunityID);
					}
					for (int atc = 0; atc < communityIDs.length; atc++) {
						// look up the communities first and confirm
						// these are valid
						try {
							// Each id is checked first; unknown ids go into the not-deleted list
							// and the rest are deleted together.
							ResourceGroup community = communityManager.getCommunity(getCurrentUser(), communityIDs[atc]);
							if (community != null) {
								resourceGroupList.add(community);
							}
						} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
							logger.warn(e.getMessage(), e);
							notDeletedList.add(new Integer(communityIDs[atc]));
						}
					}
					if (resourceGroupList.size() > 0) {
						com.ibm.ram.repository.security.SecurityManager.getManager().deleteGroup(getCurrentUser(),
								resourceGroupList,
								moveAssetsToGroup);
					}
				} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
					// An invalid move-to id ends up here before any community is deleted, because
					// the target is looked up before the loop.
					logger.warn(e.getMessage(), e);
					// the move-to group is not a valid community
					throw new RAMException("Unable to determine community to move to: " + moveAssetsToCommunityID, true);
				}
			}

			// Returns null when all ids were found, otherwise the unknown ids in input order.
			int[] notDeleted = null;
			if (notDeletedList.size() > 0) {
				notDeleted = new int[notDeletedList.size()];
				for (int ndc = 0; ndc < notDeletedList.size(); ndc++) {
					notDeleted[ndc] = notDeletedList.get(ndc).intValue();
				}
			}
			return notDeleted;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @throws com.ibm.ram.common.data.exception.ResourceGroupNotFoundException
	 * @throws RAMException
	 * @see com.ibm.ram.internal.access.ws.RAM1#createRole(int, java.lang.String,
	 *    java.lang.String, int[], java.lang.String, int)
	 */
	public RoleSO createRole(int inCommunityID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws RAMException, ResourceGroupNotFoundException {
		RoleSO createdRole = null;
		com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
		try {
			// Creates the role in the community, sets its fields, applies entitlements with
			// updateRole, then reloads the role to return its stored state.
			RepositoryRole newRole = manager.createGroupRole(getCurrentUser(), getCommunity(repository, inCommunityID));
			newRole.setName(name);
			newRole.setDescription(description);
			newRole.setRoleType(roleType);
			newRole.setTestData(testData);
			Set<Entitlement> entitlements = null;
			if (entitlementIDs != null) {
				// A null entitlementIDs array passes a null set to updateRole; otherwise each id
				// is mapped through Entitlement.get.
				entitlements = EMFEnumSet.noneOf(Entitlement.class);
				for (int ec = 0; ec < entitlementIDs.length; ec++) {
					entitlements.add(Entitlement.get(entitlementIDs[ec]));
				}
			}
			// The last argument is true here, while updateRole further down passes it only when
			// testData is non-null.
			manager.updateRole(getCurrentUser(), newRole, entitlements, true);

			// The stored role is read back with both load flags true and its first entry copied.
			RAMDataRoot role = repository.getRole(newRole.getId(), true, true);
			createdRole = DataUtilities.copy(role.getRepositoryRoles().get(0));
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new com.ibm.ram.common.data.exception.ResourceGroupNotFoundException(inCommunityID, "Unable to locate community: " + inCommunityID);
		} catch (IRepositoryAccess.RoleNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}

		return createdRole;
	}

	/**
	 * @throws com.ibm.ram.common.data.exception.ResourceGroupNotFoundException
	 * @throws RAMException
	 * @see com.ibm.ram.internal.access.ws.RAM1#updateRole(int, java.lang.String,
	 *    java.lang.String, int[], java.lang.String, int)
	 */
	public RoleSO updateRole(int roleID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws RAMException, ResourceGroupNotFoundException {
		RoleSO createdRole = null;
		com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
		try {
			// Loads the role with both flags true, overwrites its fields, then saves it; the
			// returned copy is made from the in-memory object that was saved.
			RAMDataRoot role = repository.getRole(roleID, true, true);
			RepositoryRole toUpdateRole = role.getRepositoryRoles().get(0);
			toUpdateRole.setName(name);
			toUpdateRole.setDescription(description);
			toUpdateRole.setRoleType(roleType);
			toUpdateRole.setTestData(testData);
			Set<Entitlement> entitlements = null;
			if (entitlementIDs != null) {
				entitlements = EMFEnumSet.noneOf(Entitlement.class);
				for (int ec = 0; ec < entitlementIDs.length; ec++) {
					entitlements.add(Entitlement.get(entitlementIDs[ec]));
				}
			}
			// The final flag is true only when testData is non-null.
			manager.updateRole(getCurrentUser(), toUpdateRole, entitlements, testData != null);

			createdRole = DataUtilities.copy(toUpdateRole);
		} catch (IRepositoryAccess.RoleNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}

		return createdRole;
	}

	private RepositoryRole getRoleWithoutUsers(IRepositoryAccess repository, int roleID) throws IRepositoryAccess.RoleNotFoundException {
		// Loads a role with both load flags false and returns the first role in the root.
		RAMDataRoot role = repository.getRole(roleID, false, false);
		return role.getRepositoryRoles().get(0);
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#deleteRoles(int[])
	 */
	public int[] deleteRoles(int[] roleIDs) throws RAMException {
		try {
			com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
			IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();

			// Unknown role ids are collected; the others are deleted together with
			// deleteGroupRole.
			List<Integer> undeletedList = new ArrayList<Integer>();
			if (roleIDs != null) {
				List<RepositoryRole> repositoryRolesList = new ArrayList<RepositoryRole>();
				for (int rrc = 0; rrc < roleIDs.length; rrc++) {
					try {
						RAMDataRoot role = repository.getRole(roleIDs[rrc], false, false);
						RepositoryRole toDeleteRole = role.getRepositoryRoles().get(0);
						repositoryRolesList.add(toDeleteRole);
					} catch (IRepositoryAccess.RoleNotFoundException e) {
						logger.warn(e.getMessage(), e);
						undeletedList.add(new Integer(roleIDs[rrc]));
					}
				}
				if (repositoryRolesList.size() > 0) {
					RepositoryRole[] roles = repositoryRolesList
							.toArray(new RepositoryRole[repositoryRolesList.size()]);
					manager.deleteGroupRole(getCurrentUser(), roles);
				}
			}
			// Returns an empty array, not null, when every id was found.
			int[] undeleted = new int[undeletedList.size()];
			for (int uc = 0; uc < undeletedList.size(); uc++) {
				Integer iint = undeletedList.get(uc);
				undeleted[uc] = iint.intValue();
			}
			return undeleted;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#getRoles(int)
	 */
	public RoleSO[] getRoles(int inCommunityID) throws RAMException, ResourceGroupNotFoundException {
		RoleSO[] roles = null;
		com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();

		try {
			// Roles of one community; a missing community becomes the client
			// ResourceGroupNotFoundException with a message naming the id.
			RepositoryRole[] repRoles = manager.getRoles(getCommunity(repository, inCommunityID));
			roles = DataUtilities.copy(repRoles);
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new com.ibm.ram.common.data.exception.ResourceGroupNotFoundException(inCommunityID, "Unable to locate community: " + inCommunityID);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
		return roles;
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#registerUser(java.lang.String,
	 *    java.lang.String, java.lang.String, java.lang.String, int,
	 *    int)
	 */
	public UserInformation registerUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency) throws RAMException {
		try {
			com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
			// Users who are already registered and repository users are not registered again; null
			// is returned for them.
			IUser userToRegister = manager.getUser(userID);
			// if they are already registered, don't keep trying
			if (userToRegister.isRegistered() || userToRegister.isRepositoryUser()) {
				return null;
			}
			userToRegister.setDefinedName(name);
			userToRegister.setPhone(phone);
			userToRegister.setEmail(email);
			userToRegister.setEmailFormat(EmailFormat.get(emailFormat));
			userToRegister.setSubscriptionFrequency(SubscriptionFrequency.get(subscriptionFrequency));

			IUser user = null;
			try {
				user = manager.registerUser(userToRegister);
			} catch (UserSynchronizeWarningException e) {
				// A UserSynchronizeWarningException becomes RAMException without being logged
				// here.
				throw new RAMException(e.getMessage(), true);
			}
			// A null result from registerUser is passed on as null.
			if (user == null) {
				return null;
			} else {
				return DataUtilities.copy(user);
			}
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @throws com.ibm.ram.common.data.exception.ResourceGroupNotFoundException
	 * @throws RAMException
	 * @see com.ibm.ram.internal.access.ws.RAM1#updateUser(java.lang.String,
	 *    java.lang.String, java.lang.String, java.lang.String, int,
	 *    int, int[], int[][])
	 */
	public UserInformation updateUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency, int[] communityIDs,
			int[][] communityRoleIDs) throws RAMException, ResourceGroupNotFoundException {
		com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();

		UserInformation updatedUser = null;
		// The user to update; this local hides the currentUser field, and the acting user is still
		// read through getCurrentUser.
		IUser currentUser = manager.getUser(userID);
		// An unregistered user is not updated and null is returned.
		if (currentUser.isRegistered()) {
			try {
				currentUser.setDefinedName(name);
				currentUser.setPhone(phone);
				currentUser.setEmail(email);
				currentUser.setEmailFormat(EmailFormat.get(emailFormat));
				currentUser.setSubscriptionFrequency(SubscriptionFrequency.get(subscriptionFrequency));
				// Profile fields are saved with update() before any community roles are processed.
				currentUser.update();

				if (communityIDs != null) {
					for (int cc = 0; cc < communityIDs.length; cc++) {
						// we access by community id
						ResourceGroup group = null;
						try {
							group = getCommunity(repository, communityIDs[cc]);
						} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
							logger.warn(e.getMessage(), e);
							throw new com.ibm.ram.common.data.exception.ResourceGroupNotFoundException(communityIDs[cc], e.getMessage());
						}

						// communityRoleIDs[cc] lists the role ids for communityIDs[cc], so the two
						// arrays must line up. Example: communityIDs [3] with communityRoleIDs
						// [[10, 11]] sets roles 10 and 11 in community 3.
						RepositoryRole[] roles = new RepositoryRole[communityRoleIDs[cc].length];
						for (int rc = 0; rc < communityRoleIDs[cc].length; rc++) {
							try {
								roles[rc] = getRoleWithoutUsers(repository, communityRoleIDs[cc][rc]);
							} catch (IRepositoryAccess.RoleNotFoundException e) {
								logger.warn(e.getMessage(), e);
								throw new RAMException(e.getMessage(), true);
							}
						}
						// The role change for this community is made on behalf of the acting user
						// from getCurrentUser.
						currentUser.updateGroupRoles(getCurrentUser(), group, roles);
					}
				}
				updatedUser = DataUtilities.copy(currentUser);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException("Collision detected trying to update user", true);
			} catch (UserSynchronizeWarningException e) {
				logger.warn(e.getMessage());
				throw new RAMException(e.getMessage(), true);
			} catch (RuntimeException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMRuntimeException(e.getMessage(), e);
			}

		}
		return updatedUser;
	}

	/**
	 * @throws com.ibm.ram.common.data.exception.ResourceGroupNotFoundException
	 * @throws RAMException
	 * @see com.ibm.ram.internal.access.ws.RAM1#createUserGroup(java.lang.String,
	 *    java.lang.String, int, java.lang.String[], int[])
	 */
	public UserGroupSO createUserGroup(String name, String description, int inCommunityID, String userIDs[], int roleIDs[]) throws RAMException, ResourceGroupNotFoundException {
		try {
			UserGroupSO userGroup = null;
			com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
			IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
			ResourceGroup resourceGroup = null;
			try {
				resourceGroup = getCommunity(repository, inCommunityID);
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new com.ibm.ram.common.data.exception.ResourceGroupNotFoundException(inCommunityID, e.getMessage());
			}

			// The group instance is created in the community by the current user; update() is
			// called only after users and roles are added.
			UserGroupInstance userGroupInstance = manager.createUserGroup(getCurrentUser(), resourceGroup);
			userGroupInstance.setName(name);
			userGroupInstance.setDescription(description);

			if (userIDs != null) {
				for (int uc = 0; uc < userIDs.length; uc++) {
					try {
						// Each member is passed as a new User SDO with only its user id set.
						User user = SDOFactory.eINSTANCE.createUser();
						user.setUserid(userIDs[uc]);
						userGroupInstance.addUser(getCurrentUser(), user);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}

			if (roleIDs != null) {
				for (int rc = 0; rc < roleIDs.length; rc++) {
					try {
						userGroupInstance.addRole(getCurrentUser(), getRoleWithoutUsers(repository, roleIDs[rc]));
					} catch (UserGroupInstance.IllegalRole e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					} catch (IRepositoryAccess.RoleNotFoundException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}

			try {
				// A collision on the final save is reported with a fixed message.
				userGroupInstance.update(getCurrentUser());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException("Collision detected trying to create usergroup", true);
			}

			userGroup = DataUtilities.copy(userGroupInstance);
			return userGroup;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#updateUserGroup(int,
	 *    java.lang.String, java.lang.String, java.lang.String[],
	 *    java.lang.String[], int[], int[])
	 */
	public UserGroupSO updateUserGroup(int userGroupID, String name, String description, String[] addUserIDs, String[] removeUserIDs, int[] addRoleIDs,
			int[] removeRoleIDs) throws RAMException {
		try {
			UserGroupSO updatedUserGroup = null;
			com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
			IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();

			UserGroupInstance userGroupInstance;
			try {
				userGroupInstance = manager.getUserGroup(userGroupID);
			} catch (IRepositoryAccess.UserGroupNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException(e.getMessage(), true);
			}
			// Blank or whitespace-only name and description leave the current values, so neither
			// can be cleared through this method.
			if (!UtilitiesCommon.isEmptyStringTrimmed(name)) {
				userGroupInstance.setName(name);
			}
			if (!UtilitiesCommon.isEmptyStringTrimmed(description)) {
				userGroupInstance.setDescription(description);
			}

			// Changes are applied in this order: add users, remove users, add roles, remove roles,
			// then one update() call.
			if (addUserIDs != null) {
				for (int uc = 0; uc < addUserIDs.length; uc++) {
					User user = SDOFactory.eINSTANCE.createUser();
					user.setUserid(addUserIDs[uc]);

					try {
						userGroupInstance.addUser(getCurrentUser(), user);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}

			if (removeUserIDs != null) {
				for (int uc = 0; uc < removeUserIDs.length; uc++) {
					try {
						userGroupInstance.removeUser(getCurrentUser(), removeUserIDs[uc]);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}

			if (addRoleIDs != null) {
				for (int rc = 0; rc < addRoleIDs.length; rc++) {
					try {
						userGroupInstance.addRole(getCurrentUser(), getRoleWithoutUsers(repository, addRoleIDs[rc]));
					} catch (UserGroupInstance.IllegalRole e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					} catch (IRepositoryAccess.RoleNotFoundException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}

			if (removeRoleIDs != null) {
				for (int rc = 0; rc < removeRoleIDs.length; rc++) {
					try {
						RepositoryRole role = getRoleWithoutUsers(repository, removeRoleIDs[rc]);
						userGroupInstance.removeRole(getCurrentUser(), role);
					} catch (IRepositoryAccess.RoleNotFoundException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}
			try {
				userGroupInstance.update(getCurrentUser());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException("Collision detected trying to update usergroup", true);
			}

			updatedUserGroup = DataUtilities.copy(userGroupInstance);
			return updatedUserGroup;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#deleteUserGroups(int[])
	 */
	public int[] deleteUserGroups(int[] userGroupIDs) throws RAMException {
		try {
			List<Integer> notDeletedList = new ArrayList<Integer>();
			if (userGroupIDs != null) {
				com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
				for (int usc = 0; usc < userGroupIDs.length; usc++) {
					try {
						// Each group is looked up and deleted on its own, so the groups found
						// before an unknown id are already passed to deleteUserGroup.
						UserGroupInstance ugi = manager.getUserGroup(userGroupIDs[usc]);
						manager.deleteUserGroup(getCurrentUser(), ugi);
					} catch (IRepositoryAccess.UserGroupNotFoundException e) {
						logger.warn(e.getMessage(), e);
						// user group not found; record it and
						// delete as many as we can
						notDeletedList.add(new Integer(userGroupIDs[usc]));
					}
				}
			}
			// Returns null when every id was found, otherwise the unknown ids in input order.
			int[] notDeleted = null;
			if (notDeletedList.size() > 0) {
				notDeleted = new int[notDeletedList.size()];
				for (int ndc = 0; ndc < notDeletedList.size(); ndc++) {
					notDeleted[ndc] = notDeletedList.get(ndc).intValue();
				}
			}
			return notDeleted;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @throws RAMRuntimeException
	 * @see com.ibm.ram.internal.access.ws.RAM1#recordActivityByID(int, long,
	 *    java.lang.String, java.lang.String,
	 *    com.ibm.ram.common.data.AssetIdentification, java.lang.String, long)
	 */
	public ActivitySO recordActivityByID(int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset, String asUserID, long timestamp) throws RAMException,
			AssetNotFoundException, EntitlementException {
		try {
			// The pending flag of the identification is forwarded to the private recordActivity.
			return recordActivity(activityType, numberData, stringData, longStringData, asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), asUserID, timestamp);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @throws RAMRuntimeException
	 * @see com.ibm.ram.internal.access.ws.RAM1#recordActivity(int, long,
	 *    java.lang.String, java.lang.String, java.lang.String, java.lang.String,
	 *    java.lang.String, long)
	 */
	public ActivitySO recordActivity(int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion, String asUserID, long timestamp)
			throws RAMException, AssetNotFoundException, EntitlementException {
		try {
			return recordActivity(activityType, numberData, stringData, longStringData, assetID, assetVersion, false, asUserID, timestamp);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Separately named log4j logger for user management messages; userLog writes to it at info
	 * level.
	 */
	private static final Logger _user = Logger.getLogger("com.ibm.ram.userMgmt.ram1impl");

	/**
	 * Validates the activity type, resolves the acting user and optional asset, records the
	 * activity with ActivityManager, and returns it as re-read from the metrics store.
	 */
	private ActivitySO recordActivity(int activityType, long numberData, String stringData,
			String longStringData, String assetID, String assetVersion, boolean submissionAsset,
			String asUserID, long timestamp) throws RAMException, AssetNotFoundException,
			EntitlementException {
		// Besides the client range, three built-in metric types are accepted
		if (activityType != 620
				&& activityType != 621
				&& activityType != 608
				&& !(activityType >= 1000 && activityType <= 1100)) {
			// Example: 1000 and 1100 pass, 999 and 1101 fail, as does any other type outside the
			// three listed values.
			throw new RAMException("Activity types should be within the range 1000-1100", true);
		}
		ActivityManager manager = ActivityManager.getInstance();
		IUserInformation user;
		// asUserID is honoured only for console administrators; for anyone else, and when it is
		// null, the activity is recorded as the current user.
		if (asUserID != null && getCurrentUser().isEntitled(
				com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)) {
			user = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(asUserID);
		} else {
			user = getCurrentUser();
		}
		IAsset asset = null;
		if (assetID != null && assetVersion != null) {
			// The asset is looked up as the current user even when recording for another user; it
			// is attached only when both id and version are given.
			asset = getAsset(assetID, assetVersion, submissionAsset, getCurrentUser());
		}
		// A negative timestamp passes null; the long text is handed over as a
		// StringWriterRunnable.
		long activityID = manager.recordActivity(activityType,
				timestamp < 0L ? null : new Timestamp(timestamp), asset, user, numberData,
				stringData, new ParallelWriterReader.StringWriterRunnable("Writing client metric", longStringData));
		return getActivity(activityID);
	}

	public ActivitySO updateActivity(long activityID, int activityType, long numberData,
			String stringData, String longStringData, String assetID, String assetVersion,
			String asUserID, long timestamp) throws RAMException, AssetNotFoundException,
			EntitlementException {
		try {
			return updateActivity(activityID, activityType, numberData, stringData,
					longStringData, assetID, assetVersion, asUserID, false, timestamp);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public ActivitySO updateActivityByID(long activityID, int activityType, long numberData,
			String stringData, String longStringData, AssetIdentification asset, String asUserID,
			long timestamp) throws RAMException, AssetNotFoundException, EntitlementException {

		try {
			return updateActivity(activityID, activityType, numberData, stringData,
					longStringData, asset.getGUID(), asset.getVersion(), asUserID,
					asset.isPendingAsset(), timestamp);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	private ActivitySO updateActivity(long activityID, int activityType, long numberData,
			String stringData, String longStringData, String assetID, String assetVersion,
			String asUserID, boolean submissionAsset, long timestamp) throws RAMException,
			AssetNotFoundException, EntitlementException {
		// Only 1000 to 1100 inclusive is accepted here; the three extra types that recordActivity
		// allows are rejected.
		if (!(activityType >= 1000 && activityType <= 1100)) {
			throw new RAMException("Activity types should be within the range 1000-1100", true);
		}
		ActivityManager manager = ActivityManager.getInstance();
		User user;
		// The acting user is resolved to its database User record, which is what gets compared
		// with the stored activity's user id below.
		if (asUserID != null && getCurrentUser().isEntitled(
				com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)) {
			IUserInformation asUserInfo = com.ibm.ram.repository.security.SecurityManager.getManager()
					.getUserInfo(asUserID);
			user = ((IInternalUserInformation) asUserInfo).getDBUser();
		} else {
			user = ((IInternalUserInformation) getCurrentUser()).getDBUser();
		}
		Asset_sdo asset = null;
		if (assetID != null && assetVersion != null) {
			IAsset iAsset = getAsset(assetID, assetVersion, submissionAsset, getCurrentUser());
			asset = ((IInternalAsset) iAsset).getAssetSDO();
		}
		// The existing activity is loaded first; its id and collision count seed the update.
		ActivitySO activitySO = getActivity(activityID);
		ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(activitySO.getActivityId(), activitySO
				.getCollisionCount());
		upm.setMetricType(activityType);
		// A negative timestamp resets the stored timestamp; otherwise it is set only when it
		// differs. Example: stored 5000 and timestamp 5000 leave it untouched, while timestamp -1
		// resets it.
		if (timestamp < 0L) {
			upm.resetTimestamp();
		} else if (activitySO.getTimestamp() != timestamp) {
			upm.setTimestamp(new Timestamp(timestamp));
		}
		// The asset is set on every update, so omitting assetID or assetVersion passes null.
		upm.setAsset(asset);
		// User, number, string and long string fields are set only when they differ from the
		// stored activity, so unchanged values are left out of the update.
		if (user.getId() != ((IInternalUser) activitySO.getUser()).getDBUserId()) {
			upm.setUser(user);
		}
		if (activitySO.getNumberData() != numberData) {
			upm.setNumberData(numberData);
		}
		if (!UtilitiesCommon.objectsEqual(stringData, activitySO.getStringData())) {
			upm.setStringData(stringData);
		}
		if (!UtilitiesCommon.objectsEqual(longStringData, activitySO.getLongStringData())) {
			upm.setLongStringData(new ParallelWriterReader.StringWriterRunnable("Writing client metric", longStringData));
		}

		manager.updateActivity(upm);
		// Returns the activity as stored after the update.
		return getActivity(activityID);
	}

	/**
	 * Reads one activity by id; a negative id or a missing metric gives null.
	 */
	private ActivitySO getActivity(long activityID) {
		ActivitySO activity = null;
		try {
			if (activityID > -1L) {
				IRepositoryAccess.MetricsQueryResult result = IRepositoryAccess.FACTORY
						.getInstance().getMetric(activityID);
				activity = DataUtilities.copy(ActivityFactory.createActivity(result));
			}
		} catch (IRepositoryAccess.MetricNotFoundException e) {
			logger.warn(e.getMessage(), e);
		}
		return activity;
	}

	public String[] changeAssetStateByID(AssetIdentification asset, String newState, boolean force)
			throws RAMException, AssetNotFoundException, EntitlementException,
			AssetLockedException {
		try {
			return changeAssetState(asset.getGUID(), asset.getVersion(), asset.isPendingAsset(),
					newState, force);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public String[] changeAssetState(String assetID, String assetVersion, String newState,
			boolean force) throws RAMException, AssetNotFoundException, EntitlementException,
			AssetLockedException {
		try {
			return changeAssetState(assetID, assetVersion, false, newState, force);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Force uses a permission check and forceStateChange to the named state. Without force, only
	 * Retired and Archived are handled: Archived runs only when the asset is currently Retired,
	 * and other target states change nothing. Unless review messages came back, the asset is
	 * re-read and a message is returned when its state differs from the target.
	 */
	private String[] changeAssetState(String assetID, String assetVersion, boolean submissionAsset,
			String newState, boolean force) throws RAMException, AssetNotFoundException,
			EntitlementException, AssetLockedException {
		String[] messages = null;
		AssetManager assetManager = AssetManager.getInstance();
		IUser user = getCurrentUser();
		try {
			IAsset asset = assetManager.getAsset(user, assetID, assetVersion, submissionAsset);
			IAsset newAsset = null;
			if (force) {
				assetManager.assertForceStateChange(user, asset);
				try {
					newAsset = assetManager.forceStateChange(user, asset, ReviewManager
							.getStateNamed(newState));
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					logger.warn(e.getMessage(), e);
					throw new RAMException(e.getMessage(), true);
				}
			} else if ("Archived".equals(newState)) {
				// Example: an asset in another state asked to become Archived is left as is, and
				// the check below returns one message saying the change failed.
				if ("Retired".equals(asset.getStateStr())) {
					assetManager.assertArchive(user, asset);
					Message[] reviewMessages = assetManager.archiveAsset(user, asset);
					messages = getReviewMessages(reviewMessages);
				}
			} else if ("Retired".equals(newState)) {
				assetManager.assertRetire(user, asset);
				Message[] reviewMessages = assetManager.retireAsset(user, asset);
				messages = getReviewMessages(reviewMessages);
			}
			// Review messages, when present, are returned as they are and the final state is not
			// checked.
			if (messages == null || messages.length < 1) {
				if (newAsset == null) {
					newAsset = assetManager.getAsset(user, assetID, assetVersion, submissionAsset);
				}
				String changedState = newAsset.getStateStr();
				// Example: current state S and newState Archived give the message Unable to change
				// state of asset from S to Archived.; a null state on either side is shown as
				// none.
				if (changedState == null || !changedState.equals(newState)) {
					// The state did not change; return a message saying so.
					if (messages == null || messages.length < 1) {
						messages = new String[1];
					}
					String fromState = (changedState == null) ? "none" : changedState;
					String toState = (newState == null) ? "none" : newState;
					messages[0] = new StringBuilder("Unable to change state of asset")
							.append(" from ").append(fromState).append(" to ").append(toState)
							.append(".").toString();
				}
			}
			return messages;
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new AssetNotFoundException(assetID, assetVersion, e.getMessage());
		} catch (RAMEntitlementException e) {
			logger.info(e.getMessage(), e);
			throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
		} catch (IRepositoryAccess.AssetLockedException e) {
			logger.warn(e.getMessage(), e);
			throw new AssetLockedException(assetID, assetVersion, e.getMessage());
		} catch (RuntimeException e) {
			// Here runtime failures are logged at error level and rethrown unwrapped; the public
			// callers wrap them.
			logger.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Turns review messages into strings prefixed by their type: 4 gives Error:, 2 gives Warning:,
	 * 8 gives Information:, and any other type gets no prefix. A null input returns null.
	 */
	private String[] getReviewMessages(Message[] reviewMessages) {
		String[] messages = null;
		if (reviewMessages != null) {
			messages = new String[reviewMessages.length];
			for (int rmc = 0; rmc < reviewMessages.length; rmc++) {
				String prefix = "";
				if (reviewMessages[rmc].getType() == 4) {
					prefix = "Error: ";
				} else if (reviewMessages[rmc].getType() == 2) {
					prefix = "Warning: ";
				} else if (reviewMessages[rmc].getType() == 8) {
					prefix = "Information: ";
				}
				messages[rmc] = new StringBuilder(String.valueOf(prefix)).append(
						reviewMessages[rmc].getMessage()).toString();
			}
		}
		return messages;
	}

	public void updateCommunityAssetTypes(AssetTypeCommunityRelationshipSO communityAssetType)
			throws RAMException, EntitlementException, ResourceGroupNotFoundException,
			AssetTypeNotFoundException {
		// A null argument does nothing.
		if (communityAssetType != null) {
			try {
				IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
				AssetTypeManager typeManager = AssetTypeManager.getInstance();
				IUser currentUser = getCurrentUser();
				ResourceGroup community = getCommunity(repository, communityAssetType
						.getCommunity().getId());
				// Update permission for the community is asserted before the relationship is
				// built.
				typeManager.assertUpdate(currentUser, community);
				AssetTypeCommunityRelationship rel = SDOFactory.eINSTANCE
						.createAssetTypeCommunityRelationship();
				rel.setCommunity(community);
				rel.setConfiguration(communityAssetType.getConfiguration());
				rel.setDescription(communityAssetType.getDescription());
				rel.setLocal(communityAssetType.isLocal());
				rel.setCollisionCount(communityAssetType.getCollisionCount());
				// The asset type is looked up by getAssetTypeID, while a missing type is reported
				// with the master asset type URI.
				AssetType assetType = typeManager.getAssetType(communityAssetType
						.getAssetTypeID());
				rel.setAssetTypeRelationship_assetType(assetType);
				typeManager.updateAssetTypeCommunities(
						new AssetTypeCommunityRelationship[] { rel }, currentUser);
			} catch (RAMEntitlementException e) {
				logger.info(e.getMessage(), e);
				throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new ResourceGroupNotFoundException(communityAssetType.getCommunity().getId(),
						e.getMessage());
			} catch (AssetTypeManager.CommunityRelationshipNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException(e.getMessage(), true);
			} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new AssetTypeNotFoundException(communityAssetType.getMasterAssetType()
						.getURI(), e.getMessage());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException(e.getMessage(), true);
			} catch (RuntimeException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMRuntimeException(e.getMessage(), e);
			}
		}

	}

	public void deleteCommunityAssetType(AssetTypeCommunityRelationshipSO communityAssetType)
			throws RAMException, EntitlementException, ResourceGroupNotFoundException,
			AssetTypeNotFoundException {
		if (communityAssetType != null) {
			try {
				IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
				AssetTypeManager typeManager = AssetTypeManager.getInstance();
				IUser currentUser = getCurrentUser();
				ResourceGroup community = getCommunity(repository, communityAssetType
						.getCommunity().getId());
				// Delete permission for the community is asserted before the relationship is
				// built.
				typeManager.assertDelete(currentUser, community);
				AssetTypeCommunityRelationship rel = SDOFactory.eINSTANCE
						.createAssetTypeCommunityRelationship();
				rel.setCommunity(community);
				rel.setConfiguration(communityAssetType.getConfiguration());
				rel.setDescription(communityAssetType.getDescription());
				rel.setLocal(communityAssetType.isLocal());
				rel.setCollisionCount(communityAssetType.getCollisionCount());
				// Here the type is looked up by the master asset type's id.
				AssetType assetType = typeManager.getAssetType(communityAssetType
						.getMasterAssetType().getId());
				rel.setAssetTypeRelationship_assetType(assetType);
				typeManager.deleteAssetTypeCommunities(
						new AssetTypeCommunityRelationship[] { rel }, currentUser);
			} catch (RAMEntitlementException e) {
				logger.info(e.getMessage(), e);
				throw new EntitlementException(e.getUid(), e.getTeamSpaceID(), e.getMessage());
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new ResourceGroupNotFoundException(communityAssetType.getCommunity().getId(),
						e.getMessage());
			} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new AssetTypeNotFoundException(communityAssetType.getMasterAssetType()
						.getURI(), e.getMessage());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException(e.getMessage(), true);
			} catch (RuntimeException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMRuntimeException(e.getMessage(), e);
			}
		}
	}

	private static boolean isUserLog() {

		// True when either the class logger is at debug or the user management logger is at info,
		// so the message below is built only when it will be written somewhere.
		if (!logger.isDebugEnabled() && !_user.isInfoEnabled()) {
			return false;
		}

		return true;
	}

	private static void userLog(String msg) {
		// The same text goes to both loggers.
		logger.debug(msg);
		_user.info(msg);
	}

	public void releaseLicenses() throws RAMException {
		try {
			// Without a session nothing happens; with one, the session is invalidated, so it
			// cannot be used by later calls.
			if (httpSession != null) {
				if (isUserLog()) {
					userLog(new StringBuilder("Releasing web services licenses for ").append(
							getCurrentUser().getUid()).append(" session ").append(
							httpSession.getId()).toString());
				}
				httpSession.invalidate();
			}
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public String getUniqueID() throws RAMException {
		// Returns the ram.repositoryId configuration property as stored.
		return ConfigurationManager.getInstance().getProperty("ram.repositoryId");
	}

	public Forum[] getForums(int[] forumIDs, boolean includeTopics, boolean includePosts)
			throws RAMException {
		try {
			Forum[] forums = null;
			// Null forumIDs return null; otherwise entry i is the forum for forumIDs[i].
			if (forumIDs != null) {
				// Posts are only loaded together with their topics
				includeTopics = includePosts ? includePosts : includeTopics;
				forums = new Forum[forumIDs.length];
				for (int fc = 0; fc < forumIDs.length; fc++) {
					com.ibm.ram.problems.Forum forum = ForumManager.getInstance().getForum(
							getCurrentUser(), forumIDs[fc], includeTopics);
					forums[fc] = DataUtilities.copy(forum);
				}
			}
			return forums;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public Topic[] getTopics(int[] topicIDs, boolean includePosts) throws RAMException {
		try {
			Topic[] topics = null;
			if (topicIDs != null) {
				topics = new Topic[topicIDs.length];
				for (int tc = 0; tc < topicIDs.length; tc++) {
					// includePosts is passed to getTopic and controls whether posts are loaded
					// with each topic.
					com.ibm.ram.problems.Topic topic = ForumManager.getInstance().getTopic(
							getCurrentUser(), topicIDs[tc], includePosts);
					topics[tc] = DataUtilities.copy(topic);
				}
			}
			return topics;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public Post[] getPosts(int[] postIDs) throws RAMException {
		try {
			Post[] posts = null;
			if (postIDs != null) {
				// Entry i is the post for postIDs[i].
				posts = new Post[postIDs.length];
				for (int pc = 0; pc < postIDs.length; pc++) {
					posts[pc] = DataUtilities.copy(ForumManager.getInstance().getPost(
							getCurrentUser(), postIDs[pc]));
				}
			}
			return posts;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public LibraryInformationSO[] getLibraryInformations(String[] libraryIDs,
			String[] libraryVersions) throws RAMException {
		try {
			List libraryList = new ArrayList();
			LibraryManager manager = new LibraryManager(getCurrentUser());
			// With versions given, ids and versions must pair one to one; a missing or differently
			// sized id array fails with RAMException. Example: ids [L1, L2] with versions [1.0,
			// 2.0] return those two library versions.
			if (libraryVersions != null) {
				if (libraryIDs == null || libraryIDs.length != libraryVersions.length) {
					throw new RAMException("Cannot determine libraries with only versions", true);
				}
				for (int lc = 0; lc < libraryIDs.length; lc++) {
					libraryList.add(DataUtilities.copy(manager.getLibrary(libraryIDs[lc],
							libraryVersions[lc])));
				}
			} else {
				// Without versions, a null id list means every library id, and each id expands to
				// all its versions. Example: id L1 with versions 1.0 and 1.1 returns two entries.
				if (libraryIDs == null) {
					libraryIDs = manager.getUniqueLibraryIDs();
				}
				if (libraryIDs != null) {
					for (int lc = 0; lc < libraryIDs.length; lc++) {
						LibraryManager.LibraryInformation[] infos = manager
								.getVersions(libraryIDs[lc]);
						if (infos != null) {
							for (int ic = 0; ic < infos.length; ic++) {
								libraryList.add(DataUtilities.copy(infos[ic]));
							}
						}
					}
				}
			}
			return (LibraryInformationSO[]) libraryList
					.toArray(new LibraryInformationSO[libraryList.size()]);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	public LibrarySO[] getLibraries(String[] libraryIDs, String[] libraryVersions)
			throws RAMException {
		try {
			LibrarySO[] libraries = null;
			// Both arrays must be given and of equal length; otherwise null is returned.
			if (libraryIDs != null && libraryVersions != null
					&& libraryIDs.length == libraryVersions.length) {
				LibraryManager manager = new LibraryManager(getCurrentUser());
				libraries = new LibrarySO[libraryIDs.length];
				for (int lc = 0; lc < libraryIDs.length; lc++) {
					try {
						// Only the import metadata is read; entry i gets GUID, name, version and
						// short description, or stays null when the lookup fails.
						ImportExportManager.ImportInput input = manager.getImportInput(libraryIDs[lc], libraryVersions[lc]);
						libraries[lc] = new LibrarySO();
						libraries[lc].setGUID(input.getExternalId());
						libraries[lc].setName(input.getName());
						libraries[lc].setVersion(input.getVersion());
						libraries[lc].setDescription(input.getShortDescription());
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						// Failures are logged at WARN and leave the entry null.
						logger.log(Level.WARN, e.getMessage(), e);
					} catch (IOException e) {
						logger.log(Level.WARN, e.getMessage(), e);
					} catch (ImportModelException e) {
						logger.log(Level.WARN, e.getMessage(), e);
					}
				}
			}
			return libraries;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

}
