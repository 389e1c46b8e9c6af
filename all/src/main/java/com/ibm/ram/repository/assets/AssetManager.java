package com.ibm.ram.repository.assets;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.fsearch.search.Intersector;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.sdo.JDBCMetaData;
import com.ibm.ram.repository.fsearch.artifacts.ArtifactSearch;
import com.ibm.ram.repository.fsearch.assets.AssetSearchEngine;
import com.ibm.ram.repository.fsearch.assets.AssetValidObjects;
import com.ibm.ram.repository.fsearch.assets.SearchConfigImpl;
import com.ibm.ram.repository.fsearch.forums.ForumSearch;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.search.cache.CachedSearchAssetInformation;
import com.ibm.ram.repository.search.cache.LRUCache;
import com.ibm.ram.repository.search.cache.PopularAssetsCache;
import com.ibm.ram.repository.search.cache.RoleLocaleKey;
import com.ibm.ram.repository.search.cache.SearchRoleCache;
import com.ibm.ram.repository.search.query.QueryAccessor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.apache.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;
import com.ibm.fsearch.search.FacetCountResult;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.search.FacetedSearch;
import com.ibm.fsearch.search.QueryList;
import com.ibm.fsearch.search.SearchDoc;
import com.ibm.fsearch.search.SearchResult;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.search.cache.SortCache;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RepositoryRoleInfo;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import com.ibm.fsearch.Doc;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.search.DocListResult;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchNode;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.fsearch.util.FullWidthFilter;
import com.ibm.ram.repository.search.query.AbstractAttributeQuery;
import com.ibm.ram.repository.search.query.AttributeQueryFactory;
import com.ibm.ram.repository.util.DataUtilities;
import java.util.Collection;
import org.apache.lucene.search.WildcardQuery;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.search.query.EntitlementQueryUtilities;
import com.ibm.ram.repository.search.query.QueryUtilities;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.repository.sdo.Tag;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import commonj.sdo.DataObject;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.regex.Matcher;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.AbstractMimeTypeResolver;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.core.RepositoryValidationManager;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.export.ThumbnailManager;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.LifecycleCollisionException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.util.ArtifactAdapter;
import com.ibm.ram.common.util.ArtifactCacheUtil;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.internal.common.util.ArtifactUtilities;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.util.RemoteFileUtilities;
import java.io.File;
import java.net.URL;
import com.ibm.ram.common.emf.PackageType;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.ManifestAccessor.ClassificationInfo;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetTypeNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.MetricsQueryResult;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.storage.IAccessContext;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import com.ibm.fsearch.config.FacetData;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.data.lifecycle.events.EventResult;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RelatedIdKey;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RelatedInfoKey;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RelatedRangeInfoKey;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetBusyException;
import com.ibm.ram.repository.core.IRepositoryAccess.BusyUpdating;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryAsset;
import com.ibm.ram.repository.core.IRepositoryAccess.LibraryEntryType;
import com.ibm.ram.repository.review.IReviewProcess;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.rtc.access.NotFoundException;


public class AssetManager {

	public static class AssetVersionComparator implements Comparator<IAssetInformation> {

		private boolean descending;

		/**
		 * @param descending This can be set to true to make the version comparison descending.
		 */
		public AssetVersionComparator(boolean descending){
			this.descending = descending;
		}

		@Override
		public int compare(IAssetInformation assetA, IAssetInformation assetB) {
			// Descending order swaps the arguments instead of negating the result, so the order
			// stays exact even if compareVersions returns Integer.MIN_VALUE.
			return descending ? com.ibm.ram.internal.common.util.Utilities.compareVersions(assetB.getVersion(), assetA.getVersion()) : com.ibm.ram.internal.common.util.Utilities.compareVersions(assetA.getVersion(), assetB.getVersion());
		}

	}

	private static class AssetManagerInstance {
		/**
		 * The JVM initialises this holder class on the first call to getInstance, so the singleton
		 * is built lazily and only once without explicit locking.
		 */
		private static final AssetManager _instance = new AssetManager();
	}

	private static boolean JAZZ_PERFORMANCE_STATISICS = false;

	/** The singleton instance of the asset manager.*/
	public static AssetManager getInstance(){ return AssetManagerInstance._instance; }

	/** The logger for this class.*/
	private static final Logger logger = Logger.getLogger(AssetManager.class);

	/** Initialize the logger used to log performance log messages.*/
	private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(AssetManager.class));

	/** The maximum number of results for a single search.*/
	public static final int MAX_NUMBER_OF_RESULTS = 1000;

	/** The sort direction value for ascending order.*/
	public static final String SORT_DIRECTION_ASC = "asc";

	/** The sort direction value for descending order.*/
	public static final String SORT_DIRECTION_DESC = "desc";

	/** The direction field name for sorting by name.*/
	public static final String SORT_NAME = SearchUtil.getSortableField("_name_");
	/** The direction field name for sorting by version.*/
	public static final String SORT_VERSION = SearchUtil.getSortableField("_version_");
    /** The direction field name for sorting by remote server.*/
    public static final String SORT_SERVER = SearchUtil.getSortableField("_remoteservername_");
	/** The direction field name for sorting by type.*/
	public static final String SORT_TYPE = SearchUtil.getSortableField("_type_");
	/** The direction field name for sorting by relevance.*/
	public static final String SORT_RELEVANCE = "score";
	/** The direction field name for sorting by lifecycle state.*/
	public static final String SORT_STATE = SearchUtil.getSortableField("_state_");
	/** The direction field name for sorting by last modified date.*/
	public static final String SORT_LAST_MODIFIED = "_lastModified_";
	/** The direction field name for sorting by the order in which they were indexed.*/
	public static final String SORT_LAST_INDEX_MODIFIED = "doc";
	/** The direction field name for sorting by group.*/
	public static final String SORT_GROUP = SearchUtil.getSortableField("_group_");
	/** The direction field name for sorting by rating.*/
	public static final String SORT_RATING = "_rating_";
	/** The direction field name for sorting by submitter.*/
	public static final String SORT_SUBMITTER = "_submitter_";
	/** The direction field name for sorting by short description.*/
	public static final String SORT_SHORT_DESCRIPTION = "_shortDescription_";
	/** The direction field name for sorting by description.*/
	public static final String SORT_DESCRIPTION = "_description_";	
	/** The direction submit date time field name for sorting.*/
	public static final String SORT_SUBMIT_DATE = "_submitDateTime_";

	/** The direction field name for sorting by approve date.*/
	public static final String SORT_APPROVE_DATE = "_stateApproveDateTime_";
	/** The direction field name for sorting by archive date.*/
	public static final String SORT_ARCHIVE_DATE = "_stateArchiveDateTime_";
	/** The direction field name for sorting by as is date.*/
	public static final String SORT_ASIS_DATE = "_stateAsIsDateTime_";
	/** The direction field name for sorting by draft date.*/
	public static final String SORT_DRAFT_DATE = "_stateDraftDateTime_";
	/** The direction field name for sorting by evaluation review date.*/
	public static final String SORT_EVALREVIEW_DATE = "_stateEvalReviewDateTime_";
	/** The direction field name for sorting by plan review date.*/
	public static final String SORT_PLANREVIEW_DATE = "_statePlanReviewDateTime_";
	/** The direction field name for sorting by retire date.*/
	public static final String SORT_RETIRE_DATE = "_stateRetireDateTime_";
	/** The direction field name for sorting by review date.*/
	public static final String SORT_REVIEW_DATE = "_stateReviewDateTime_";
	/** The direction field name for sorting by guid.*/
	public static final String SORT_GUID = SearchUtil.getSortableField("_guid_");

	/** The direction field name for sorting by popularity score.*/
	public static final String SORT_POPULARITY_SCORE = "_popularityScore_";

	/** The default field to sort assets.*/
	public static final String DEFAULT_SORT = SORT_NAME;
	/** The default field to sort forums.*/
	public static final String DEFAULT_FORUM_SORT = "tid";
	/** The default field to sort keyword search indexed assets.*/
	public static final String DEFAULT_KEYWORD_SORT = SORT_RELEVANCE;

	/** The direction the results for each field should be sorted by default.*/
	public static Map<String, String> defaultSortDirection = new HashMap<String, String>();
	static{
		// fields sorted by ascending by default
		defaultSortDirection.put(SORT_NAME, SORT_DIRECTION_ASC);
		defaultSortDirection.put(SORT_VERSION, SORT_DIRECTION_ASC);
		defaultSortDirection.put(SORT_TYPE, SORT_DIRECTION_ASC);
		// fields sorted by descending by default
		defaultSortDirection.put(SORT_SUBMIT_DATE, SORT_DIRECTION_DESC);

		// State-entry dates, like the submit date, default to newest first.
		defaultSortDirection.put(SORT_APPROVE_DATE, SORT_DIRECTION_DESC);        
		defaultSortDirection.put(SORT_ARCHIVE_DATE, SORT_DIRECTION_DESC);        
		defaultSortDirection.put(SORT_ASIS_DATE, SORT_DIRECTION_DESC);        
		defaultSortDirection.put(SORT_DRAFT_DATE, SORT_DIRECTION_DESC);        
		defaultSortDirection.put(SORT_EVALREVIEW_DATE, SORT_DIRECTION_DESC);        
		defaultSortDirection.put(SORT_PLANREVIEW_DATE, SORT_DIRECTION_DESC);        
		defaultSortDirection.put(SORT_RETIRE_DATE, SORT_DIRECTION_DESC);        
		defaultSortDirection.put(SORT_REVIEW_DATE, SORT_DIRECTION_DESC);  
		defaultSortDirection.put(SORT_STATE, SORT_DIRECTION_ASC);

		defaultSortDirection.put(SORT_GROUP, SORT_DIRECTION_ASC);
		defaultSortDirection.put(SORT_LAST_MODIFIED, SORT_DIRECTION_DESC);
		// Relevance defaults to descending so the best-scoring matches come first.
		defaultSortDirection.put(SORT_RELEVANCE, SORT_DIRECTION_DESC);
		defaultSortDirection.put(SORT_RATING, SORT_DIRECTION_DESC);
		defaultSortDirection.put(SORT_SUBMITTER, SORT_DIRECTION_ASC);
		// "doc" orders by index order, so descending puts the most recently indexed documents
		// first.
		defaultSortDirection.put(SORT_LAST_INDEX_MODIFIED, SORT_DIRECTION_DESC);
	}

	/**
	 * Returns the default sort direction for a field, ascending when none is registered.
	 */
	public static String getDefaultSortDirection(String sortField){
		// Any field without a registered direction falls back to ascending. That includes a null
		// field, since HashMap.get(null) returns null. For example SORT_GUID, SORT_SERVER and
		// SORT_POPULARITY_SCORE sort ascending by default.
		String sort = defaultSortDirection.get(sortField);
		if (sort == null){
			sort = SORT_DIRECTION_ASC;
		}
		return sort;
	}

	/** The query name to search by asset name.*/
	public static final String QUERY_NAME = "name";
	/** The query name to search by asset version.*/
	public static final String QUERY_VERSION = "version";
	/** The query name to search by submission.*/
	public static final String QUERY_SUBMISSION = "submission";
	/** The query name to search by asset global unique identifier.*/
	public static final String QUERY_GUID = "id";
    /** The query name to search by community id.*/
    public static final String QUERY_COMMUNITY_ID = "gid";
	/** The query name to search by asset database identifier.*/
	public static final String QUERY_DBID = "dbid";
	/** The query name to search by asset short description.*/
	public static final String QUERY_SHORT_DESCRIPTION = "shortDescription";
	/** The query name to search by asset description.*/
	public static final String QUERY_DESCRIPTION = "description";
	/** The query name to search by asset owner.*/
	public static final String QUERY_OWNER = "owner";
	/** The query name to search by artifact.*/
	public static final String QUERY_ARTIFACT = "artifact";
	/** The query name to search by asset last modified date.*/
	public static final String QUERY_DATE = "lastModified";
	/** The query name to search by asset submit date.*/
	public static final String QUERY_SUBMIT_DATE = "submitted";
	/** The query name to search by asset rating.*/
	public static final String QUERY_RATING = "rating";
	/** The query name to search by asset lifecycle state name.*/
	public static final String QUERY_STATE = "state";
    /** The query name to search by asset last modified by.*/
	public static final String QUERY_LAST_MODIFIED_BY = "lastModifiedBy";

	/** The query name to search by artifact name.*/
	public static final String QUERY_ARTIFACT_NAME = "name";
	/** The query name to search by artifact extension.*/
	public static final String QUERY_ARTIFACT_EXTENSION = "extension";
	/** The query name to search by full artifact path.*/
	public static final String QUERY_ARTIFACT_PATH = "path";
	/** The query name to search by artifact primary type.*/
	public static final String QUERY_ARTIFACT_PRIMARY_TYPE = "mime";
	/** The query name to search by artifact genre.*/
	public static final String QUERY_ARTIFACT_GENRE = "label";

	public static final String QUERY_ARTIFACT_CONTENT = "content";

	public static final String QUERY_ARTIFACT_TITLE =  "title";

	/** The query name to search by asset attribute names.*/
	public static final String QUERY_ATTRIBUTE_NAME = "attributeName";
	/** The query name to search by asset attribute values.*/
	public static final String QUERY_ATTRIBUTE_VALUE = "attributeValue";
	/** The query name to search by artifact or asset type.*/
	public static final String QUERY_TYPE = "type";
	/** The query name to search by error or no error for assets having errors during indexing.*/
	public static final String QUERY_INDEXING_ERROR_TYPE="assetError";
	/** The query name to search by a specific error ID during the indexing of an asset.*/
	public static final String QUERY_INDEXING_ERROR_ID="assetErrorId";

	/**
	 * The query name to search by community lifecycle ID.
	 */
	public static final String QUERY_COMMUNITY_LIFECYCLE_ID = "communityLifecycleId";

	/**
	 * The query name to search by state entrance datetime (in the ISO format)
	 * stateEntranceTime:[2013-02-14T01:31:22Z TO NOW]
	 */
	public static final String QUERY_STATE_ENTRANCE_DATE_TIME = "stateEntranceTime";

	/**
	 * The query name to search for approved votes by a (non-pending) reviewer.
	 */
	public static final String QUERY_VOTE_APPROVED_BY = "approvedBy";

	/**
	 * The query name to search for rejected votes by a (non-pending) reviewer.
	 */
	public static final String QUERY_VOTE_REJECTED_BY = "rejectedBy";

	/**
	 * The query name to search for (pending) reviewers.
	 */
	public static final String QUERY_VOTE_PENDING = "reviewer";

	/** The SDO state for an As Is lifecycle state.*/
	private static final State ASIS_STATE;
	private static final State APPROVED_STATE;
	static {
		// Both states are built once when the class loads and are shared by every caller. Each
		// numeric id is paired with the matching legacy workflow id from Utilities.
		ASIS_STATE = SDOFactory.eINSTANCE.createState();
		APPROVED_STATE = SDOFactory.eINSTANCE.createState();
		ASIS_STATE.setId(Utilities.ASSET_STATE_ASIS);		
		ASIS_STATE.setWorkflowId(Utilities.STATE_ASIS_LEGACY_ID);
		APPROVED_STATE.setId(Utilities.ASSET_STATE_APPROVED);
		APPROVED_STATE.setWorkflowId(Utilities.STATE_APPROVED_LEGACY_ID);
	}

	/** The index manager that knows the valid asset properties for this index.*/
	private AssetValidObjects assetObjects;

	/** The index manager that knows the valid artifact properties for this index.*/
	private ValidObjects artifactObjects;

	/** The index manager that knows the valid forum properties for this index.*/
	private ValidObjects forumObjects;

	/**
	 * The asset searcher is created and updated only through refreshAssetSearcher.
	 */
	private AssetSearchEngine assetSearcher;	
	private ArtifactSearch artifactSearcher;	
	private ForumSearch forumSearcher;	

	/** The asset identifiers used for the last search.*/
	private List<String> oldSearchResults;

	private Map<String, String[]> recentSearchResults;

	/**
	 * Cache of splash page search results, expiring after 10 minutes.
	 */
	private LRUCache<SplashPageResultsCacheKey,SearchResults> splashPageResultsCache =
		LRUCache.createLRUCache((Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.search.cache.size"), 600000L); // 10 min

	/**
	 * Cache of recent updates per role and locale.
	 */
	private LRUCache<RoleLocaleKey,CachedSearchAssetInformation[]> recentUpdatesCache = 
		LRUCache.createLRUCache((Integer)ConfigurationManager.getInstance()
				.getPropertyValue("com.ibm.ram.search.cache.size"), 600000L); // 10 min

	/**
	 * Cache of popular assets per role and locale.
	 */
	private LRUCache<RoleLocaleKey,CachedSearchAssetInformation[]> recentPopularAssetsCache = 
		LRUCache.createLRUCache((Integer)ConfigurationManager.getInstance()
				.getPropertyValue("com.ibm.ram.search.cache.size"), 600000L); // 10 min

	/**
	 * Cache for assets in communities, ten times the configured search cache size.
	 */
	private LRUCache<Object,Integer> recentCommunityAssets =
		LRUCache.createLRUCache( ((Integer)ConfigurationManager.getInstance()
				.getPropertyValue("com.ibm.ram.search.cache.size")).intValue() * 10, 600000L); // 10 min

	/** 
	 * Role filter cache for the asset index.
	 */
	private SearchRoleCache assetIndexRoleFilterCache = new SearchRoleCache("_roles_");

	/** The cache for most popular assets.*/
	private static volatile PopularAssetsCache popularAssetsCache = null;

	/** The lock used to ensure the popular assets cache is initialized correctly
	 * in a multi processor/core environment.*/
	public static final Object POPULAR_ASSET_CACHE_LOCK = new Object();


	/**
	 * An index search exception because the indexer is busy.
	 */
	public static class IndexerBusy extends RAMRuntimeException{
		private static final long serialVersionUID = 1L;

		/**
		 * The constructor is package-private, so only code in this package can raise this
		 * exception. The warning is logged when the exception is constructed, so it is logged even
		 * if a caller catches it.
		 */
		IndexerBusy(){
			super("IOException during splash page search.  " +
			"If this is a new installation or the local folder has been changed it may be" +
			" several minutes before the index is created.", true);
			logger.warn(this.getLocalizedMessage());
		}
	}

	/** The prefix for dbid in the query language.*/
	public static final Pattern ASSET_DBID_PATTERN = Pattern.compile(QUERY_DBID + "(\\s*:)");

	/** The prefix for guid in the query language.*/
	public static final Pattern ASSET_GUID_PATTERN = Pattern.compile(QUERY_GUID + "(\\s*:)");

	/** The prefix for submission in the query language.*/
	public static final Pattern ASSET_SUBMISSION_PATTERN = Pattern.compile("submission(\\s*:)");

	/** The prefix for name in the query language.*/
	public static final Pattern ASSET_NAME_PATTERN = Pattern.compile(QUERY_NAME + "(\\s*:)");

	/** The prefix for version in the query language.*/
	public static final Pattern ASSET_VERSION_PATTERN = Pattern.compile(QUERY_VERSION + "(\\s*:)");	

	/** The prefix for short description in the query language.*/
	public static final Pattern ASSET_SHORT_DESCRIPTION_PATTERN = Pattern.compile(QUERY_SHORT_DESCRIPTION + "(\\s*:)");

	/** The prefix for description in the query language.*/
	public static final Pattern ASSET_DESCRIPTION_PATTERN = Pattern.compile(QUERY_DESCRIPTION + "(\\s*:)");	

	/** The prefix for owner in the query language.*/
	public static final Pattern ASSET_OWNER_PATTERN = Pattern.compile(QUERY_OWNER + "(\\s*:)");	

	/** The prefix for artifact in the query language.*/
	public static final Pattern ASSET_ARTIFACT_PATTERN = Pattern.compile(QUERY_ARTIFACT + "(\\s*:)");	

	/** The prefix for lastModified in the query language.*/
	public static final Pattern ASSET_DATE_PATTERN = Pattern.compile(QUERY_DATE + "(\\s*:)");	

	/** The prefix for submit in the query language.*/
	public static final Pattern ASSET_SUBMIT_DATE_PATTERN = Pattern.compile(QUERY_SUBMIT_DATE + "(\\s*:)");	

	/** The prefix for rating in the query language.*/
	public static final Pattern ASSET_RATING_PATTERN = Pattern.compile(QUERY_RATING + "(\\s*:)");	

	/** The prefix for state in the query language.*/
	public static final Pattern ASSET_STATE_PATTERN = Pattern.compile(QUERY_STATE + "(\\s*:)");	

	/** The prefix for last modified by in the query language.*/
	public static final Pattern ASSET_LAST_MODIFIED_PATTERN = Pattern.compile(QUERY_LAST_MODIFIED_BY + "(\\s*:)");

	/** The prefix for attribute name in the query language.*/
	public static final Pattern ASSET_ATTRIBUTE_NAME_PATTERN = Pattern.compile(QUERY_ATTRIBUTE_NAME + "(\\s*:)");

	/** The prefix for attribute value in the query language.*/
	public static final Pattern ASSET_ATTRIBUTE_VALUE_PATTERN = Pattern.compile(QUERY_ATTRIBUTE_VALUE + "(\\s*:)");

	/** The prefix for asset type in the query language.*/
	public static final Pattern ASSET_TYPE_PATTERN = Pattern.compile(QUERY_TYPE + "(\\s*:)");	

	/**
	 * Matches "reviewer:(" and then stops at the first ")" whose preceding character is not "(".
	 * So "reviewer:(u1) AND x:(y)" matches only "reviewer:(u1)". "reviewer:()" does not match on
	 * its own, and with nested parentheses the match ends at the first closing one.
	 */
	public static final Pattern REVIEWER_PATTERN = Pattern.compile( QUERY_VOTE_PENDING + ":\\(.*?[^\\(]\\)");
	/**
	 * This variant is for Matcher.matches(), which must cover the whole string, hence the leading
	 * and trailing ".*". Since "." does not cross line breaks by default, matches() fails when the
	 * query spans several lines.
	 */
	public static final Pattern REVIEWER_PATTERN_MATCHER = Pattern.compile( ".*" + QUERY_VOTE_PENDING + ":\\(.*?[^\\(]\\).*");

	/**
	 * Same shape as REVIEWER_PATTERN for the reviewersWithoutVotes term. The _MATCHER form is for
	 * whole-string matches().
	 */
	public static final Pattern REVIEWER_WITHOUT_VOTES_PATTERN = Pattern.compile( "reviewersWithoutVotes:\\(.*?[^\\(]\\)");	
	public static final Pattern REVIEWER_WITHOUT_VOTES_PATTERN_MATCHER = Pattern.compile( ".*reviewersWithoutVotes:\\(.*?[^\\(]\\).*");	

	/**
	 * Same shape as REVIEWER_PATTERN for the reviewBoard term. The _MATCHER form is for
	 * whole-string matches().
	 */
	public static final Pattern REVIEW_BOARD_PATTERN = Pattern.compile( "reviewBoard:\\(.*?[^\\(]\\)");	
	public static final Pattern REVIEW_BOARD_PATTERN_MATCHER = Pattern.compile( ".*reviewBoard:\\(.*?[^\\(]\\).*");	

	/** The prefix for indexing error type in the query language.*/
	public static final Pattern INDEXING_ERROR_TYPE_PATTERN = Pattern.compile(QUERY_INDEXING_ERROR_TYPE + "(\\s*:)");	

	/** The prefix for indexing error ID in the query language.*/
	public static final Pattern INDEXING_ERROR_ID_PATTERN = Pattern.compile(QUERY_INDEXING_ERROR_ID + "(\\s*:)");

	/**
	 * The prefix for community lifecycle identifier in the query language.
	 */
	public static final Pattern ASSET_COMMUNITY_LIFECYCLE_ID_PATTERN = Pattern.compile(QUERY_COMMUNITY_LIFECYCLE_ID + "(\\s*:)");

	/**
	 * The prefix for asset state entrance datetime in the query language.
	 */
	public static final Pattern STATE_ENTRANCE_DATE_TIME_PATTERN = Pattern.compile(QUERY_STATE_ENTRANCE_DATE_TIME + "(\\s*:)");


	/**
	 * The prefix for approved votes by a (non-pending) reviewer in the query language.
	 */
	public static final Pattern VOTE_APPROVED_BY_PATTERN = Pattern.compile(QUERY_VOTE_APPROVED_BY + "(\\s*:)");

	/**
	 * The prefix for rejected votes by a (non-pending) reviewer in the query language.
	 */
	public static final Pattern VOTE_REJECTED_BY_PATTERN = Pattern.compile(QUERY_VOTE_REJECTED_BY + "(\\s*:)");



	/** The prefix for artifact name in the query language.*/
	private static final Pattern ARTIFACT_NAME_PATTERN = Pattern.compile(QUERY_ARTIFACT_NAME + "(\\s*:)");	

	/** The prefix for artifact extension in the query language.*/
	private static final Pattern ARTIFACT_EXTENSION_PATTERN = Pattern.compile(QUERY_ARTIFACT_EXTENSION + "(\\s*:)");	

	/** The prefix for artifact path in the query language.*/
	private static final Pattern ARTIFACT_PATH_PATTERN = Pattern.compile(QUERY_ARTIFACT_PATH + "(\\s*:)");	

	/** The prefix for title in the query language.*/
	private static final Pattern ARTIFACT_TITLE_PATTERN = Pattern.compile(QUERY_ARTIFACT_TITLE + "(\\s*:)");	

	/** The prefix for artifact type in the query language.*/
	private static final Pattern ARTIFACT_TYPE_PATTERN = Pattern.compile(QUERY_ARTIFACT_PRIMARY_TYPE + "(\\s*:)");	

	/** The prefix for artifact genre in the query language.*/
	private static final Pattern ARTIFACT_GENRE_PATTERN = Pattern.compile("label" + "(\\s*:)");	

	/** The prefix for artifact contents in the query language.*/
	private static final Pattern ARTIFACT_CONTENT_PATTERN = Pattern.compile(QUERY_ARTIFACT_CONTENT + "(\\s*:)");

	private static final Pattern NEW_LINE_PATTERN = Pattern.compile("\n");


	/** The relationship kinds for the standard relationship.*/
	private static final AssetRelationshipKind[] STANDARD_ONLY = new AssetRelationshipKind[]{ AssetRelationshipKind.STANDARD_LITERAL };
	/** The relationship kinds for the owner relationship.*/
	private static final AssetRelationshipKind[] OWNER_ONLY = new AssetRelationshipKind[]{ AssetRelationshipKind.OWNER_LITERAL };
	/** The relationship kinds for the reviewer relationship.*/
	private static final AssetRelationshipKind[] REVIEWER_ONLY = new AssetRelationshipKind[]{ AssetRelationshipKind.REVIEWER_LITERAL };
	/** The relationship kinds for the review board relationship.*/
	private static final AssetRelationshipKind[] REVIEW_BOARD_ONLY = new AssetRelationshipKind[]{ AssetRelationshipKind.REVIEW_BOARD_LITERAL };

	private static final int COMPARE_RELS_SUBMIT_ASSET_ID = 0;

	/**
	 * Query that filters results that are user searchable.
	 */
	private static BooleanQuery userSearchableAssets = new BooleanQuery();

	/**
	 * Restricted so it is only a singleton that is used globally.
	 */
	private AssetManager(){
		// userSearchableAssets is static but is filled in here. The holder class creates the only
		// instance, so this MUST clause is added once. Any further instance would add the same
		// clause again to the shared query.
		userSearchableAssets.add(new BooleanClause(
				new TermQuery(new Term("_userSearchableAsset_", 
						Boolean.TRUE.toString())), BooleanClause.Occur.MUST));
	}


	/**
	 * Synchronized lazy creation, so concurrent first callers share one AssetValidObjects. The
	 * search configuration is read on first use, not when the singleton is built.
	 */
	private synchronized AssetValidObjects getValidObjects(){
		if (assetObjects == null){
			assetObjects = new AssetValidObjects(new SearchConfigImpl());
		}

		return assetObjects;
	}

	/**
	 * Synchronized lazy creation of the artifact index objects. The first caller creates them and
	 * later callers get the same instance.
	 */
	private synchronized ValidObjects getArtifactObjects(){
		if (artifactObjects == null){
			artifactObjects = new ValidObjects(new com.ibm.ram.repository.fsearch.artifacts.SearchConfigImpl());
		}

		return artifactObjects;
	}

	/**
	 * Refreshes the index reference data and updates the asset searcher with it.
	 */
	private synchronized void refreshAssetSearcher(){
		ValidObjects validObjects = getValidObjects();
		FacetedSearchReferenceData fsData;
		try {
			// getValidObjects is called again under the same lock and returns the same object as
			// validObjects. An IOException here is reported as IndexerBusy, for instance while the
			// index is still being built.
			fsData = getValidObjects().refresh(false, false);
		} 
		catch (IOException e) {
			throw new IndexerBusy();
		}

		// On the first call the searcher is created from the reference data just refreshed above,
		// and fsData is not used. On later calls the searcher is updated only when refresh returns
		// data, so a null result keeps the current reference data.
		if (assetSearcher == null){
			assetSearcher = AssetSearchEngine.getInstance(validObjects.getSearchReferenceData());
		}
		else if (fsData != null){
			assetSearcher.setSearchReferenceData(fsData);
		}
	}

	/**
	 * Synchronized lazy creation of the forum index objects. The first caller creates them and
	 * later callers get the same instance.
	 */
	private synchronized ValidObjects getForumObjects(){
		if (forumObjects == null){
			forumObjects = new ValidObjects(new com.ibm.ram.repository.fsearch.forums.SearchConfigImpl());
		}

		return forumObjects;
	}

	/**
	 * Performs a search described by the given query, or only calculates facet counts
	 * when the query asks for that.
	 * @param query the search query
	 * @return the search results
	 * @throws InvalidQueryException 
	 */
	public SearchResults searchAssets(QueryAccessor query) throws InvalidQueryException {		

		// The list holds at most one entry, the query's term string. It stays empty when the query
		// has no terms.
		List<String> terms = new ArrayList<String>();
		if (query.getTerms() != null) {
			terms.add(query.getTerms());
		}

		// The facet-count-only path takes no sort, offset, result limit, grouping, locale or
		// search recording. Only the options passed below affect it.
		if (query.isSearchForFacetCountsOnly()) {
			// Don't do any of the standard search processing
			return searchForFacetCountsOnly(query.getUser(),
					terms,
					query.getFacetSelections(),      
					query.getFacetSelections(),      
					query.isSearchArtifacts(),
					query.isSearchShadowAssets(), 
					query.isSearchForums(), 
					query.getMaxFacetMatches(),
					query.getFacetCounterVersion(),
					query.isSearchOnlyAssetsUpdatableByCurrentUser(),
					query.isSearchOnlyAssetsDownloadableByCurrentUser(),
					query.isSearchOnlyAssetsReadableByCurrentUser());
		} else {
			// The facet selections are passed for both facet parameters. Facet matches are
			// computed up to Intersector.MAX_FACET_MATCHES only when the query asks for them.
			// Otherwise -1 is passed.
			return searchAssets(query.getUser(),
					terms,
					query.getArtifactOnlyTerms(), 
					query.getFacetSelections(),      
					query.getFacetSelections(),      
					query.getSort(),
					query.getSortDirection(),
					query.getOffSet(),
					query.getMaxResults(),
					query.isSearchArtifacts(),
					query.isRecordSearch(),
					query.isSearchShadowAssets(), 
					query.isSearchForums(),
					query.isUserSearchableAssetsOnly(),
					query.isCalculateFacetMatches()? Intersector.MAX_FACET_MATCHES : -1,
					query.isGroupVersions(),
					query.getLocale(),
					query.isSynchronizedSearch(),
					query.getFacetCounterVersion(),
					query.isSearchOnlyAssetsUpdatableByCurrentUser(),
					query.isSearchOnlyAssetsDownloadableByCurrentUser(),
					query.isSearchOnlyAssetsReadableByCurrentUser(),
					query.getCustomAttributeFieldsToLoad());
		}
	}

	private SearchResults searchForFacetCountsOnly(IUser user, List textQueries, List facetSelections,
			List allSelections, boolean searchArtifacts, boolean searchShadowAssets, boolean searchForums,
			int maxFacetMatches, Intersector.FacetCounterVersion facetCounterVersion, boolean searchOnlyUpdatableAssets,
			boolean searchOnlyDownloadableAssets, boolean searchOnlyReadableAssets) throws InvalidQueryException {
		
		// A null text query list becomes an empty list, so the devops processing, forum and
		// artifact searches, and the escape loop can iterate it.
		List txtQueries = textQueries == null ? Collections.EMPTY_LIST : textQueries;
		// Runs before any query is built from the text queries or selections.
		processDevopsQuery(txtQueries, facetSelections, allSelections);
		
		ValidObjects validObjects = getValidObjects();
		
		FacetCountResult results = null;
		Map artifactMap = new HashMap();
		Map shadowAssetMap = new HashMap();
		Map forumMap = new HashMap();

		logger.debug("Searching asset index for facets only");
		
		// Called before every use of assetSearcher in this class.
		refreshAssetSearcher();
		
		QueryList additionalQueries = new QueryList();
		// The entitlement restriction is always ANDed in. The update, download and read
		// restrictions are added only when their flags ask for them.
		additionalQueries.getAndQueries().add(createEntitlementQuery(user, validObjects.getSearchReferenceData().getIndexConfig()));
		if (searchOnlyUpdatableAssets) {
			additionalQueries.getAndQueries().add(createUpdateQuery(user, validObjects.getSearchReferenceData().getIndexConfig()));
		}
		if (searchOnlyDownloadableAssets) {
			additionalQueries.getAndQueries().add(createDownloadQuery(user, validObjects.getSearchReferenceData().getIndexConfig()));
		}
		if (searchOnlyReadableAssets) {
			additionalQueries.getAndQueries().add(createReadQuery(user, validObjects.getSearchReferenceData().getIndexConfig()));
		}
		// The shared static query keeps non-searchable assets out of every search in this class.
		additionalQueries.getAndQueries().add(userSearchableAssets);
		
		Query assetQuery = addManagementStyleToQuery(user, searchShadowAssets);
		if (assetQuery != null) {
			additionalQueries.getAndQueries().add(assetQuery);
		}
		
		if (searchForums) {
			List forumResults = searchForums(null, txtQueries, null, null, false);
			if (forumResults.size() > 0) {
				Iterator iter = forumResults.iterator();
				while (iter.hasNext()) {
					SearchDoc doc = (SearchDoc) iter.next();
					// Forum hits are grouped by their "fid" field, one list of posts per forum.
					List forumPosts = (List) forumMap.get(doc.getField("fid"));
					if (forumPosts == null) {
						forumPosts = new ArrayList();
					}
					forumPosts.add(new SearchPostInformation(doc, textQueries));
					forumMap.put(doc.getField("fid"), forumPosts);
				}
			}
			// Built from the forum ids found above. It goes to the OR queries, unlike the
			// restrictions added to the AND queries.
			Query forumQuery = createForumQuery(forumMap.keySet());
			if (forumQuery != null) {
				additionalQueries.getOrQueries().add(forumQuery);
			}
		}
		
		if (searchArtifacts) {
			IArtifact[] artifacts = searchArtifacts(user, null, txtQueries, null, null, 0, -1, false, false);
			if (artifacts.length > 0) {
				for (int i = 0; i < artifacts.length; i++) {
					SearchArtifact artifact = (SearchArtifact) artifacts[i];
					// Null entries in the artifact results are skipped.
					if (artifact != null) {
						// Artifacts are grouped by owning asset id, and those ids feed the
						// artifact query below.
						List assetArtifacts = (List) artifactMap.get(artifact.getAssetId());
						if (assetArtifacts == null) {
							assetArtifacts = new ArrayList();
						}
						assetArtifacts.add(artifact);
						artifactMap.put(artifact.getAssetId(), assetArtifacts);
					}
				}
			}
			Query artifactQuery = createArtifactQuery(user, artifactMap.keySet(), validObjects.getSearchReferenceData().getIndexConfig());
			if (artifactQuery != null) {
				additionalQueries.getOrQueries().add(artifactQuery);
			}
		}
		
		try {
			results = assetSearcher.searchForFacetCountsOnly(processAssetQueries(txtQueries), facetSelections, allSelections, additionalQueries, maxFacetMatches, facetCounterVersion);
		} catch (IOException e) {
			throw new RAMRuntimeException(e);
		} catch (BooleanQuery.TooManyClauses e) {
			throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), e);
		} catch (InvalidQueryException e) {
			// Retry with the special Lucene characters escaped
			try {
				List escapedQueries = new ArrayList();
				Iterator iter = txtQueries.iterator();
				while (iter.hasNext()) {
					escapedQueries.add(SearchUtil.escapeLuceneCharacters((String) iter.next()));
				}
				results = assetSearcher.searchForFacetCountsOnly(processAssetQueries(escapedQueries), facetSelections, allSelections, additionalQueries, maxFacetMatches, facetCounterVersion);
			} catch (IOException e2) {
				throw new RAMRuntimeException(e2);
			} catch (BooleanQuery.TooManyClauses e2) {
				throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), e2);
			}
		}
		
		SearchResults searchResults = new SearchResults(user, results, artifactMap, shadowAssetMap, forumMap);
		return searchResults;
	}

	/**
	 * Cache key whose equality is the role list contents plus the facet counter version. Either
	 * may be null, and two nulls are equal.
	 */
	public static class SplashPageResultsCacheKey {
		
		private List<RepositoryRoleInfo> roles;
		private Intersector.FacetCounterVersion facetCounterVersion;
		
		public SplashPageResultsCacheKey(List<RepositoryRoleInfo> roles, Intersector.FacetCounterVersion facetCounterVersion) {		
			this.roles = roles;
			this.facetCounterVersion = facetCounterVersion;
		}
		
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((facetCounterVersion == null) ? 0 : facetCounterVersion.hashCode());
			result = prime * result + ((roles == null) ? 0 : roles.hashCode());
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			SplashPageResultsCacheKey other = (SplashPageResultsCacheKey) obj;
			if (facetCounterVersion == null) {
				if (other.facetCounterVersion != null) return false;
			} else if (!facetCounterVersion.equals(other.facetCounterVersion)) return false;
			if (roles == null) {
				if (other.roles != null) return false;
			} else if (!roles.equals(other.roles)) return false;
			return true;
		}
	}
	
	public SearchResults searchSplashPageResults(IUser user, Intersector.FacetCounterVersion facetCounterVersion) 
			throws InvalidQueryException {
		
		// Arrays.asList wraps the role array so the key compares role contents element by element
		// rather than array identity. Element order therefore matters.
		List<RepositoryRoleInfo> roles = Arrays.asList(user.getAllUserSpecificRoleInfo());
		SplashPageResultsCacheKey splashPageResultsCacheKey = new SplashPageResultsCacheKey(roles, facetCounterVersion);
		// Splash results are cached by roles and counter version only, not by user, so one entry
		// serves every user with the same roles.
		SearchResults searchResults = splashPageResultsCache.get(splashPageResultsCacheKey);
		if (searchResults != null) {
			return searchResults;
		}
		
		List<String> txtQueries = Collections.emptyList();
		
		ValidObjects validObjects = getValidObjects();
					
		FacetCountResult results = null;
		Map artifactMap = new HashMap();
		Map shadowAssetMap = new HashMap();
		Map forumMap = new HashMap();

		logger.debug("Searching splash page results");
		
		refreshAssetSearcher();
		
		QueryList additionalQueries = new QueryList();
		additionalQueries.getAndQueries().add(createCachingQuery(user, validObjects.getSearchReferenceData().getIndexConfig()));					
		additionalQueries.getAndQueries().add(userSearchableAssets);
		
		Query assetQuery = addManagementStyleToQuery(user, false);              
		if (assetQuery != null) {
			additionalQueries.getAndQueries().add(assetQuery);
		}
		
		try {	
			results = assetSearcher.searchForFacetCountsOnly(processAssetQueries(txtQueries), Collections.EMPTY_LIST, Collections.EMPTY_LIST, additionalQueries, Intersector.MAX_FACET_MATCHES, facetCounterVersion);
		} catch (IOException e) {
			throw new RAMRuntimeException(e);
		} catch (BooleanQuery.TooManyClauses e) {
			throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), e);		
		} 
		
		// No user is attached because this result is stored in the shared cache and handed to
		// other users with the same roles.
		searchResults = new SearchResults(null, results, artifactMap, shadowAssetMap, forumMap);
		
		splashPageResultsCache.add(splashPageResultsCacheKey, searchResults);
		
		return searchResults;
	}

	private CachedSearchAssetInformation[] getTopTenSortedAssets(IUser user, Sort sort, Locale locale) {
  	  
  	  ValidObjects validObjects = getValidObjects();
  		
  	  SearchResult results = null;
  		
  	  refreshAssetSearcher();
  		
  	  QueryList additionalQueries = new QueryList();					
  	  additionalQueries.getAndQueries().add(createCachingQuery(user, validObjects.getSearchReferenceData().getIndexConfig()));					
  	  additionalQueries.getAndQueries().add(userSearchableAssets);
  	  
  	  try {
  		  Query assetQuery = addManagementStyleToQuery(user, false);              
  		  if (assetQuery != null) {
  			  additionalQueries.getAndQueries().add(assetQuery);
  		  }

  		// First page of ten results, hence the top ten.
  		results = assetSearcher.search(Collections.EMPTY_LIST, Collections.EMPTY_LIST, sort, 0, 10,
  				Collections.EMPTY_LIST, additionalQueries, null, -1, false, locale, false, Intersector.FacetCounterVersion.PRE_7511, null);

  	  } catch (IOException e) {
  		  throw new RAMRuntimeException(e);
  	  } catch (BooleanQuery.TooManyClauses e) {
  		  throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), e);		
  	  } catch (InvalidQueryException e) {
  		  logger.warn("Query error", e);
  	  } 
  		
  	  SearchResults searchResults = new SearchResults(user, results, null, null, null);
  		
  	  List<AbstractSearchAsset> assets = searchResults.getAssetList();
  	  CachedSearchAssetInformation[] assetInformation = new CachedSearchAssetInformation[assets.size()];
  		
  	  for (int i=0; i<assets.size(); i++) {
  		  AbstractSearchAsset asset = assets.get(i);
  		  CachedSearchAssetInformation assetInfo = new CachedSearchAssetInformation();
  		  assetInfo.setIdentification(asset.getAssetIdentification());
  		  assetInfo.setName(asset.getName());
  		  assetInformation[i] = assetInfo;
  	  }
  		
  	  return assetInformation;
  }

	public CachedSearchAssetInformation[] getTopTenAssetsSortedByLastModifiedDate(IUser user) {
		
		Locale locale = RepositorySessionHandler.getSessionHandler().getLocale();
		
		// Keyed by roles and locale, because the locale is passed into the search that fills this
		// entry.
		RoleLocaleKey key = new RoleLocaleKey(user.getAllUserSpecificRoleInfo(), locale);
		CachedSearchAssetInformation[] assets = recentUpdatesCache.get(key);
		
		if (assets != null) {
			return assets;
		}
		
		assets = getTopTenSortedAssets(user, SortCache.getSort("_lastModified_", false), locale);
		
		//We may be overwriting assets for this key in the cache but it is ok
		recentUpdatesCache.add(key, assets);

		return assets;
	}
  
  public CachedSearchAssetInformation[] getTopTenAssetsSortedByPopularity(IUser user) {
	  Locale locale = RepositorySessionHandler.getSessionHandler().getLocale();
      
      RoleLocaleKey key = new RoleLocaleKey(user.getAllUserSpecificRoleInfo(), locale);
      CachedSearchAssetInformation[] assets = recentPopularAssetsCache.get(key);
      
	  if (assets != null) {
		  return assets;
	  }
            
      // Double-checked locking. The first test skips the lock on the common path. The second test
      // inside the lock lets only one of several waiting threads rebuild the cache.
      // popularAssetsCache is volatile so a fully built instance is visible to threads that never
      // take the lock.
      if (popularAssetsCache == null || popularAssetsCache.isRefreshNeeded()) {
          synchronized (POPULAR_ASSET_CACHE_LOCK) {
        	  try {
        		  if (popularAssetsCache == null || popularAssetsCache.isRefreshNeeded()) {
        			  QueryBuilder qb = new QueryBuilder(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"));
        			  qb.setSort("_popularityScore_");
        			  qb.setSortDecending();
        			  qb.setMaxResults(100);

        			  SearchResults searchResults = searchAssets(qb);

        			  if (searchResults != null && searchResults.getAssetList() != null && searchResults.getAssetList().size() > 0) {
        				  Map<AssetIdentification,Integer> newPopularAssets = new HashMap<AssetIdentification,Integer>(searchResults.getAssetList().size());

        				  for (int i=0; i<searchResults.getAssetList().size(); i++) {
        					  // The value stored is the position in the descending popularity
        					  // sort, not the score itself.
        					  newPopularAssets.put(searchResults.getAssetList().get(i).getAssetIdentification(), i);
        				  }
        				  
        				  // The outgoing current map becomes the previous map of the new cache,
        				  // which is what the rank changes below are computed against.
        				  if (popularAssetsCache != null) {
        					  popularAssetsCache = new PopularAssetsCache(newPopularAssets, popularAssetsCache.getCurrentPopularAssets());
        				  } else {
        					  popularAssetsCache = new PopularAssetsCache(newPopularAssets);
        				  }        				  
        			  } else {
        				  // No results gives an empty cache instead of leaving it null, so the
        				  // assignment still happens inside the lock.
        				  popularAssetsCache = new PopularAssetsCache();
        			  }
        		  }
        	  } catch (InvalidQueryException e) {
        		  logger.info("Query error searching for most popular assets", e);
        		  // A failed query also installs an empty cache, so callers read a non-null
        		  // instance.
        		  popularAssetsCache = new PopularAssetsCache();
        	  }
          }
      }

      // Runs on every cache miss, even when the popularity cache was just rebuilt above.
      assets = getTopTenSortedAssets(user, SortCache.getSort("_popularityScore_", false), locale);
      
      // Read the volatile field once, so the previous and current maps below come from the same
      // snapshot even if another thread swaps the cache mid-loop.
      PopularAssetsCache popularAssetsCacheRef = AssetManager.popularAssetsCache;
      
      if (popularAssetsCacheRef != null) {
          Map<AssetIdentification,Integer> previousPopularAssets = popularAssetsCacheRef.getPreviousPopularAssets();

          if (previousPopularAssets != null) {
        	  Map<AssetIdentification,Integer> currentPopularAssets = popularAssetsCacheRef.getCurrentPopularAssets();
        	  
        	  if (currentPopularAssets != null) {
        		  for (int i=0; i<assets.length; i++) {
        			  Integer currentPopularity = currentPopularAssets.get(assets[i].getIdentification());
        			  
        			  if (currentPopularity != null) {
        				  Integer previousPopularity = previousPopularAssets.get(assets[i].getIdentification());
        				  if (previousPopularity != null) {
        					  // Ranks count from 0 at the top, so a positive change means the
        					  // asset moved up. For example, previous rank 5 and current rank 2
        					  // gives 3.
        					  assets[i].setPopularityScoreChange(previousPopularity - currentPopularity);
        				  } else {
        					  // An asset in the current top 100 but absent from the previous one
        					  // is marked as a rise of 1.
        					  assets[i].setPopularityScoreChange(1);
        				  }
        			  } else {
        				  // Assets outside the current top 100 also get 1. The popularity maps are
        				  // built as "ram.repositoryprocess" across all assets, while the top ten
        				  // here is limited by this user's roles.
        				  assets[i].setPopularityScoreChange(1);
        			  }
        		  }
        	  }
          }
      }

      recentPopularAssetsCache.add(key, assets);
      
      return assets;
  }
    
    public Integer getCachedRecentlyUpdatedCommunityAssets(IUser user, String community) {
    	
    	List<RepositoryRoleInfo> roles = Arrays.asList(user.getAllUserSpecificRoleInfo());
    	// A two-element set of role list and community, so equal roles and community yield an
    	// equal key no matter which is added first.
    	Set<Object> key = new HashSet<Object>();
    	key.add(roles);
    	key.add(community);
    	
    	Integer resultCount = recentCommunityAssets.get(key);
    	
    	if (resultCount != null) {
    		return resultCount;
    	}
		
		ValidObjects validObjects = getValidObjects();
			
		SearchResult results = null;

		logger.debug("Searching recent community updates");
		
		refreshAssetSearcher();
		
		QueryList additionalQueries = new QueryList();
		additionalQueries.getAndQueries().add(createCachingQuery(user, validObjects.getSearchReferenceData().getIndexConfig()));					
		additionalQueries.getAndQueries().add(userSearchableAssets);
		
		try {
			// Builds an inclusive Lucene range over the last seven days in yyyyMMdd form, today
			// included. That is eight calendar dates.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = new GregorianCalendar();
			String to = format.format(cal.getTime());
			cal.add(Calendar.DAY_OF_YEAR,-7);
			String from = format.format(cal.getTime());	
			StringBuffer searchBuffer = new StringBuffer();

			searchBuffer.append("lastModified:(");
			searchBuffer.append("[");
			searchBuffer.append(from);
			searchBuffer.append(" TO ");
			searchBuffer.append(to);
			searchBuffer.append("])");
			
			List facetSelections = new ArrayList();			
			String searchString = community;
			FacetSelection groupSelection = new FacetSelection("fGroup", FacetConverter.convertFacetValue(searchString));
			facetSelections.add(groupSelection);

			// The same community facet selection is passed as both the facet selections and the
			// second list argument.
			results = assetSearcher.search(processAssetQueries(Collections.singletonList(searchBuffer.toString())), facetSelections, null, 0, -1, facetSelections, additionalQueries,
					null, -1, false, null, false, Intersector.FacetCounterVersion.PRE_7511, null);
			
			// Only the number of matching documents is cached, not the documents.
			resultCount = results.getDocs().size();
			
		} catch (IOException e) {
			throw new RAMRuntimeException(e);
		} catch (BooleanQuery.TooManyClauses e) {
			throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), e);		
		} catch (InvalidQueryException e) {
			logger.warn("Query error", e);
		}
		
		recentCommunityAssets.add(key, resultCount);
		
		return resultCount;
    }    
    
    public FacetedSearch.InternalResults internalResearch(FacetedSearch.QueryData queryData) throws IOException
    {
        // Refreshes the searcher before handing it the raw query data.
        refreshAssetSearcher();
        return assetSearcher.getMatchingDocs(queryData);        
    }

	/**
	 * Searching is done in the assets content. Possible
	 * parameters are:
	 * <ul>
	 * <li>IUser user: The current user</li>
	 * <li>List textQueries: List of queries to search for</li>
	 * <li>String sort: The sort field</li>
	 * <li>String sortDirection: The sort direction</li>
	 * <li>int offset: Based 0 offset in the query</li>
	 * <li>int maxResults: Maximum number of results to return</li>
	 * <li>List facetSelections: Selected facets</li>
	 * <li>boolean searchArtifacts: True if artifact index is to be included in
	 * the search</li>
	 * <li>boolean recordSearch: True if activity manager should track the search</li>
	 * <li>boolean searchShadowAssets: True if shadow assets should be returned</li>
	 * <li>boolean searchForums: True if forum posts should be included in
	 * the results</li>
	 * <li>boolean userSearchableAssetsOnly: True to return user searchable assets only</li>
	 * <li>int maxFacetMatches: Maximum number of facet values to return</li>
	 * <li>boolean groupVersions: True if versions should be collapsed</li>
	 * <li>Locale: Locale to be used for search</li>
	 * <li>FacetCounterVersion: version of the facet counters to use</li>
	 * </ul>
	 * 
	 * @return Results of search
	 * @throws InvalidQueryException
	 *             Thrown when the query is an invalid RAM query
	 */
	private SearchResults searchAssets(IUser user, List<String> textQueries,
	String artifactQueries, List facetSelections,
	List allSelections, String sort, String sortDirection, int offset,
	int maxResults, boolean searchArtifacts, boolean recordSearch,
	boolean searchShadowAssets, boolean searchForums,
	boolean userSearchableAssetsOnly, int maxFacetMatches,
	boolean groupVersions, Locale locale, boolean synchronizedSearch,
	Intersector.FacetCounterVersion facetCounterVersion,
	boolean	searchOnlyUpdatableAssets,
	boolean	searchOnlyDownloadableAssets,
	boolean	searchOnlyReadableAssets,
	Set<String> customAttributeFieldsToLoad) throws InvalidQueryException {
		long startTime = System.currentTimeMillis();
		// When textQueries is not null this is the caller's own list and is changed in place: RAM
		// JSON queries are removed, their translated queries are appended, and processDevopsQuery
		// appends DevOps queries.
		List txtQueries = (textQueries == null) ? Collections.EMPTY_LIST : textQueries;
		facetSelections = (facetSelections == null) ? Collections.EMPTY_LIST : facetSelections;
		allSelections = (allSelections == null) ? Collections.EMPTY_LIST : allSelections;

		List<String> queryRecords = new ArrayList<String>();
		List<FacetSelection> facetRecords = new ArrayList<FacetSelection>();

		// Check if text queries are RAM JSON query array and convert it.
		if (txtQueries.size() > 0) {
			List ramQueries = null;
			String ramSearchQuery;
			for (Iterator iter = txtQueries.iterator(); iter.hasNext();) {
				ramSearchQuery = (String) iter.next();

				if (SearchNode.isRAMSearchQuery(ramSearchQuery)) {
					if (ramQueries == null)
						ramQueries = new ArrayList();

					SearchNode searchNode = new SearchNode(ramSearchQuery);

					ramQueries.addAll(searchNode.getTextQueries());

					FacetSelectionSO[] ramQueryFacetSelections = searchNode
							.getFacetSelections().toArray(
									new FacetSelectionSO[searchNode
											.getFacetSelections().size()]);
					FacetSelectionSO[] ramQueryAllSelections = searchNode
							.getAllSelections().toArray(
									new FacetSelectionSO[searchNode
											.getAllSelections().size()]);
					searchArtifacts = searchArtifacts
							|| searchNode.isSearchArtifacts();
					searchShadowAssets = searchShadowAssets
							|| searchNode.isSearchShadowAssets();
					searchForums = searchForums || searchNode.isSearchForums();

					// The shared empty list cannot be added to, so it is replaced with a new list
					// only when there is something to add. Adding an empty array to it adds
					// nothing and does not throw.
					if (ramQueryFacetSelections.length > 0
							&& facetSelections.isEmpty())
						facetSelections = new ArrayList();
					if (ramQueryAllSelections.length > 0
							&& allSelections.isEmpty())
						allSelections = new ArrayList();
					facetSelections.addAll(Arrays.asList(DataUtilities
							.copy(ramQueryFacetSelections)));
					allSelections.addAll(Arrays.asList(DataUtilities
							.copy(ramQueryAllSelections)));
					// Remove the RAM formatted search query as it was translated and added
					// to the query list above.
					iter.remove();
				}
			}

			// Translated queries are appended only after the loop, because adding to txtQueries
			// while iterating it would make the iterator throw ConcurrentModificationException.
			if (ramQueries != null)
				txtQueries.addAll(ramQueries);

		}

		// Copy the queries and facets for the search record before the DevOps processing changes them.
		for (Object query : txtQueries) {
			queryRecords.add((String) query);
		}
		for (Object facet : facetSelections) {
			facetRecords.add((FacetSelection) facet);
		}

		// DevOps facets are preprocessed here, modifying the query and facet selections.
		processDevopsQuery(txtQueries, facetSelections, allSelections);

		ValidObjects validObjects = getValidObjects();

		SearchResult results = null;
		Map artifactMap = new HashMap();
		Map forumMap = new HashMap();
		Map shadowAssetMap = new HashMap();
		logger.debug("Searching asset index"); //$NON-NLS-1$
		// Make sure searcher is up to date.
		refreshAssetSearcher();

		// default sort
		if (sort == null || sort.length() == 0) {
			// If there is a query, sort by score. Else sort by name.
			if (txtQueries.size() > 0) {
				// At this point txtQueries already holds any DevOps queries, so selecting only a
				// DevOps facet such as fView also makes the default sort "score".
				sort = "score"; //$NON-NLS-1$
			} else {
				sort = DEFAULT_SORT;
			}
		}
		// default sort direction
		if (sortDirection == null || sortDirection.length() == 0) {
			// Score and last-modified default to descending (best or newest first). Every other
			// sort field defaults to ascending.
			if (sort.equals("score") //$NON-NLS-1$
					|| sort.equals("_lastModified_")) //$NON-NLS-1$
				sortDirection = "desc"; //$NON-NLS-1$
			else
				sortDirection = "asc"; //$NON-NLS-1$
		}
		Sort luceneSort = SortCache.getSort(sort, sortDirection.equals("asc")); //$NON-NLS-1$

		// Use the additionalQueries list to filter results with
		QueryList additionalQueries = new QueryList();

		Query entitlementQuery = createEntitlementQuery(user, validObjects
				.getSearchReferenceData().getIndexConfig());
		
		FacetedSearch.FilteredIndexSearcher roleFilteredSearch = null;
		
		// With the role cache enabled, access is limited only by the cached role-filtered
		// searcher, and the searchOnlyUpdatable, Downloadable and Readable flags are not applied
		// in this branch.
		if (!ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.search.cache.roles")) { //$NON-NLS-1$
			additionalQueries.getAndQueries().add(entitlementQuery);
			if (searchOnlyUpdatableAssets) {
				additionalQueries.getAndQueries().add(
						createUpdateQuery(user, validObjects
								.getSearchReferenceData().getIndexConfig()));
			}
			if (searchOnlyDownloadableAssets) {
				additionalQueries
						.getAndQueries()
						.add(createDownloadQuery(
								user,
								validObjects.getSearchReferenceData()
										.getIndexConfig()));
			}
			
			if (searchOnlyReadableAssets) {
				additionalQueries.getAndQueries().add(
						createReadQuery(user, validObjects
								.getSearchReferenceData().getIndexConfig()));
			}
		} else { // filter by roles through the cached role-filtered searcher
			try {
				roleFilteredSearch = assetIndexRoleFilterCache.getFilteredIndexSearcher(user);
			} catch (IOException e) {
				// If the cached searcher cannot be built, the search falls back to the entitlement
				// AND query, so results are still limited to what the user can access.
				roleFilteredSearch = null;
				//in case an exception occurred, fail over to the query filtering "only give users assets they have access to"
				additionalQueries.getAndQueries().add(entitlementQuery);
			}
		}

		// Include user searchable assets only
		if (userSearchableAssetsOnly) {
			// userSearchableAssets is one static instance shared by every call, so it must not be
			// modified per search.
			additionalQueries.getAndQueries().add(userSearchableAssets);
		}
		
		// Add queries to handle exclude/include searching.
		Query assetQuery = addManagementStyleToQuery(user, searchShadowAssets);
		if (assetQuery != null) 
			additionalQueries.getAndQueries().add(assetQuery);

		// Get ids from artifact search
		if (searchArtifacts) {
			// This is a copy, so appending artifactQueries affects only the artifact search and
			// not the asset text queries.
			List artifactQueryList = new ArrayList(txtQueries); 
			if (artifactQueries!=null)
				artifactQueryList.add(artifactQueries);
			
			// maxResults of -1 is clamped to 1000 inside searchArtifacts, so at most 1000 artifact
			// hits feed the asset id query. A null direction with "score" gives "desc".
			IArtifact artifacts[] = searchArtifacts(user, null, artifactQueryList, "score", //$NON-NLS-1$
					null, 0, -1, false, synchronizedSearch);			
			if (artifacts.length > 0) {
				for (int i = 0; i < artifacts.length; i++) {
					SearchArtifact artifact = (SearchArtifact) artifacts[i];
					if (artifact == null){
						logger.warn(new StringBuilder("Artifact search result with index: ").append(i).append(" is null. Null artifact search result skipped.").toString()); //$NON-NLS-1$ //$NON-NLS-2$
						continue;
					}
					// Artifacts are grouped by their asset id, and null entries in the result
					// array are skipped with a warning.
					List assetArtifacts = (List) artifactMap
							.get(artifact.getAssetId());
					if (assetArtifacts == null)
						assetArtifacts = new ArrayList();
					assetArtifacts.add(artifact);
					artifactMap.put(artifact.getAssetId(), assetArtifacts);
				}
			}
			// Add query with artifact ids
			Query artifactQuery = createArtifactQuery(user, artifactMap.keySet(), validObjects
					.getSearchReferenceData().getIndexConfig());
			if (artifactQuery != null)
				additionalQueries.getOrQueries().add(artifactQuery);
		}
		// Get ids from forum search
		if (searchForums) {
			List forumResults = searchForums(null, txtQueries, null, null, false);
			if (forumResults.size() > 0) {
				SearchDoc doc;
				for (Iterator iter = forumResults.iterator(); iter.hasNext();) {
					doc = (SearchDoc) iter.next();
					// Forum hits are grouped by the "fid" field, and those ids become the forum OR
					// query below.
					List forumPosts = (List) forumMap.get(doc
							.getField("fid")); //$NON-NLS-1$
					if (forumPosts == null)
						forumPosts = new ArrayList();
					forumPosts.add(new SearchPostInformation(
							doc, textQueries));
					forumMap.put(doc
							.getField("fid"), //$NON-NLS-1$
							forumPosts);
				}
			}
			// Add query with forum ids
			Query forumQuery = createForumQuery(forumMap.keySet());
			if (forumQuery != null)
				additionalQueries.getOrQueries().add(forumQuery);
		}

		// Each retry rebuilds its list from txtQueries rather than from the previous escaped list,
		// so escaping is never applied twice. additionalQueries and facets are reused unchanged.
		// An InvalidQueryException from the third attempt propagates to the caller.
		try {
			// A first try is made with the queries unmodified. If a query is
			// invalid, the GUID characters are escaped. If it is still
			// invalid, the queries are converted to normal width and all
			// special lucene characters are escaped.
			results = assetSearcher.search(processAssetQueries(txtQueries),
					facetSelections, luceneSort, offset, maxResults,
					allSelections, additionalQueries, roleFilteredSearch, maxFacetMatches,
					groupVersions, locale, synchronizedSearch, facetCounterVersion, customAttributeFieldsToLoad);
		} catch (IOException e) {
			throw new RAMRuntimeException(e);
		} catch (BooleanQuery.TooManyClauses e) {
			throw new RAMRuntimeException(CoreMessages
					.getString("error_too_many_clauses"), e); //$NON-NLS-1$
		} catch (InvalidQueryException e) {
			try {
				List escapedQueries = new ArrayList();
				for (Iterator iter = txtQueries.iterator(); iter.hasNext();) {
					escapedQueries.add(SearchUtil
							.escapeGUIDCharacters((String) iter.next()));
				}
				results = assetSearcher.search(processAssetQueries(escapedQueries),
						facetSelections, luceneSort, offset, maxResults,
						allSelections, additionalQueries, roleFilteredSearch, maxFacetMatches,
						groupVersions, locale, synchronizedSearch, facetCounterVersion, customAttributeFieldsToLoad);
				
			} catch (IOException e2) {
				throw new RAMRuntimeException(e2);
			} catch (BooleanQuery.TooManyClauses e2) {
				throw new RAMRuntimeException(CoreMessages
						.getString("error_too_many_clauses"), e2); //$NON-NLS-1$
			} catch (InvalidQueryException e1) {
				// Fail on this exception this time.
				try {
					List escapedQueries = new ArrayList();
                    for( Iterator iter = txtQueries.iterator(); iter.hasNext();) {
                        escapedQueries.add(SearchUtil
                                .escapeLuceneCharacters(FullWidthFilter.toNormalWidth((String) iter.next(), false)));
					}
					results = assetSearcher.search(processAssetQueries(escapedQueries),
							facetSelections, luceneSort, offset, maxResults,
							allSelections, additionalQueries, roleFilteredSearch, maxFacetMatches,
							groupVersions, locale, synchronizedSearch, facetCounterVersion, customAttributeFieldsToLoad);
				} catch (IOException e2) {
					throw new RAMRuntimeException(e2);
				} catch (BooleanQuery.TooManyClauses e2) {
					throw new RAMRuntimeException(CoreMessages
							.getString("error_too_many_clauses"), e2); //$NON-NLS-1$
				}
			}
		}

		SearchResults searchResults = new SearchResults(user, results, artifactMap, shadowAssetMap,
				forumMap);
		// A search is recorded only if the user gave text or facet input, which is captured before
		// DevOps expansion.
		if (recordSearch
				&& (!queryRecords.isEmpty() || (facetRecords != null && !facetRecords
						.isEmpty()))) {
            String metricsQuery = createQueryString(queryRecords, facetRecords, searchArtifacts, searchForums, searchShadowAssets);
            // results cannot be null here, because every search path above either assigns it or
            // throws.
            ActivityManager.getInstance().recordActivity(530, null, null, user,
                                                         results.getDocCount(), metricsQuery, null);
            recordSearch(user, metricsQuery, searchResults);
		}
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		
		return searchResults;
	}

	/**
	 * Modify queries and facets, based on devops arguments
	 * 
	 * @param txtQueries - list of already split text queries, will be modified from call
	 * @param facetSelections - facets that have been selected, may be modified from call
	 */
	private void processDevopsQuery(List txtQueries, List facetSelections, List allSelections) {
		DevOpsManager devOpsManager = new DevOpsManager();
		boolean devOpsQueryAdded = false;
		boolean componentQueryAdded = false;
		boolean packageQueryAdded = false;
		boolean environmentQueryAdded = false;
		boolean passQueryAdded = false;
		boolean failQueryAdded = false;
		boolean stageQueryAdded = false;

		//ensure that a query already added for the selected facets is not added again for the same facet in all selections.
		if (null != facetSelections) {
			// Matching DevOps facets are removed from the list, so the asset searcher never sees
			// them as facets, only as the text queries added in their place.
			Iterator<FacetSelection> iterator = facetSelections.iterator();
			while (iterator.hasNext()) {
				FacetSelection facet = iterator.next();
				if ("fView".equals(facet.getFacetName())) { //$NON-NLS-1$
					txtQueries.add(devOpsManager.getDevOpsViewQuery());
					devOpsQueryAdded = true;
					iterator.remove();
					continue;
				}
				// An fDType or fTType item other than the names checked here is still removed, but
				// no query is added for it.
				if ("fDType".equals(facet.getFacetName())) { //$NON-NLS-1$
					String item = facet.getItem();
					if ("Component".equals(item)) { //$NON-NLS-1$
						componentQueryAdded = true;
						txtQueries.add(DevOpsManager.getComponentQuery());
					}
					else if ("Package".equals(item)) { //$NON-NLS-1$
						packageQueryAdded = true;
						txtQueries.add(devOpsManager.getPackageQuery());
					}
					else if ("Environment".equals(item)) { //$NON-NLS-1$
						environmentQueryAdded = true;
						txtQueries.add(DevOpsManager.getEnvironmentQuery());
					}
					iterator.remove();
					continue;
				}
				// The added flags let the allSelections pass skip a query already added from
				// facetSelections for the same facet value.
				if ("fTType".equals(facet.getFacetName())) { //$NON-NLS-1$
					String item = facet.getItem();
					if ("Passed".equals(item)) { //$NON-NLS-1$
						passQueryAdded = true;
						txtQueries.add(devOpsManager.getPassQuery());
					}
					else if ("Failed".equals(item)) { //$NON-NLS-1$
						failQueryAdded = true;
						txtQueries.add(devOpsManager.getFailQuery());
					}
					iterator.remove();
					continue;
				}
				if ("fDEnvType".equals(facet.getFacetName())) { //$NON-NLS-1$
					String item = facet.getItem();
					txtQueries.add(
							devOpsManager.getEnvironmentQuery(item)
							);
					stageQueryAdded = true;
					iterator.remove();
					continue;
				}
			}
		}
		
		//add the DevOps queries from all selections that were not already added above.
		if (null != allSelections) {
			Iterator<FacetSelection> iterator = allSelections.iterator();
			while (iterator.hasNext()) {
				FacetSelection facet = iterator.next();
				if ("fView".equals(facet.getFacetName())) { //$NON-NLS-1$
					if (!devOpsQueryAdded) {
						txtQueries.add(devOpsManager.getDevOpsViewQuery());
					}
					iterator.remove();
					continue;
				}
				if ("fDType".equals(facet.getFacetName())) { //$NON-NLS-1$
					String item = facet.getItem();
					if ("Component".equals(item)) { //$NON-NLS-1$
						if (!componentQueryAdded) {
							txtQueries.add(DevOpsManager.getComponentQuery());
						}
					}
					else if ("Package".equals(item)) { //$NON-NLS-1$
						if (!packageQueryAdded) {
							txtQueries.add(devOpsManager.getPackageQuery());
						}
					}
					else if ("Environment".equals(item)) { //$NON-NLS-1$
						if (!environmentQueryAdded) {
							txtQueries.add(DevOpsManager.getEnvironmentQuery());
						}
					}
					iterator.remove();
					continue;
				}
				if ("fTType".equals(facet.getFacetName())) { //$NON-NLS-1$
					String item = facet.getItem();
					if ("Passed".equals(item)) { //$NON-NLS-1$
						if (!passQueryAdded) {
							txtQueries.add(devOpsManager.getPassQuery());
						}
					}
					else if ("Failed".equals(item)) { //$NON-NLS-1$
						if (!failQueryAdded) {
							txtQueries.add(devOpsManager.getFailQuery());
						}
					}
					iterator.remove();
					continue;
				}
				if ("fDEnvType".equals(facet.getFacetName())) { //$NON-NLS-1$
					// stageQueryAdded is a single flag for all environment types. Once any
					// fDEnvType was added from facetSelections, every fDEnvType in allSelections
					// is dropped without adding a query, whatever its item. For example, "X"
					// selected and "Y" in allSelections adds only X.
					if (!stageQueryAdded) {
						String item = facet.getItem();
						txtQueries.add(
							devOpsManager.getEnvironmentQuery(item)
						);
					}
					iterator.remove();
					continue;
				}
			}
		}
	}

	/**
	 * Searching is done in the artifacts content.
	 * 
	 * @param asset
	 *            Asset that artifact has to match
	 * @param textQuery
	 *            What to search for
	 * @return Results of search
	 * @throws InvalidQueryException
	 *             Thrown when the query is an invalid RAM query
	 */
	public IArtifact[] searchArtifacts(IUser user,
			IAssetInformation asset, String textQuery)
			throws InvalidQueryException {
		return searchArtifacts(user, asset, !UtilitiesCommon.isEmptyString(textQuery) ? Collections.singletonList(textQuery) : Collections.EMPTY_LIST, null,
				null, 0, -1, false, false);
	}

	/**
	 * Searching is done in the artifacts content.
	 * Possible parameters are:
	 * <ul>
	 * <li>IUser user: Current user</li>
	 * <li>IAsset asset: Asset that artifact has to match (Can be null if you
	 * don't care which asset the artifact belongs to)</li>
	 * <li>List textQueries: Query to search for</li>
	 * <li>String sort: How to sort the results</li>
	 * <li>String sortDirection: What direction is results to be sorted</li>
	 * <li>int offset: Based 0 offset in the query</li>
	 * <li>int maxResults: Maximum number of results to return</li>
	 * </ul>
	 * 
	 * @return Results of search
	 * @throws InvalidQueryException
	 *             Thrown when the query is an invalid RAM query
	 */
	public IArtifact[] searchArtifacts(IUser user,
			IAssetInformation asset, List<String> textQueries, String sort, String sortDirection,
			int offset, int maxResults, boolean orSearchResults, boolean synchronizedSearch)
			throws InvalidQueryException {
		// textQueries must not be null, because its size is read here.
		List<String> escapedQueries = new ArrayList<String>(textQueries.size());
		for (String query : textQueries) {
			// Colons are escaped only in queries with no parenthesis. For example, "a:b" becomes
			// "a\:b", but "(a:b)" is passed as is and keeps its field syntax.
			if (query.indexOf('(') == -1) {
				escapedQueries.add(query.replaceAll(":", "\\\\:")); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				escapedQueries.add(query);
			}
		}
		
		FacetedSearchReferenceData fsData = null;
		try {
			fsData = getArtifactObjects().refresh(false, false);
		} catch (IOException e) {
			throw new RAMRuntimeException(e);
		}

		if (sort == null) {
			sort = "path"; //$NON-NLS-1$
		}
		// Negative values mean "no limit" but are capped like any value above 1000. For example,
		// -1 and 5000 both become 1000.
		if (maxResults < 0 || maxResults > MAX_NUMBER_OF_RESULTS)
			maxResults = MAX_NUMBER_OF_RESULTS;
		// Unlike asset search, the artifact default is descending for every sort field except
		// creationTime.
		if (sortDirection == null) {
			if (sort.equals("creationTime")) //$NON-NLS-1$
				sortDirection = "asc"; //$NON-NLS-1$
			else
				sortDirection = "desc"; //$NON-NLS-1$
		}
		Sort luceneSort = SortCache.getSort(sort, sortDirection.equals("asc")); //$NON-NLS-1$

		QueryList additionalQueries = new QueryList();
		if (asset != null) {
			BooleanQuery query = new BooleanQuery();
			query.add(new BooleanClause(new TermQuery(new Term(
					"assetId", String.valueOf(asset.getDbId()))), //$NON-NLS-1$
					BooleanClause.Occur.MUST));

			additionalQueries.getAndQueries().add(query);
		}
		// The searcher is created once. On later calls it gets the freshly refreshed reference
		// data whenever the refresh returned some.
		if (artifactSearcher == null)
			artifactSearcher = new ArtifactSearch(artifactObjects.getSearchReferenceData());
		else if (fsData != null)
			artifactSearcher.setSearchReferenceData(fsData);

		DocListResult docList;
		try {
			docList = artifactSearcher.getMatchingDocs(processArtifactQueries(escapedQueries), Collections.EMPTY_LIST,
					luceneSort, offset, maxResults, additionalQueries, orSearchResults, synchronizedSearch, false, null);
		} catch (InvalidQueryException e) {
			// The fallback escapes the original textQueries, not escapedQueries, so colons already
			// escaped above are not escaped a second time. A second InvalidQueryException
			// propagates to the caller.
			try {
				List<String> allQueriesExcaped = new ArrayList<String>();
				for (String query : textQueries) {
					allQueriesExcaped.add(SearchUtil
							.escapeLuceneCharacters(query));
				}
				docList = artifactSearcher.getMatchingDocs(processArtifactQueries(allQueriesExcaped), Collections
						.emptyList(), luceneSort, offset, maxResults, additionalQueries,orSearchResults, synchronizedSearch, false, null);
			} catch (IOException e2) {
				throw new RAMRuntimeException(e2);
			} catch (BooleanQuery.TooManyClauses e2) {
				throw new RAMRuntimeException(CoreMessages
						.getString("error_too_many_clauses"), e2); //$NON-NLS-1$
			}
		} catch (IOException e) {
			throw new RAMRuntimeException(e);
		} catch (BooleanQuery.TooManyClauses e) {
			throw new RAMRuntimeException(CoreMessages
					.getString("error_too_many_clauses"), e); //$NON-NLS-1$
		}

		// The array is sized from getDocCount, and each returned document fills the next slot in
		// index order.
		IArtifact[] results = new SearchArtifact[docList.getDocCount()];
		int i = 0;
		AbstractAttributeQuery[] attributeQueries = null;
		// Only the first text query is used to build attribute queries for the returned artifacts.
		if (textQueries.size() > 0) {
			attributeQueries = AttributeQueryFactory.getAttributeQueries(textQueries.get(0), true);
		}
		Doc document;
		for (Iterator iter = docList.getDocs().iterator(); iter.hasNext();) {
			document = (Doc) iter.next();
			results[i] = new SearchArtifact(document, attributeQueries);
			i++;
		}

		return results;
	}

	/**
	 * Creates a query containing assets by Id
	 * 
	 * @return Query with specified assets
	 */
	private Query createArtifactQuery(IUser user, Set assetIds,
			IndexConfig indexConfig) {
		BooleanQuery artifactQuery = null;
		Term assetTerm;
		BooleanQuery assetQuery;
		Query downloadQuery = createDownloadQuery(user, indexConfig);

		// Returns null for a null or empty id set, and the caller then adds no artifact query.
		if (assetIds != null && assetIds.size() > 0) {
			artifactQuery = new BooleanQuery();
			for (Iterator iter = assetIds.iterator(); iter.hasNext();) {
				assetQuery = new BooleanQuery();
				String assetId = (String) iter.next();
				assetTerm = new Term("_id_", assetId); //$NON-NLS-1$

				assetQuery.add(new BooleanClause(new TermQuery(assetTerm),
						BooleanClause.Occur.MUST));

				// Only return matching artifacts that belong to assets that the user can download
				assetQuery.add(new BooleanClause(downloadQuery, BooleanClause.Occur.MUST));
				// Every id adds one SHOULD clause, so a large id set can exceed Lucene's clause
				// limit (1024 by default). The caller turns TooManyClauses into a
				// RAMRuntimeException.
				artifactQuery.add(new BooleanClause(assetQuery,
						BooleanClause.Occur.SHOULD));
			}
		}
		return artifactQuery;
	}

	/**
	 * Creates a query containing forums by Id
	 * 
	 * @return Query with specified forums
	 */
	private Query createForumQuery(Collection<String> forumIds) {
		BooleanQuery forumQuery = null;
		Term assetTerm;
		WildcardQuery assetQuery;
		if (forumIds != null && forumIds.size() > 0) {
			forumQuery = new BooleanQuery();
			for (Iterator iter = forumIds.iterator(); iter.hasNext();) {
				String assetId = (String) iter.next();
				// Each id is wrapped in leading and trailing wildcards, so this is a substring
				// match: forum id "12" also matches a "_forumId_" value such as "123" or "512".
				assetTerm = new Term("_forumId_", "*" + assetId //$NON-NLS-1$ //$NON-NLS-2$
						+ "*"); //$NON-NLS-1$
				assetQuery = new WildcardQuery(assetTerm);
				forumQuery.add(new BooleanClause(assetQuery,
						BooleanClause.Occur.SHOULD));
			}
		}
		return forumQuery;
	}


	/**
	 * Returns null for the "ram.rtp.admin" user, so callers must accept a null query. Every clause
	 * is SHOULD with no MUST, so a document matches when its _shadowfromserver_ value equals any
	 * one listed value: 0, 5 and 6 always, plus 2 and 1 only when shadow assets are searched.
	 */
	private Query addManagementStyleToQuery(IUser user, boolean searchShadowAssets) {
		BooleanQuery managementStyleQuery = null;
		//The hard-coded "ram.rtp.admin" user is treated as a local admin and gets no management style restriction.
		if (!"ram.rtp.admin".equals(user.getUid())) {
			managementStyleQuery = new BooleanQuery();

			Term standardManagementStyleTerm = new Term("_shadowfromserver_",Integer.toString(0));
			Term readOnlyManagementStyleTerm = new Term("_shadowfromserver_",Integer.toString(5));
			Term lockedManagementStyleTerm = new Term("_shadowfromserver_",Integer.toString(6));

			managementStyleQuery.add(new TermQuery(standardManagementStyleTerm), BooleanClause.Occur.SHOULD);
			managementStyleQuery.add(new TermQuery(readOnlyManagementStyleTerm), BooleanClause.Occur.SHOULD);
			managementStyleQuery.add(new TermQuery(lockedManagementStyleTerm), BooleanClause.Occur.SHOULD);

			if (searchShadowAssets){
				Term shadowManagementStyleTerm = new Term("_shadowfromserver_",Integer.toString(2));
				Term remoteManagementStyleTerm = new Term("_shadowfromserver_",Integer.toString(1));

				managementStyleQuery.add(new TermQuery(shadowManagementStyleTerm), BooleanClause.Occur.SHOULD);
				managementStyleQuery.add(new TermQuery(remoteManagementStyleTerm), BooleanClause.Occur.SHOULD);
			}
		}
		return managementStyleQuery;
	}

	public List searchForums(IAsset asset, 
			List textQueries, 
			int offset, 
			int maxResults, 
			String sort,
			String sortDirection) throws InvalidQueryException{
		List<Integer> forumIds = new ArrayList<Integer>();
		Forum[] forums = ProblemServiceFactory.soleInstance.createProblemService().fetchAllForums(asset);
		// A null forum array still yields an empty, non-null id array, so the overload below
		// matches on forum ids and never takes its "type" fallback.
		if (forums != null){
			for (int i=0; i<forums.length; i++){
				forumIds.add(Integer.valueOf(forums[i].getID()));
			}
		}
		return searchForums(forumIds.toArray(new Integer[forumIds.size()]), textQueries, sort, sortDirection, offset, maxResults, false);
	}

	public List searchForums(Integer[] forumId, List textQueries, String sort, 
			String sortDirection, boolean orSearchResults) throws InvalidQueryException {
		// Passing -1 for maxResults gets the 1000 cap below; offset is passed on as -1 unchanged.
		return searchForums(forumId, textQueries, sort, 
				sortDirection, -1, -1, orSearchResults);
	}

	public List searchForums(Integer[] forumId, List textQueries, String sort, String sortDirection, int offset, int maxResults, boolean orSearchResults) throws InvalidQueryException {
		FacetedSearchReferenceData fsData = null;
		try{
			fsData = getForumObjects().refresh(false, false);
		}catch(IOException e){
			throw new RAMRuntimeException(e);
		}

		// textQueries must not be null. With no sort given, relevance order is used only when
		// there is text to score; otherwise "tid" is used.
		if(sort == null || sort.length() == 0){
			if (textQueries.size() > 0){
				sort = "score";
			}
			else{
				sort = "tid";
			}
		}
		// Negative or oversized limits are clamped, e.g. -1 or 5000 becomes 1000, while 0 stays 0.
		if(maxResults < 0 || maxResults > MAX_NUMBER_OF_RESULTS){
			maxResults = MAX_NUMBER_OF_RESULTS;
		}
		// With no direction given, "tid" and "score" sort descending and any other field
		// ascending, e.g. no text and no sort gives tid desc.
		if(sortDirection == null || sortDirection.length() == 0){
			if(sort.equals("tid") || sort.equals("score")){
				sortDirection = "desc";
			}
			else{
				sortDirection = "asc";
			}
		}
		Sort luceneSort = SortCache.getSort(sort, sortDirection.equals("asc"));
		QueryList additionQueries = new QueryList();
		BooleanQuery query = new BooleanQuery();
		// A null id array widens the search to every document of type "p" or "t"; an empty array
		// adds no clauses.
		if (forumId != null){
			for (int i=0; i<forumId.length; i++){
				query.add(new BooleanClause(new TermQuery(new Term("fid", forumId[i].toString())), BooleanClause.Occur.SHOULD));
			}
		}
		else{
			query.add(new BooleanClause(new TermQuery(new Term("type", "p")), BooleanClause.Occur.SHOULD));
			query.add(new BooleanClause(new TermQuery(new Term("type", "t")), BooleanClause.Occur.SHOULD));
		}
		additionQueries.getAndQueries().add(query);
		// The searcher is built once on first use. Later calls swap in the reference data only
		// when refresh returned a non-null value.
		if (forumSearcher == null){
			forumSearcher = new ForumSearch(forumObjects.getSearchReferenceData());
		}
		else if (fsData != null){
			forumSearcher.setSearchReferenceData(fsData);
		}
		DocListResult docList;
		try{
			// On an InvalidQueryException every text query is escaped and the search is retried
			// once. A second InvalidQueryException is not caught and reaches the caller.
			docList = forumSearcher.getMatchingDocs(textQueries, Collections.EMPTY_LIST, luceneSort, offset, maxResults, additionQueries,orSearchResults, false, false, null);
		}catch(InvalidQueryException e){
			// query contains unsupported Lucene characters 
			// attempt again with escaped characters
			try {
				List allQueriesExcaped = new ArrayList();
				Iterator iter = textQueries.iterator();
				while (iter.hasNext()){
					allQueriesExcaped.add(SearchUtil.escapeLuceneCharacters((String)iter.next()));	
				}
				docList = forumSearcher.getMatchingDocs(allQueriesExcaped, Collections.EMPTY_LIST, luceneSort, offset, maxResults, additionQueries,orSearchResults, false, false, null);	
			} catch (IOException e1) {
				throw new RAMRuntimeException(e1);
			} catch (BooleanQuery.TooManyClauses e1) {
				throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), e1);				
			}
		}
		catch(IOException e){
			throw new RAMRuntimeException(e);
		}
		catch(BooleanQuery.TooManyClauses e){
			throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), e);
		}
		return docList.getDocs();
	}


	private synchronized void recordSearch(IUser user, String metricsQuery, SearchResults searchResults) {
		if (recentSearchResults == null) {
			recentSearchResults = new HashMap<String, String[]>(75);
		}
		if(null == oldSearchResults){
			oldSearchResults = new ArrayList<String>(75);
		}

		//Compose the metrics array to hold the search data - so we don't have to loop through lists
		int arrayLength = searchResults.getAssetCount();
		// Searches with no hits are not recorded, so the user's previous entry is kept.
		if (arrayLength == 0) return;
		// The array holds the query at index 0 and at most 25 GUIDs after it, e.g. 40 hits give an
		// array of length 26.
		if (arrayLength > 25){
			arrayLength = 25;
		}
		String[] assetIds = new String[arrayLength+1];  //One larger for the search query
		assetIds[0] = metricsQuery;

		// Get the assets
		assetIds = searchResults.getAssetGUIDs(assetIds, 1);

		// Recent search results are done on a per-user basis
		String uid = user.getUid();
		// oldSearchResults keeps uids from least to most recently recorded. Moving the uid to the
		// end keeps each uid listed once and the map and list holding the same keys.
		if (oldSearchResults.contains(uid)) {
			oldSearchResults.remove(oldSearchResults.indexOf(uid));		
		}
		recentSearchResults.put(user.getUid(), assetIds);		
		oldSearchResults.add(uid);

		// Weed out the oldest data and the extra data
		if (recentSearchResults.size() > 50) {
			recentSearchResults.remove(oldSearchResults.remove(0)); // weed out the 1st, and then out of the cache
		}
	}

	/**
	 * Creates a query string from the sorted text queries and facet selections.
	 * @param textQueries
	 * @param facetSelections
	 * @param searchArtifacts
	 * @param searchForums
	 * @param searchShadowAssets
	 * @return
	 */
	private String createQueryString(List textQueries, List facetSelections, boolean searchArtifacts, boolean searchForums, boolean searchShadowAssets)
	{
		// Both inputs are sorted so the same search in any order gives the same string. The text
		// query list is sorted in place, so the caller's list is reordered.
		facetSelections = sortFacetSelection(facetSelections);
		return com.ibm.ram.repository.fsearch.assets.SearchNode.toString(
				sortTextQueries(textQueries),
				facetSelections, 
				facetSelections,
				searchArtifacts,
				searchForums,
				searchShadowAssets);
	}

	/**
	 * Sort the text queries, ignoring case.
	 * @param textQueries The text queries to sort.
	 * @return
	 */
	private List sortTextQueries(List textQueries)
	{
		// Collections.sort is stable, so queries that differ only in case keep their input order.
		Collections.sort(textQueries, new Comparator(){
			public int compare(Object s1, Object s2) {
				return ((String) s1).compareToIgnoreCase((String) s2);
			}
		});
		return textQueries;
	}


	/**
	 * Sort the facet selections by facet name, keeping selections of the same facet together.
	 * @param facetSelections The facet selection to sort.
	 * @return
	 */
	private List sortFacetSelection(List facetSelections)
	{
		// Grouping by facet name is case-sensitive while ordering ignores case, so "A" and "a"
		// stay separate groups. The stable sort keeps them in first-seen order.
		final List facets = new ArrayList();
		final Map selections = new HashMap();
		for (Iterator it = facetSelections.iterator(); it.hasNext();)
		{
			FacetSelection selection =(FacetSelection)it.next();
			List fsSelections = null;
			if ((fsSelections = (List)selections.get(selection.getFacetName())) == null)
			{
				facets.add(selection);
				fsSelections = new ArrayList();
				selections.put(selection.getFacetName(),fsSelections);
			}
			fsSelections.add(selection);
		}
		// Only the first selection of each facet is sorted; its whole group follows it in input
		// order, e.g. [b:1, a:1, b:2] becomes [a:1, b:1, b:2].
		Collections.sort(facets, new Comparator(){

			public int compare(Object o1, Object o2) {
				String f1 = ((FacetSelection) o1).getFacetName();
				String f2 = ((FacetSelection) o2).getFacetName();
				return f1.compareToIgnoreCase(f2);
			}
			
		});
		List returnList = new ArrayList();
		for (Iterator it = facets.iterator(); it.hasNext();)
		{
			returnList.addAll((Collection)selections.get(((FacetSelection)it.next()).getFacetName())); 
		}
		return returnList;
	}

	private List<String> processAssetQueries(List<String> textQueries) {
		List<String> processedQueries = new ArrayList<String>();

		for(String query: textQueries) {
			// Empty strings are dropped here, so the result can be shorter than the input.
			if(!UtilitiesCommon.isEmptyString(query)) {
				// process attribute queries
				AbstractAttributeQuery[] attributeQueries = AttributeQueryFactory.getAttributeQueries(query, false);
				// Each attribute query rewrites only its first occurrence. The original text is
				// regex-escaped because replaceFirst reads its first argument as a pattern.
				for(int i=0; i<attributeQueries.length; i++) {
					query = query.replaceFirst(com.ibm.ram.internal.common.util.Utilities.escapeRegexChars(attributeQueries[i].getOriginalQuery()), attributeQueries[i].getLuceneSyntax());
				}
				
				query = FacetedSearch.removeUnderscoreInWildcardSearch(query);

				// map field names in the query to index field names
				query = ASSET_DBID_PATTERN.matcher(query).replaceAll("\\\\_id_:");
				query = ASSET_GUID_PATTERN.matcher(query).replaceAll("\\\\_guid_:");
				query = ASSET_SUBMISSION_PATTERN.matcher(query).replaceAll("\\\\_submission_:");
				query = ASSET_NAME_PATTERN.matcher(query).replaceAll("\\\\{_name_:");
				query = ASSET_VERSION_PATTERN.matcher(query).replaceAll("_version_:");
				query = ASSET_SHORT_DESCRIPTION_PATTERN.matcher(query).replaceAll("\\\\{_shortDescription_:");
				query = ASSET_DESCRIPTION_PATTERN.matcher(query).replaceAll("_description_:");
				query = ASSET_OWNER_PATTERN.matcher(query).replaceAll("_owners_:");
				query = ASSET_ARTIFACT_PATTERN.matcher(query).replaceAll("_solutionMetadata_:");
				query = ASSET_DATE_PATTERN.matcher(query).replaceAll("\\\\{_lastModifiedDate_:");
				query = ASSET_SUBMIT_DATE_PATTERN.matcher(query).replaceAll("_submitDate_:");
				query = ASSET_RATING_PATTERN.matcher(query).replaceAll("\\\\{_rating_:");
				query = ASSET_STATE_PATTERN.matcher(query).replaceAll("\\\\{_state_:");
				query = ASSET_LAST_MODIFIED_PATTERN.matcher(query).replaceAll("_lastModifiedBy_:");
				query = ASSET_ATTRIBUTE_NAME_PATTERN.matcher(query).replaceAll("_customAttributesNames_:");
				query = ASSET_ATTRIBUTE_VALUE_PATTERN.matcher(query).replaceAll("_customAttributesValues_:");
				query = ASSET_TYPE_PATTERN.matcher(query).replaceAll("assetType:");
				query = INDEXING_ERROR_TYPE_PATTERN.matcher(query).replaceAll("_indexingErrorType_:");
				query = INDEXING_ERROR_ID_PATTERN.matcher(query).replaceAll("_indexingErrorId_:");
				query = ASSET_COMMUNITY_LIFECYCLE_ID_PATTERN.matcher(query).replaceAll("_communityLifecycleId_:");
				query = STATE_ENTRANCE_DATE_TIME_PATTERN.matcher(query).replaceAll("stateEntranceDateTime:");
				query = VOTE_APPROVED_BY_PATTERN.matcher(query).replaceAll("\\\\{_voteApprovedBy_:");
				query = VOTE_REJECTED_BY_PATTERN.matcher(query).replaceAll("\\\\{_voteRejectedBy_:");

				// rewrite reviewer and review board queries into Lucene syntax
				if(REVIEWER_PATTERN_MATCHER.matcher(query).matches()
						|| REVIEW_BOARD_PATTERN_MATCHER.matcher(query).matches()
				){
					query = QueryUtilities.getLuceneReviewerQuery(query);

					query = QueryUtilities.getLuceneReviewBoardQuery(query);
				}

				// This check runs on the query as rewritten above.
				if(REVIEWER_WITHOUT_VOTES_PATTERN_MATCHER.matcher(query).matches()){
					query = QueryUtilities.getLuceneReviewerWithoutVotesQuery(query);
				}

				processedQueries.add(query);
			}
		}

		return processedQueries;
	}


	private List<String> processArtifactQueries(List<String> textQueries) {
		// Unlike asset queries, field names are mapped before attribute queries are rewritten, and
		// empty strings are kept. An empty input list is returned as the same instance.
		if(!textQueries.isEmpty()) {
			List<String> processedQueries = new ArrayList<String>(textQueries.size());
			for(String query: textQueries) {
				// map field names in the query to index field names
				query = ARTIFACT_NAME_PATTERN.matcher(query).replaceAll("\\\\{name:");
				query = ARTIFACT_EXTENSION_PATTERN.matcher(query).replaceAll("\\\\{extension:");
				query = ARTIFACT_PATH_PATTERN.matcher(query).replaceAll("\\\\{path:");
				query = ARTIFACT_TITLE_PATTERN.matcher(query).replaceAll("\\\\{title:");
				query = ARTIFACT_TYPE_PATTERN.matcher(query).replaceAll("\\\\{primaryType:");
				query = ARTIFACT_GENRE_PATTERN.matcher(query).replaceAll("\\\\{genre:");
				query = ARTIFACT_CONTENT_PATTERN.matcher(query).replaceAll("content:");

				// process attribute queries
				AbstractAttributeQuery[] attributeQueries = AttributeQueryFactory.getAttributeQueries(query, true);
				for(int i=0; i<attributeQueries.length; i++) {
					query = query.replaceFirst(com.ibm.ram.internal.common.util.Utilities.escapeRegexChars(attributeQueries[i].getOriginalQuery()), attributeQueries[i].getLuceneSyntax());
				}

				processedQueries.add(query);
			}
			return processedQueries;
		}

		return textQueries;
	}

	/**
	 * These builders differ only in the index field they read; the caching query is the only one
	 * that passes true.
	 */
	private Query createEntitlementQuery(IUser user, IndexConfig indexConfig) {
		return EntitlementQueryUtilities.getEntitlementQuery(user, indexConfig.getSearchableField("_roles_"), false);
	}

	private Query createUpdateQuery(IUser user, IndexConfig indexConfig) {
		return EntitlementQueryUtilities.getEntitlementQuery(user, indexConfig.getSearchableField("_updateRoles_"), false);

	}

	private Query createDownloadQuery(IUser user, IndexConfig indexConfig) {
		return EntitlementQueryUtilities.getEntitlementQuery(user, indexConfig.getSearchableField("_downloadRoles_"), false);
	}

	private Query createReadQuery(IUser user, IndexConfig indexConfig) {
		return EntitlementQueryUtilities.getEntitlementQuery(user, indexConfig.getSearchableField("_detailRoles_"), false);
	}

	private Query createCachingQuery(IUser user, IndexConfig indexConfig) {
		return EntitlementQueryUtilities.getEntitlementQuery(user, indexConfig.getSearchableField("_searchRoles_"), true);
	}

	/**
	 * Returns the facet mappings of the valid objects search data.
	 * @return facet mappings set
	 */
	public IFacetMappingsSet getFacetMappingsSet() {
		return getValidObjects().getFacetMappingsSet();	
	}
	
	/**
	 * Checks whether the identified asset exists in the repository.
	 * @param extId contains the GUID and version of the asset to be checked
	 * @return false if the GUID or version is missing or the asset does not exist
	 */
	public boolean isAssetExist(AssetIdentification extId){
		IRepositoryAccess repositoryAccess=getRepositoryAccess();
		// A missing GUID or version returns false without asking the repository.
		if (extId.getGUID() != null && extId.getVersion() != null)
		{
			return repositoryAccess.isAssetExist(extId);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Return a read only instance of an asset.  This method is not cached.
	 * @param user
	 * @param id asset id
	 * @param version asset version
	 * @param submissionAsset - when true only submissions will be returned.  
	 * When false only official assets will be returned.
	 * @return asset
	 */
	public IAssetInformation getAssetInformation(
			IUser user, String id, String version, boolean submissionAsset) throws IRepositoryAccess.AssetNotFoundException	{
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		RAMDataRoot root=null;
		// false reads the official asset and true reads the pending submission.
		if(submissionAsset == false){
			root = repositoryAccess.getAssetForExternalId(id, version);
		}else{
			root = repositoryAccess.getAssetForExternalIdPending(id, version);
		}
		// Only the first asset of the returned root is used.
		Asset_sdo assetSDO = (Asset_sdo) root.getAssets().get(0);
		IAsset asset = new RAMAsset(assetSDO, false);

		// The entitlement check runs after loading, so a missing asset raises
		// AssetNotFoundException before any entitlement failure.
		user.assertEntitled(asset,Entitlement.SEARCH_ASSET_LITERAL);
		return asset;
	}

	
	/**
	 * @param user
	 * @param assetDBId
	 * @return
	 * @throws DeadlockException 
	 * @throws AssetNotFoundException 
	 */
	public IAssetInformation getAssetInformation(IUser user, int assetDBId) throws IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetNotFoundException {
		
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		RAMDataRoot root= repositoryAccess.getAssetForId(assetDBId);
		Asset_sdo assetSDO = (Asset_sdo) root.getAssets().get(0);
		IAsset asset = new RAMAsset(assetSDO,false);

		user.assertEntitled(asset,Entitlement.SEARCH_ASSET_LITERAL);
		return asset;
	}

	/**
	 * Returns the asset type, with its community relationship, of the given asset.
	 * @param assetInformation
	 * @return
	 * @throws AssetNotFoundException
	 */
	public AssetType getAssetType(IAssetInformation assetInformation) throws IRepositoryAccess.AssetNotFoundException
	{
		AssetType assetTypeRelationship = null;
		AssetType assetType = null;
		// IAsset instances already carry their type. Any other IAssetInformation is looked up
		// again by id, version and submission flag.
		if (assetInformation instanceof IAsset)
		{
			AssetTypeManager assetTypeMgr = AssetTypeManager.getInstance();
			assetType = ((IAsset)assetInformation).getType();
			// Returns null when the asset has no type or the type lookup fails; a failed lookup is
			// logged, not thrown.
			if (assetType != null)
			{
				try
				{
					assetTypeRelationship = assetTypeMgr.getAssetType(assetType.getId());
				}
				catch (IRepositoryAccess.AssetTypeNotFoundException e)
				{
					logger.warn("Error on getting asset type community relationship:", e);
				}
			}
		}
		else
		{
				assetTypeRelationship = getAssetType(assetInformation.getId(), assetInformation.getVersion(), assetInformation.isSubmissionAsset());
		}
		
		return assetTypeRelationship;
	}

	/**
	 * Returns the asset type, with its community relationship, of the given asset.
	 * Falls back to the current asset from the history when the asset is not found.
	 * @param id
	 * @param version
	 * @param submissionAsset
	 * @return
	 * @throws AssetNotFoundException
	 */
	public AssetType getAssetType(String id, String version, boolean submissionAsset) throws IRepositoryAccess.AssetNotFoundException
	{
		
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		AssetType assetTypeRelationship = null;
		AssetType assetType = null;

		IAsset asset;
		try
		{
			asset = getAsset(id,version, submissionAsset, repositoryAccess);
		}
		catch (IRepositoryAccess.AssetNotFoundException e)
		{
			// When the exact version is not found, the current asset from the history is loaded by
			// its database id instead.
			asset = primGetAsset(getCurrentAssetFromHistory(id,version, submissionAsset).getDbid(), repositoryAccess);
		}
		
		AssetTypeManager assetTypeMgr = AssetTypeManager.getInstance();
		assetType = asset.getType();
		if (assetType != null)
		{
			try
			{
				assetTypeRelationship = assetTypeMgr.getAssetType(assetType.getId());
			}
			catch (IRepositoryAccess.AssetTypeNotFoundException e)
			{
				logger.warn("Error on getting asset type community relationship:", e);
			}
		}
		return assetTypeRelationship;
	}

	private RAMAsset getAsset(String assetID, String assetVersion, boolean submissionAsset, IRepositoryAccess repositoryAccess) throws IRepositoryAccess.AssetNotFoundException {
		long startTime = System.currentTimeMillis();

		RAMDataRoot assetRoot = null;
		if (!submissionAsset) {
			assetRoot = repositoryAccess.getAssetForExternalId(assetID, assetVersion);
		} else {
			assetRoot = repositoryAccess.getAssetForExternalIdPending(assetID, assetVersion);
		}
		Asset_sdo assetSDO = (Asset_sdo) assetRoot.getAssets().get(0);
		
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		
		return new RAMAsset(assetSDO);
	}

	private RAMAsset primGetAsset(int assetDBID, IRepositoryAccess repositoryAccess) throws IRepositoryAccess.AssetNotFoundException {
		RAMDataRoot assetRoot = repositoryAccess.getAssetForId(assetDBID);
		Asset_sdo assetSDO = (Asset_sdo) assetRoot.getAssets().get(0);

		return new RAMAsset(assetSDO);
	}

	private IAsset primGetAsset(IUser user, int assetDBID, boolean addToSearchResults) throws IRepositoryAccess.AssetNotFoundException {
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		RAMAsset asset = primGetAsset(assetDBID, repositoryAccess);
		assertReadDetails(user, asset);
		
		if (!canDownload(user, asset)) {
			asset.setNotDownloadable();
		}
		if (addToSearchResults) {
			// treat submission assets differently and don't raise 560 events
			if (!asset.isSubmissionAsset()) {
				if (recentSearchResults != null && recentSearchResults.containsKey(user.getUid())) {
					String[] results = recentSearchResults.get(user.getUid());
					for (int i=1; i<results.length; i++) {
						if (results[i] != null && results[i].equals(asset.getId())) {
							// Asset found in results of user's most recent search
							// Create an activity metric
							ActivityManager.getInstance().recordActivity(560, null, asset, user, Long.MIN_VALUE, results[0], null);
							results[i] = null;
							break;
						}
					}
				}
			}
		}
		return asset;
	}

	private IAsset primGetAsset(IUser user, String assetID, String assetVersion, boolean submissionAsset, boolean addToSearchResults) throws IRepositoryAccess.AssetNotFoundException {
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		RAMAsset asset = getAsset(assetID, assetVersion, submissionAsset, repositoryAccess);
		assertReadDetails(user, asset);
		Locale locale = RepositorySessionHandler.getRepositorySessionHandler().getLocale();
		PropertiesLoader loader = new PropertiesLoader(asset.getAssetSDO().getStorageURI(), asset.getManifestAccessor(), locale);
		Properties props = loader.getPropertiesFile();
		if (props != null) {
			// this enables language properties files to override manifest file settings
			asset.getManifestAccessor().setLanguageProperties(props);
		}
		
		if (!canDownload(user, asset)) {
			asset.setNotDownloadable();
		}
		if (addToSearchResults) {
			if (!asset.isSubmissionAsset()) {
				// treat submission assets differently and don't raise 560 events
				if (recentSearchResults != null && recentSearchResults.containsKey(user.getUid())) {
					String[] results = recentSearchResults.get(user.getUid());
					for (int i=1; i<results.length; i++) {
						if (results[i] != null && results[i].equals(asset.getId())) {
							// Asset found in results of user's most recent search
							// Create an activity metric
							ActivityManager.getInstance().recordActivity(560, null, asset, user, Long.MIN_VALUE, results[0], null);
							results[i] = null;
							break;
						}
					}
				}
			}
		}
		return asset;
	}

	public IAsset getAsset(IUser user, IAssetInformation assetInformation) throws IRepositoryAccess.AssetNotFoundException {
		if (assetInformation instanceof RAMAsset) {
			// No need to look up additional information on this asset
			// We already aware of RAMAsset current state
			RAMAsset asset = (RAMAsset) assetInformation;
			assertReadDetails(user, asset);
			if (!canDownload(user, asset)) {
				asset.setNotDownloadable();
			}
			return asset;
		} 
		try {
			return primGetAsset(user, assetInformation.getId(), assetInformation.getVersion(), assetInformation.isSubmissionAsset(), true);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			IRepositoryAccess.CurrentAssetFromHistory assetFromHistory = getCurrentAssetFromHistory(assetInformation);
			return primGetAsset(user, assetFromHistory.getDbid(), true);
		}
	}

	public IAsset getAsset(IUser user, AssetID assetInformation) throws IRepositoryAccess.AssetNotFoundException {
		AssetIdentification id = new AssetIdentification(assetInformation.getGUID(),assetInformation.getVersion());
		return getAsset(user, id);		
	}
	
	public IAsset getAsset(IUser user, AssetIdentification assetIdentification) throws IRepositoryAccess.AssetNotFoundException {
		try {
			return primGetAsset(user, assetIdentification.getGUID(), assetIdentification.getVersion(), assetIdentification.isPendingAsset(), true);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			IRepositoryAccess.CurrentAssetFromHistory assetFromHistory = getCurrentAssetFromHistory(assetIdentification);
			return primGetAsset(user, assetFromHistory.getDbid(), true);
		}
	}

	/**
	 * Returns the asset with the given id and version. If the version is null or contains a wildcard,
	 * the latest matching version is looked up by a search, first as the given user and, if nothing
	 * is found, as the repository process.
	 * 
	 * @param user
	 * @param assetID
	 *            the id of the asset
	 * @param assetVersion
	 *            the version of the asset
	 * @param submissionAsset
	 *            whether the asset is a submission asset
	 * @return the asset
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public IAsset getAsset(IUser user, String assetID, String assetVersion, boolean submissionAsset) throws IRepositoryAccess.AssetNotFoundException {
		if (UtilitiesCommon.isEmptyString(assetID)) {
			throw new IRepositoryAccess.AssetNotFoundException(
					java.text.MessageFormat.format(CoreMessages
							.getString("exp_ramschemaAccess.asset_not_found"), //$NON-NLS-1$
							new Object[] { assetID, assetVersion })); 
		}
		if (assetVersion == null || assetVersion.indexOf("*") != -1) {
			try {
				String aID = SearchUtil.escapeLuceneCharacters(assetID);
				// the query language's name of the GUID field: a wildcard in the query turns the
				// underscores of field names into spaces, and only the language's names map back
				StringBuffer query = new StringBuffer(
						SearchUtil.getExactFieldQuery(QUERY_GUID, aID, false));
				query.append(' ');
				query.append(SearchUtil.getExactFieldQuery("_submission_", //$NON-NLS-1$
						String.valueOf(submissionAsset)));
				if (assetVersion != null) {
					query.append(' ');
					query.append(SearchUtil.getExactFieldQuery("_version_", assetVersion, false)); //$NON-NLS-1$
				}
				
				// Include shadow (un-indexed) versions of the asset in the search
				QueryBuilder qb = new QueryBuilder(user);
				qb.setSort(SORT_VERSION);
				qb.setSortDecending();
				qb.setSearchShadowAssets(true);
				qb.addQuery(new BasicQuery(query.toString()));
				SearchResults results = searchAssets(qb);
				List assets = results.getAssetList();
				if (assets == null || assets.size() <= 0) {
					// perform repository process query if nothing found with current user's credentials
					qb.setUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
					results = searchAssets(qb);
					assets = results.getAssetList();
				}
				if (assets != null && assets.size() > 0) {
					AbstractSearchAsset asset = (AbstractSearchAsset) assets
							.get(0);
					assetVersion = asset.getVersion();
				}
			} catch (InvalidQueryException e) {
				throw new IRepositoryAccess.AssetNotFoundException(e.getLocalizedMessage());
			}
		}
			
		try {
			return primGetAsset(user, assetID, assetVersion, submissionAsset, true);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			IRepositoryAccess.CurrentAssetFromHistory assetFromHistory = getCurrentAssetFromHistory(assetID, assetVersion, submissionAsset);
			return primGetAsset(user, assetFromHistory.getDbid(), true);
		}
	}
	

	/**
	 * Get asset by given database ID.
	 * 
	 * @param user
	 * @param assetDBID
	 *            the database id of the asset
	 * @return the asset
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public IAsset getAsset(IUser user, int assetDBID) throws IRepositoryAccess.AssetNotFoundException {
		return primGetAsset(user, assetDBID, false);
	}
	
	public AssetIdentification getAssetIdentification(int assetDBID) throws IRepositoryAccess.AssetNotFoundException {
		IRepositoryAccess access = getRepositoryAccess();
		return access.getAssetIdentification(assetDBID);
	}

	public String getAssetVersionFromHistory(String assetId, String assetVersion, boolean isSubmissionAsset) throws IRepositoryAccess.AssetNotFoundException {
		IRepositoryAccess.CurrentAssetFromHistory assetFromHistory = getCurrentAssetFromHistory(assetId, assetVersion, isSubmissionAsset);
		return assetFromHistory.getVersion();
	}

	
	public IRepositoryAccess.CurrentAssetFromHistory getCurrentAssetFromHistory(String assetId, String assetVersion, boolean isSubmissionAsset) throws IRepositoryAccess.AssetNotFoundException {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		IRepositoryAccess.CurrentAssetFromHistory assetFromHistory = repo.
			getAssetCurrentVersionFromHistory(assetId, assetVersion, isSubmissionAsset, false);
		return assetFromHistory;
	}

	public IRepositoryAccess.CurrentAssetFromHistory getCurrentAssetFromHistory(AssetIdentification assetIdentification) throws IRepositoryAccess.AssetNotFoundException {
		return getCurrentAssetFromHistory(assetIdentification.getGUID(), assetIdentification.getVersion(), assetIdentification.isPendingAsset());
	}

	public IRepositoryAccess.CurrentAssetFromHistory getCurrentAssetFromHistory(IAssetInformation assetInformation) throws IRepositoryAccess.AssetNotFoundException {
		return getCurrentAssetFromHistory(assetInformation.getId(), assetInformation.getVersion(), assetInformation.isSubmissionAsset());
	}

	public String getAssetVersionFromHistory(IAssetInformation assetInfo) throws IRepositoryAccess.AssetNotFoundException {
		return getAssetVersionFromHistory(assetInfo.getId(), assetInfo.getVersion(), assetInfo.isSubmissionAsset());
	}

	public String getAssetVersionFromHistory(AssetIdentification assetIdentification) throws IRepositoryAccess.AssetNotFoundException {
		return getAssetVersionFromHistory(assetIdentification.getGUID(), assetIdentification.getVersion(), assetIdentification.isPendingAsset());
	}
	
	/**
	 * Return the metrics for a given asset.
	 * 
	 * @param user
	 * @param asset
	 *            the asset
	 * @return the identified asset metrics.
	 */
	public AssetMetrics getAssetMetrics(IUser user, IAsset asset) {
		assertReadDetails(user, asset);
		return new AssetMetrics((RAMAsset) asset);
	}

	/**
	 * Return the ratings for a given asset.
	 * 
	 * @param user
	 * @param asset
	 *            the asset
	 * @return the identified asset ratings.
	 */
	public AssetRatings getAssetRatings(IUser user, IAsset asset) {
		assertReadDetails(user, asset);		
		return new AssetRatings((RAMAsset) asset);
	}

	/**
	 * Return the tags associated with an asset
	 * 
	 * @param user
	 * @param asset
	 *            the asset
	 * @return array of tags associated with the asset
	 */
	public AssetTag[] getAssetTags(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		assertReadDetails(user, asset);

		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot root = access.getTagsForAsset(getAssetSDO(asset));

		List tagList = root.getTags();
		AssetTag[] tags = new AssetTag[tagList.size()];
		int userId = ((IInternalUser) user).getDBUser().getId();
		for (int i = 0; i < tags.length; i++) {
			Tag tag = (Tag) tagList.get(i);
			IUserInformation taggedUser = (userId==tag.getUserId() ? user : null);
			tags[i] = new AssetTag(tag.getId(), asset, taggedUser, tag.getTag(), tag.getLabel(), taggedUser != null || user.isEntitled(asset, Entitlement.ADMIN_LITERAL));
		}
		return tags;
	}
	/**
	 * Return the user's tags associated with an asset, applied by this user
	 * 
	 * @param user
	 * @param asset
	 *            the asset
	 * @return array of user's tags associated with the asset
	 */
	public AssetTag[] getAssetTagsByUser(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		assertReadDetails(user, asset);

		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot root = access.getTagsForAsset(getAssetSDO(asset));

		List tagList = root.getTags();
		List userTagList = new ArrayList();
		int userId = ((IInternalUser) user).getDBUser().getId();
		for (Iterator iter = tagList.iterator(); iter.hasNext();) {
			Tag tag = (Tag) iter.next();
			// only include tags of user in the return list
			if (tag.getUserId()==userId) {
				userTagList.add(new AssetTag(tag.getId(), asset, user, tag.getTag(), tag.getLabel(), true));
			}
		}
		
		return (AssetTag[]) userTagList.toArray(new AssetTag[userTagList.size()]);
	}

	public Facet getTagCountsByUser(IUser user) {
		IRepositoryAccess access = getRepositoryAccess();
		List userTags = access.getUserTagsForUser(((IInternalUser)user).getDBUser());
		Facet tags = new Facet("fTag",new ArrayList()); //$NON-NLS-1$
		for (Iterator iter = userTags.iterator(); iter.hasNext();) {
			IRepositoryAccess.UserTag userTag = (IRepositoryAccess.UserTag) iter.next();
			
			FacetItem item = new FacetItem(tags.getFacetName(),userTag.getTag(), userTag.getCount());
			tags.getItems().add(item);			
		}
		Collections.sort(tags.getItems(), new Comparator(){

			@Override
			public int compare(Object item, Object item2) {
				return ((FacetItem)item).getItemName().compareTo(((FacetItem)item2).getItemName());
			}});
		return tags;
	}
		
	public IAssetInformation[] getAssetsByUserAndTag(IUser user, String tag) {
		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot tagsRoot = access.getTagsForUserAndTag(((IInternalUser)user).getDBUser(), tag);
		IAssetInformation[] assets = new IAssetInformation[tagsRoot.getAssets().size()];
		int i = 0;
		for (Iterator iter = tagsRoot.getAssets().iterator(); iter.hasNext();) {
			Asset_sdo assetSDO = (Asset_sdo) iter.next();
			assets[i++] = new RAMAsset(assetSDO);
		}
		return assets;
	}

	/**
	 * Associate the tags parsed from the given label with this asset
	 * 
	 * @param user
	 * @param asset
	 *            the asset
	 * @param tags
	 *            the label holding the tags
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public void tagAsset(IUser user, IAsset asset, String tags) throws IRepositoryAccess.AssetNotFoundException {
		assertTagAsset(user, asset);

		insecureTagAsset(user, asset, AssetTag.createTagsFromLabel(tags));
	}
	
	/**
	 * Associate AssetTags type objects with this asset
	 * 
	 * @param user
	 *            , asset, array of assetTags
	 * @throws IRepositoryAccess.AssetNotFoundException 
	 */
	public void tagAsset(IUser user, IAsset asset, AssetTag[] tags) throws IRepositoryAccess.AssetNotFoundException {
		assertTagAsset(user, asset);

		insecureTagAsset(user, asset, tags);
	}
			
	private void insecureTagAsset(IUser user, IAsset asset, AssetTag[] tags) throws IRepositoryAccess.AssetNotFoundException {
		User dbUser = ((IInternalUser) user).getDBUser();
		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot rootCreateTags = access.createEmptyDataRoot();
		Asset_sdo tagAsset = getRepositoryAccess().addAssetToRoot(rootCreateTags, getAssetSDO(asset));

		for (int i = 0; i < tags.length; i++) {
			Tag tag = SDOFactory.eINSTANCE.createTag();
			tag.setAsset(tagAsset);
			tag.setUserId(dbUser.getId());
			tag.setLabel(tags[i].getLabel());
			tag.setTag(tags[i].getTag());
			rootCreateTags.getTags().add(tag);
			ActivityManager.getInstance().recordActivitySDO(601, null, getAssetSDO(asset), ((IInternalUser) user).getDBUser(), 0, tag.getTag(), null);
		}
		access.applyTagChanges(rootCreateTags);
	}

	public void deleteTag(IUser user, IAsset asset, String tag) throws IRepositoryAccess.AssetNotFoundException {
		assertReadDetails(user, asset);

		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot root = access.getTagsForAsset(getAssetSDO(asset));
		for (Iterator iter = root.getTags().iterator(); iter.hasNext();) {
			Tag dbTag = (Tag) iter.next();
			if (dbTag.getTag().equals(tag)) {
				if (dbTag.getUserId() != ((IInternalUser) user).getDBUser().getId() && !user.isEntitled(asset, Entitlement.ADMIN_LITERAL)){
					throw new RAMEntitlementException(user.getUid(), asset.getGroup().getId(), CoreMessages.getString("errorMessage_delete_tags"));
				}
				ActivityManager.getInstance().recordActivitySDO(603, null, dbTag.getAsset(), ((IInternalUser) user).getDBUser(), 0, dbTag.getTag(), null);
				((DataObject) dbTag).delete();
				break;
			}
		}
		access.applyTagChanges(root);
	}

	public void deleteAllTags(IUser user, String tag) {
		IRepositoryAccess access = getRepositoryAccess();
		RAMDataRoot root = access.getTagsForUserAndTag(((IInternalUser)user).getDBUser(), tag);
		for (Iterator iter = root.getTags().iterator(); iter.hasNext();) {
			Tag dbTag = (Tag) iter.next();
			iter.remove();
			ActivityManager.getInstance().recordActivitySDO(603, null, dbTag.getAsset(), ((IInternalUser) user).getDBUser(), 0, dbTag.getTag(), null);
			((DataObject) dbTag).delete();
		}
		access.applyTagChanges(root);
	}

	public void renameAllTags(IUser user, String tag, String newTag) {
		IRepositoryAccess access = getRepositoryAccess();
		User dbUser = ((IInternalUser)user).getDBUser();
		RAMDataRoot root = access.getTagsForUserAndTag(dbUser, tag);
		AssetTag[] newTags = AssetTag.createTagsFromLabel(newTag);
		List addTags = new ArrayList();
		for (Iterator iter = root.getTags().iterator(); iter.hasNext();) {
			Tag dbTag = (Tag) iter.next();
			Asset_sdo assetSDO = dbTag.getAsset();
			iter.remove();
			ActivityManager.getInstance().recordActivitySDO(603, null, assetSDO, ((IInternalUser) user).getDBUser(), 0, dbTag.getTag(), null);
			((DataObject) dbTag).delete();
			
			for (int i = 0; i < newTags.length; i++) {
				Tag newDbTag = SDOFactory.eINSTANCE.createTag();
				newDbTag.setAsset(assetSDO);
				newDbTag.setUserId(dbUser.getId());
				newDbTag.setLabel(newTags[i].getLabel());
				newDbTag.setTag(newTags[i].getTag());
				addTags.add(newDbTag);
				ActivityManager.getInstance().recordActivitySDO(601, null, assetSDO, ((IInternalUser) user).getDBUser(), 0, newTags[i].getTag(), null);
			}
		}
		root.getTags().addAll(addTags);
		access.applyTagChanges(root);
	}

	/**
	 * Retrieve all the reviews for a particular asset
	 * 
	 * @param user
	 * @param asset
	 * @return the reviews of the asset
	 */
	public AssetReviews getAssetReviews(IUser user, IAsset asset) {
		assertReadDetails(user, asset);
		
		return new AssetReviews(asset);
	}
	
	/**
	 * Given an asset, a user, a rating and a feedback review, rate the
	 * asset if (1) The user may rate the asset (2) The rating value is
	 * between 1 and 5 (3) The text length of the feedback is not more than
	 * 1024 characters. (4) If user has previously rated the asset, the latest
	 * rating is saved by replacing earlier entry.
	 * 
	 * @param anonymous, user, asset, rating, feedback, ratingTimestamp
	 * @return the metric id created for this rating, or -1 if an existing rating was updated
	 * @throws IRepositoryAccess.AssetNotFoundException
	 * @throws InvalidRatingException
	 * @throws InvalidTextLengthException
	 */
	public long rateAsset(boolean anonymous, IUser user, IAsset asset, int rating, String feedback, Timestamp ratingTimestamp)
			throws IRepositoryAccess.AssetNotFoundException, InvalidRatingException, InvalidTextLengthException {
		assertRateAsset(user, asset);
		long metricID = -1; // default value indicates updated or error
		int ratingType;

		// Filter out any formatting from Feedback and massage text
		if (feedback != null) {
			feedback = com.ibm.ram.internal.common.util.Utilities.stripHTML(feedback);
			Matcher m = NEW_LINE_PATTERN.matcher(feedback);
			feedback = m.replaceAll("<br>"); //$NON-NLS-1$
		}
		
		if (rating < 1 || rating > 5) {
			throw new InvalidRatingException(rating);
		} else if (feedback != null && feedback.length() > JDBCMetaData.METRICS_STRINGDATA_MAX_LENGTH) {
			throw new InvalidTextLengthException(feedback.length(), JDBCMetaData.METRICS_STRINGDATA_MAX_LENGTH);
		}
		IRepositoryAccess repositoryAccess = getRepositoryAccess();

		if (anonymous) {
			ratingType = AssetRatings.ANONYMOUS_RATING;
		} else if (canReviewerRate(user, asset)) {
			ratingType = AssetRatings.REVIEWER_RATING;
		} else {
			ratingType = AssetRatings.USER_RATING;
		}
		
		// Determine if existing rating is available for update
		AssetRatings.AssetFeedback feedbackObj = null;
		if (!user.isAnonymous())
			feedbackObj = getAssetRatings(user, asset).getUserFeedback(user);
		
		if (feedbackObj != null) {
			// Update the existing activity metric for this rating
			ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(feedbackObj.getMetricID());
			upm.setMetricType(ratingType);
			upm.setNumberData(rating);
			upm.setStringData(feedback);
			if (ratingTimestamp == null)
				upm.resetTimestamp();
			else
				upm.setTimestamp(ratingTimestamp);
			ActivityManager.getInstance().updateActivity(upm);
		} else {
			// Add this rating - create a new activity metric
			metricID = ActivityManager.getInstance().recordActivity(ratingType, null, asset, user, rating, feedback, null);
		}

		repositoryAccess.markAssetDirty(getAssetSDO(asset).getId());
		return metricID;
	}

	/**
	 * Deletes the given user's rating of an asset
	 * If no rating exists then this method does nothing
	 * 
	 * @param user the user whose rating is deleted
	 * @param asset the asset to delete the rating from
	 * @throws IRepositoryAccess.AssetNotFoundException
	 */
	public void deleteRating(IUser user, IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
		// Determine if existing rating is available for delete
		AssetRatings.AssetFeedback feedbackObj = null;
		if (!user.isAnonymous())
			feedbackObj = getAssetRatings(user, asset).getUserFeedback(user);
		
		if (feedbackObj != null) {
			IRepositoryAccess repositoryAccess = getRepositoryAccess();
			
			// Delete the activity metric for this rating
			ActivityManager.getInstance().deleteActivity(feedbackObj.getMetricID());
			
			repositoryAccess.markAssetDirty(getAssetSDO(asset).getId());
		}
	}
	
	/**
	 * This method updates an existing activity. This
	 * method is to be used only for cases where an asset has already
	 * been rated and the user wants to update the anonymous rating. The
	 * anonymous rating flag is not changed in this process.
	 * 
	 * @param metricID - ID value of the activity metric to update
	 * @param asset - asset that the rating belongs to
	 * @param user - user used to read the asset's ratings
	 * @param ratingValue - the desired rating value
	 * @param feedbackText - text entered by the reviewer associated with the asset
	 * 
	 */	
	public void updateAnonymousRating(long metricID, IAsset asset, IUser user, int ratingValue, String feedbackText) {
		//change nothing about the anonymous rating - just update the rating

		if (asset.isSubmissionAsset()) {
			// can't rate submission assets.
			return;
		}
		
		// fetch the activity
		AssetRatings.AssetFeedback feedbackObj = null;
		feedbackObj = getAssetRatings(user, asset).getFeedback(metricID);
		
		// Filter out any formatting from Feedback and massage text
		if (feedbackText != null) {
			feedbackText = com.ibm.ram.internal.common.util.Utilities.stripHTML(feedbackText);
			Matcher m = NEW_LINE_PATTERN.matcher(feedbackText);
			feedbackText = m.replaceAll("<br>"); //$NON-NLS-1$
		}
		
		// update to the new values
		if (feedbackObj != null) {
			ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(metricID);
			upm.setNumberData(ratingValue);
			upm.setStringData(feedbackText);
			ActivityManager.getInstance().updateActivity(upm);			
		}
	}
	
	/**
	 * Returns the relationships between the user and the asset.
	 * <p>
	 * @param submitterAsOwner boolean indicating that submitter should be 
	 * 		considered owner.  if false, but user is submitter, then it is
	 * 		treated as the standard user relationship.
	 * 
	 * @return AssetRelationshipKind[] of relationships between this user and 
	 * 	this asset
	 */
	public AssetRelationshipKind[] getUserRelationships(IUserInformation user, IAsset asset, boolean submitterAsOwner) {
		boolean owner = false;
		boolean reviewer = false;
		boolean reviewboard = false;
		
		// Both casts assume the internal implementations, so any other IAsset or IUserInformation
		// fails here with ClassCastException.
		List userRelationships = ((IInternalAsset)asset).getAssetSDO().getUserRelationships();
		int udbid = ((IInternalUserInformation)user).getDBUserId();
		Iterator iter = userRelationships.iterator();
		while (iter.hasNext()) {
			UserRelationship urel = (UserRelationship)iter.next();
			if (urel.getUserId() != udbid)
				continue;
			
			// Only rows for this user's database id get here. Repeated rows of the same kind fold
			// into one flag, so each kind appears at most once in the result.
			switch (urel.getRelationship().getValue()) {
			case 2: // review board
				reviewboard = true;
				break;
			case 0: // owner
				owner = true;
				break;
			case 1: // reviewer
				reviewer = true;
				break;
			// A submitter counts as owner only when submitterAsOwner is set. Otherwise the row is
			// ignored and the user can fall through to STANDARD_ONLY.
			case 7: // submitter
				if (submitterAsOwner)
					owner = true;
				break;
			default:
			}
		}
		
		// Results always list kinds in the order owner, reviewer, review board. An asset with no
		// matching rows gives STANDARD_ONLY.
		if (owner) {
			if (reviewer) {
				if (reviewboard)
					return new AssetRelationshipKind[] {AssetRelationshipKind.OWNER_LITERAL, AssetRelationshipKind.REVIEWER_LITERAL, AssetRelationshipKind.REVIEW_BOARD_LITERAL};
				return new AssetRelationshipKind[] {AssetRelationshipKind.OWNER_LITERAL, AssetRelationshipKind.REVIEWER_LITERAL};
			}
			if (reviewboard)
				return new AssetRelationshipKind[] {AssetRelationshipKind.OWNER_LITERAL, AssetRelationshipKind.REVIEW_BOARD_LITERAL};
			return OWNER_ONLY;
		}
		if (reviewer) {
			if (reviewboard)
				return new AssetRelationshipKind[] {AssetRelationshipKind.REVIEWER_LITERAL, AssetRelationshipKind.REVIEW_BOARD_LITERAL};
			return REVIEWER_ONLY;
		}
		if (reviewboard)
			return REVIEW_BOARD_ONLY;
		return STANDARD_ONLY;
	}

	private static IAsset castAsset(IAssetInformation ainfo) {
		// Casting null never throws, so a null assetInfo comes back as null and every can* method
		// then reports false.
		try {
			return (IAsset)ainfo;
		} catch (ClassCastException ex) {
			throw new IllegalArgumentException("The IAssetInformation passed in is not one that came from AssetManager.getAssetInformation() or not an IAsset itself: "+ex.getLocalizedMessage());
		}
	}

	/**
	 * Is the user entitled to download the asset.
	 *  
	 * @param user IUser to check
	 * @param assetInfo IAssetInformation to check
	 * 
	 * @return boolean true if user is entitled to download this asset
	 */
	public boolean canDownload(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		return user.isEntitled(asset, Entitlement.DOWNLOAD_ASSET_LITERAL);
	}
	
	public void assertDownload(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		user.assertEntitled(asset, Entitlement.DOWNLOAD_ASSET_LITERAL);
		// The license is allocated only after every check has passed, so a refused request takes
		// no license.
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
	}

	/**
	 * determines if the user is allowed to update the asset.  
	 * <p>
	 * Must have update entitlement, and either admin entitlement or a user
	 * relationship that the asset's management style allows to update.
	 * 
	 * @return boolean true if user is allowed to update this asset
	 */
	public boolean canUpdate(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		if (!user.isEntitled(asset, Entitlement.UPDATE_ASSET_LITERAL))
			return false;
		
		// Admin entitlement skips the relationship test. Without it, the management style must
		// allow updates for one of the user's relationships, and a submitter counts as owner.
		if (!user.isEntitled(asset, Entitlement.ADMIN_LITERAL) &&
			!AssetUtil.allowsUpdateByUserRelationship(asset.getManagementStyle(),getUserRelationships(user, asset, true)))
			return false;
		
		return true;
	}

	public void assertUpdate(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		user.assertEntitled(asset, Entitlement.UPDATE_ASSET_LITERAL);

		if (!user.isEntitled(asset, Entitlement.ADMIN_LITERAL) &&
			!AssetUtil.allowsUpdateByUserRelationship(asset.getManagementStyle(),getUserRelationships(user, asset,true)))
			throw new RAMAssetEntitlementException(user, asset, Entitlement.UPDATE_ASSET_LITERAL);
			
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	/**
	 * returns if the asset can be locked or unlocked
	 */
	public boolean isAssetLockChangable(IAssetInformation asset){
		// Only lockable management styles can change lock state, and never while the asset is a
		// submission or has a submission pending.
		if (!IRepositoryAccess.LOCKABLE_STYLES.contains(asset.getManagementStyle())||
			asset.isSubmissionAsset()||
			asset.isSubmissionPending()){
			return false;
		} else {
			return true;	
		}
	}
	
	
	/**
	 * determines if the user is allowed to lock the asset.
	 * 
	 * @return boolean true if user is allowed to lock this asset
	 */
	public boolean canLock(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		if(isAssetLockChangable(asset)
				&&user.isEntitled(asset, Entitlement.REVIEW_BOARD_LITERAL)){
			return true;
		} else{
			return false;
		}
	}

	public void assertLock(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		if (!canLock(user,asset))
			throw new RAMAssetEntitlementException(user, "LockAsset", asset);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}
	
	/**
	 * determines if the user is allowed to upload a new version of the asset.
	 * 
	 * @return boolean true if user is allowed to create new version upload this asset
	 */
	public boolean canCreateNewVersion(IUser user, IAssetInformation assetInformation) {
		IAsset asset = validateUserAssetForCan(user,assetInformation);
		if (asset==null)
			return false;

		/*
		 * must be able to do 'save as' - both upload (submit) and download
		 */
		if (canSubmit(user) && canDownload(user,asset) &&
			!asset.isSubmissionAsset() && AssetUtil.allowsCreateNewVersion(asset.getManagementStyle()))
			return true;
		return false;
	}

	public void assertCreateNewVersion(IUser user, IAsset asset) {
		// Null input is not checked first. A null user makes canCreateNewVersion return false, so
		// this throws the entitlement exception.
		if (!canCreateNewVersion(user,asset))
			throw new RAMAssetEntitlementException(user, "CreateNewVersionAsset", asset);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}
	
	/**
	 * determines if the user is allowed to upload a new asset from the current asset.
	 * 
	 * @return boolean true if user is allowed to create new asset from this asset
	 */
	public boolean canDuplicate(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		/*
		 * must be able to do 'save as' - both upload (submit) and download
		 */
		if (canSubmit(user) && canDownload(user,asset) &&
			!asset.isSubmissionAsset() && AssetUtil.allowsDuplicates(asset.getManagementStyle()))
			return true;
		return false;
	}

	public void assertDuplicate(IUser user, IAsset asset) {
		// As in assertCreateNewVersion, a null user ends in the entitlement exception.
		if (!canDuplicate(user,asset))
			throw new RAMAssetEntitlementException(user, "DuplicateAsset", asset);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public boolean canChangePermissions(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		if (asset.isSubmissionAsset())
			return false;
		
		return user.isEntitled(asset, Entitlement.PERMISSION_ADMIN_LITERAL);
	}
	
	public void assertChangePermissions(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		if (!canChangePermissions(user,asset))
			throw new RAMAssetEntitlementException(user, "ChangeAssetPermission", asset);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public boolean canDelete(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		
		// The relationship rule matches update. The delete entitlement is still required even for
		// admins.
		if (!user.isEntitled(asset, Entitlement.ADMIN_LITERAL) &&
			!AssetUtil.allowsUpdateByUserRelationship(asset.getManagementStyle(),getUserRelationships(user, asset,true)))
			return false;

		return user.isEntitled(asset, Entitlement.DELETE_ASSET_LITERAL);
	}

	public void assertDelete(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);
		
		// Checked before the relationship rule, so a user without delete entitlement always fails
		// here. Both failures report DELETE_ASSET_LITERAL.
		user.assertEntitled(asset, Entitlement.DELETE_ASSET_LITERAL);

		if (!user.isEntitled(asset, Entitlement.ADMIN_LITERAL) &&
			!AssetUtil.allowsUpdateByUserRelationship(asset.getManagementStyle(),getUserRelationships(user, asset,true)))
			throw new RAMAssetEntitlementException(user, asset, Entitlement.DELETE_ASSET_LITERAL);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	/**
	 * Test if user can submit an asset.  Note that this will not test if a single
	 * resource group has submittal authorization.  This just indicates if the
	 * user can upload an asset.
	 * 
	 * @param user
	 * @return boolean
	 */
	public boolean canSubmit(IUser user) {
		if (user==null)
			return false;
		
		// Goes through getSubmitGroups, so the removal of the group with id 1 described there
		// applies here too.
		if (getSubmitGroups(user).length!=0)
			return true;
		
		return false;
	}
	
	/**
	 * This will throw an exception if the user cannot submit to this group.
	 * 
	 * @param user
	 * @param group
	 */
	public void assertSubmit(IUser user, ResourceGroup group) {
		if (user==null || group==null)
			throw new IllegalArgumentException("User missing for entitlement test. User: \""+ user +"\" TeamSpace: \"" + group + "\"");

		user.assertEntitled(group, Entitlement.CREATE_ASSET_LITERAL);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	/**
	 * This will throw an exception if the user cannot submit to this community.
	 * 
	 * @param user
	 * @param community
	 */
	public void assertSubmit(IUser user, Community community) {
		if (user==null || community==null)
			throw new IllegalArgumentException("User missing for entitlement test. User: \""+ user +"\" TeamSpace: \"" + community + "\"");

		user.assertEntitled(community, Entitlement.CREATE_ASSET_LITERAL);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public boolean canSubmit(IUser user, ResourceGroup group) {
		if (user==null || group==null)
			return false;
		
		return user.isEntitled(group, Entitlement.CREATE_ASSET_LITERAL);
	}

	public void assertRetire(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		if (!com.ibm.ram.repository.review.Utilities.isRetireAllowed(asset, user))
			throw new RAMAssetEntitlementException(user, "RetireAsset", asset);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public boolean canRetire(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		return com.ibm.ram.repository.review.Utilities.isRetireAllowed(asset, user);
	}

	public void assertArchive(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		if (!com.ibm.ram.repository.review.Utilities.isArchiveAllowed(asset, user))
			throw new RAMAssetEntitlementException(user, "ArchiveAsset", asset);

		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public boolean canArchive(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		return com.ibm.ram.repository.review.Utilities.isArchiveAllowed(asset, user);
	}

	/**
	 * return all the resource groups that the given user is entitled to submit (upload) assets to
	 *
	 * @param user - the user
	 *
	 * @return ResourceGroup[] the groups the user can submit asssets to
	 */
	public ResourceGroup[] getSubmitGroups(IUser user) {
		if (user==null)
			return new ResourceGroup[0];

		ResourceGroup repositoryResourceGroup = SecurityManager.getManager().getRepositoryResourceGroup();
		
		// Without create entitlement on the repository group, the entitled groups are returned
		// unfiltered.
		if (!user.isEntitled(repositoryResourceGroup, Entitlement.CREATE_ASSET_LITERAL))
			return user.getEntitledGroups(Entitlement.CREATE_ASSET_LITERAL);
		
		ResourceGroup ents[] = user.getEntitledGroups(Entitlement.CREATE_ASSET_LITERAL);

		/*
		The user with database id 2 gets all groups.
		For any other user, the group with id 1 is left out of the returned list.
		*/
		if(((IInternalUser)user).getDBUserId() == 2) {
			return ents;
		}
		// Only the first group with id 1 is removed. Example: 4 groups with it at index 1 give a
		// new array of 3. Index 0 is copied first, then indexes 2 and 3 go to positions 1 and 2.
		for (int i = 0; i < ents.length; i++) {
			if (ents[i].getId() == 1) {
				ResourceGroup[] ng = new ResourceGroup[ents.length - 1];
				System.arraycopy(ents, 0, ng, 0, i);
				System.arraycopy(ents, i + 1, ng, i, ng.length - i);
				return ng;
			}
		}
		return ents; // return original.
	}

	public boolean canRateAsset(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		if (asset.isSubmissionAsset())
			return false;

		// Submission assets are already excluded above. The rest needs download entitlement and a
		// management style that allows ratings.
		return (canDownload(user, asset) && AssetUtil.allowsRatinges(asset.getManagementStyle()));
	}

	public void assertRateAsset(IUser user, IAsset asset) {
		if (!canRateAsset(user, asset))
			throw new RAMAssetEntitlementException(user, "RateAsset", asset);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
	}

	/**
	 * can this user search for the asset.
	 *  
	 * @param user IUser
	 * @param assetInfo IAssetInformation
	 * 
	 * @return boolean if the user can see the asset
	 */
	public boolean canSearch(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		
		return user.isEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL);
	}
	
	public void assertSearch(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		// A null asset here always throws IllegalArgumentException, so assertEntitled never sees a
		// null asset.
		if (asset == null)
			validateUserAssetForEntitlement(user, null);
		
		user.assertEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL);
	}

	/**
	 * can this user read the asset details
	 *  
	 * @param user IUser
	 * @param assetInfo IAssetInformation
	 * 
	 * @return boolean if the user can read the asset details
	 */
	public boolean canReadDetails(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		
		return user.isEntitled(asset, Entitlement.READ_ASSET_DETAIL_LITERAL);
	}
	
	public void assertReadDetails(IUser user, IAsset asset) {
		assertReadDetailsNoLicense(user,asset);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
	}
	
	public void assertReadDetailsNoLicense(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		// Community-managed assets are checked with the community search rule instead of the
		// read-detail entitlement.
		if(asset.getManagementStyle() != ManagementStyle.COMMUNITY_LITERAL){
			validateUserAssetForEntitlement(user, asset);
			user.assertEntitled(asset,Entitlement.READ_ASSET_DETAIL_LITERAL);
		}else{
			CommunityAssetManager.getInstance().assertSearch(user,asset);	
		}
	}

	public boolean canTagAsset(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		
		if (asset.isSubmissionAsset())
			return false;

		// Anonymous users may not tag even when they can read the details.
		if (user.isAnonymous())
			return false;
		
		return canReadDetails(user, asset);
	}

	public void assertTagAsset(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);
		
		if (!canTagAsset(user, asset))
			throw new RAMAssetEntitlementException(user, asset, Entitlement.READ_ASSET_DETAIL_LITERAL);
		
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
	}
	
	/**
	 * Returns null for a null user or a null assetInfo, which the can* callers treat as "not
	 * entitled". An assetInfo that is not an IAsset throws IllegalArgumentException instead.
	 */
	static IAsset validateUserAssetForCan(IUser user, IAssetInformation assetInfo) {
		if (user==null) // this would mean not logged in, so report entitlement as false
			return null;
		
		return castAsset(assetInfo);
	}

	public boolean canAdministerPublishing(IUser user, IAssetInformation assetInfo) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;

		if (!AssetUtil.allowsPublishing(asset.getManagementStyle()))
			return false;
		
		return user.isEntitled(asset, Entitlement.PUBLISH_ADMIN_LITERAL);
	}

	public void assertAdministerPublishing(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		// A style that does not allow publishing is reported as a missing PUBLISH_ADMIN_LITERAL
		// entitlement.
		if (!AssetUtil.allowsPublishing(asset.getManagementStyle()))
			throw new RAMAssetEntitlementException(user, asset, Entitlement.PUBLISH_ADMIN_LITERAL);

		user.assertEntitled(asset, Entitlement.PUBLISH_ADMIN_LITERAL);
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
	}

	public void assertBrowseReviews(IAsset asset, IUser user) {
		validateUserAssetForEntitlement(user, asset);

		AssetReviews assetinst = getAssetReviews(user, asset);
		// Without at least one review instance, browsing is refused whatever the user's
		// entitlements.
		if (assetinst.getReviewInstances().isEmpty())
			throw new RAMAssetEntitlementException(user, "BrowseAssetReview", asset);

		// Each early return passes through the finally block and allocates the publisher license.
		// Reaching the end clears success, so no license is taken before the throw.
		boolean success = true;
		try {
			if (user.isEntitled(asset, Entitlement.REVIEW_BOARD_LITERAL))
				return;

			if (user.isEntitled(asset, Entitlement.REVIEW_ASSET_LITERAL))
				return;

			// Submitter counts as owner here too, so the asset's submitter may browse its reviews.
			AssetRelationshipKind[] aaak = AssetManager.getInstance().getUserRelationships(user, asset, true);
			if (Arrays.asList(aaak).contains(AssetRelationshipKind.OWNER_LITERAL))
				return;

			success = false;
		} finally {
			if (success)
				RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.PUBLISHER_LICENSE_POLICY);
		}
		throw new RAMAssetEntitlementException(user, "BrowseAssetReview", asset);
	}

    /**
     * can this user download the given artifact of the asset.
     *  
     * @param user IUser
     * @param assetInfo IAssetInformation
     * @param artifactPath path of the artifact
     * @param artifactName name of the artifact
     * 
     * @return boolean if the user can download the artifact
     */
	
	public boolean canBrowseArtifact(IUser user, IAssetInformation assetInfo, String artifactPath, String artifactName) {
		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if (asset==null)
			return false;
		
		// The entitlement is checked for this artifact's path and name, not only for the asset as
		// a whole.
		return user.isEntitled(asset, artifactPath, artifactName, Entitlement.DOWNLOAD_ASSET_LITERAL);
	}

	/**
	 * The assert* methods call this so that missing input ends in IllegalArgumentException rather
	 * than an entitlement exception.
	 */
	static void validateUserAssetForEntitlement(IUser user, IAsset asset) {
		if (user==null || asset==null)
			throw new IllegalArgumentException("User and/or asset missing for entitlement test. User: \""+ user +"\" Asset: \"" + asset + "\"");
	}

	public void assertBrowseArtifact(IUser user, IAsset asset, String artifactPath, String artifactName) {
		validateUserAssetForEntitlement(user, asset);

		// Community-managed assets use the community search rule. The consumer license is
		// allocated on both branches.
		if(asset.getManagementStyle() != ManagementStyle.COMMUNITY_LITERAL){
			validateUserAssetForEntitlement(user, asset);
			user.assertEntitled(asset, artifactPath, artifactName, Entitlement.DOWNLOAD_ASSET_LITERAL);
		}else{
			CommunityAssetManager.getInstance().assertSearch(user,asset);
		}
		
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
	}

	public boolean canSubscribe(IUser user, IAssetInformation assetInfo) {
        IAsset asset = validateUserAssetForCan(user,assetInfo);
        if (asset==null)
            return false;

        // Submission assets can never be subscribed to.
        if (asset.isSubmissionAsset())
    		return false;        

        return user.isEntitled(asset, Entitlement.SUBSCRIBE_TO_ASSET_LITERAL);
	}
    
    public void assertSubscribe(IUser user, IAsset asset) {
    	if(!canSubscribe(user, asset))
    		throw new RAMAssetEntitlementException(user, asset, Entitlement.SUBSCRIBE_TO_ASSET_LITERAL);
    	RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(SecurityManager.CONSUMER_LICENSE_POLICY);
    }

	
    public boolean canReviewerRate(IUser user, IAssetInformation assetInfo) {
        IAsset asset = validateUserAssetForCan(user,assetInfo);
        if (asset==null)
            return false;

        // A user who cannot review now may still rate if they already hold at least one review of
        // this asset.
        if (!com.ibm.ram.repository.review.Utilities.canReviewerReview(user, asset))
        	if (getAssetReviews(user, asset).getUserReview(user).length == 0)
        		return false;

        return true;
    }

	public static class ValidationException extends Exception {
		private static final long serialVersionUID = -6989781133111987601L;
		private final Map<String, Object> validationMap;

		public ValidationException(Map<String, Object> validationMap) {
			// The message depends on whether the map holds any blockers.
			super(ValidationManager.isAnyBlockers(validationMap) ? CoreMessages.getString("AssetManager.37")
					: CoreMessages.getString("AssetManager.38"));
			this.validationMap = validationMap;
		}

		public Map<String, Object> getValidationMap() {
			return validationMap;
		}

		public boolean isAnyBlockers() {
			return ValidationManager.isAnyBlockers(getValidationMap());
		}
	}

	public InputStreamInformation downloadAssetSchema(IUser user, IAsset iasset, RequestStatus rqStatus) throws IOException {
		assertReadDetails(user, iasset);
		IInternalAsset internalAsset = (IInternalAsset)iasset;
		boolean returnContent = internalAsset.getAssetSDO().shouldReturnContent(rqStatus);
		// should return if nothing is needed or Content or Conditional.
		if (!returnContent && rqStatus.isInfoOnly() == false)
			return null;

		ManifestBuilder bldr = iasset.getManifestBuilder(0);
		String mimetype =  "text/xml;charset=utf-8";
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The manifest is saved under the repository manifest URI for this id and version. Its
		// last segment becomes the file name.
		bldr.getManifestResource().setURI(IRepositoryAccess.FACTORY.getInstance().createManifestURI(iasset.getId(), iasset.getVersion()));
		bldr.getManifestResource().save(os, Collections.EMPTY_MAP);
		os.close();
		byte[] ba = os.toByteArray();
		InputStream is = null;
		// For a not-modified request the stream is null, but the length, ETag and time are still
		// returned.
		if (rqStatus.getContentStatus() != RequestStatus.ContentStatus.contentNotModified) {
			is = new ByteArrayInputStream(ba);
		}
		return new InputStreamInformation(is, ba.length, true, bldr.getManifestResource().getURI().lastSegment(),
				internalAsset.getAssetSDO().getRequestLastModified().getTime(), internalAsset.getAssetSDO()
						.getRequestETag(), mimetype);
	}

	
	public InputStreamInformation downloadAsset(IUser user, IAsset asset, RequestStatus rqStatus, boolean recordActivity) throws
			IRepositoryAccess.AssetNotFoundException {

		assertDownload(user, asset);

		try {
			return getRepositoryAccess().downloadAsset(((IInternalAsset) asset).getAssetSDO(), rqStatus);
		} finally {
			// This runs in finally, so a download that throws is still recorded. HEAD requests
			// never are.
			if (recordActivity && !rqStatus.isHead())
				ActivityManager.getInstance().recordActivity(610, null, asset, user,
						Long.MIN_VALUE, null, null);
		}

	}
	
	public InputStreamInformation downloadArtifact(IUser user, IAsset asset, String artifactPath, String artifactName, RequestStatus rqStatus, boolean recordActivity) throws IOException,
			IRepositoryAccess.AssetNotFoundException, FileNotFoundException {

		assertBrowseArtifact(user, asset, artifactPath, artifactName);
		InputStreamInformation isInfo = null;
		IArtifact artifact = asset.getArtifact(artifactPath, artifactName);
		if (artifact == null) {
			// A missing artifact is reported as FileNotFoundException, not as a null result.
			throw new FileNotFoundException(artifactPath + '/' + artifactName + " doesn't exist.");
		}

		Timestamp creationDate = artifact.getCreationDate();
		// The ETag is the last-modified time in milliseconds, for example 1000 gives "1000", while
		// the Last-Modified value uses the creation date.
		String etag = String.valueOf(artifact.getLastModifiedDate().getTime());

		boolean returnContent = rqStatus.shouldReturnContent(creationDate, etag);
		// should return if nothing is needed or Content or Conditional.
		if (!returnContent && rqStatus.isInfoOnly() == false)
			return null;

		try {
			URI assetURI = new URI(getAssetSDO(asset).getStorageURI());
			isInfo = new StorageAccess().downloadArtifact(assetURI, artifactPath, artifactName, rqStatus.isHead());
			isInfo.setFilename(artifactName);
			isInfo.setLastmodifed(creationDate.getTime());
			isInfo.setEtag(etag);
			if (!UtilitiesCommon.isEmptyString(artifact.getPrimaryType()))
				isInfo.setContentType(artifact.getPrimaryType());

		} catch (URISyntaxException u) {
			throw new IOException("Unable to determine asset storage location:" + getAssetSDO(asset).getStorageURI());
		}
		if (recordActivity && !rqStatus.isHead()) {
			String browseName = artifactName;
			// For example, path "docs" or "docs/" with name "a.txt" gives "docs/a.txt". An empty
			// path or "/" gives just "a.txt".
			if (UtilitiesCommon.isEmptyString(artifactPath) == false && !"/".equals(artifactPath)) {

				if (artifactPath.endsWith("/"))
					browseName = artifactPath + artifactName;
				else
					browseName = artifactPath + '/' + artifactName;

			}
			// A null path is recorded. Paths under "/.com.ibm.ram.data" are not recorded.
			if (artifactPath == null
					|| !artifactPath.startsWith("/.com.ibm.ram.data"))
				// private data artifacts are not recorded as browse activities
				ActivityManager.getInstance().recordActivity(650, null,
						asset, user, Long.MIN_VALUE, browseName, null);
		}
		return isInfo;
	}
	
	public InputStreamInformation downloadAttachment(IUser user, IAsset asset, String attachmentPath, RequestStatus rqStatus) throws IOException,
			IRepositoryAccess.AssetNotFoundException, FileNotFoundException {

		assertDownload(user, asset);

		try {
			// Both the storage URI and the attachment path must parse as URIs. A parse failure is
			// rethrown as IOException.
			return new StorageAccess().downloadAssetAttachment(new URI(getAssetSDO(asset).getStorageURI()), new URI(
					attachmentPath), rqStatus);
		} catch (URISyntaxException u) {
			throw new IOException("Unable to determine asset storage location or attachment path:"
					+ getAssetSDO(asset).getStorageURI() + " attachment " + attachmentPath);
		}
	}
	
	public IAsset updateAssetAsDraft(IUser user, IAsset assetToUpdate, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder deltaBuilder,
			StoredMessage updateComments, IUserInformation[] newAssetOwners) throws IOException, IRepositoryAccess.RepositoryException,
			IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,
			IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException, IRepositoryAccess.AssetLockedException {

		// This always passes review option 273.
		return updateAssetWithState(user, assetToUpdate, bldr, delta, deltaBuilder, updateComments, 273, newAssetOwners);

	}

	public IAsset updateAsset(IUser user, IAsset assetToUpdate, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder deltaBuilder,
			StoredMessage updateComments, int reviewOption, IUserInformation[] newAssetOwners) throws IOException, IRepositoryAccess.RepositoryException,
			IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,
			IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException, IRepositoryAccess.AssetLockedException {

		return updateAssetWithState(user, assetToUpdate, bldr, delta, deltaBuilder, updateComments, reviewOption, newAssetOwners);

	}

	/**
	 * Checks the update right, initializes the builder as a copy of the given asset and updates the asset.
	 * The review state option indicates which review state (Draft, As-Is or Approved) should be applied to the asset.
	 */
	private IAsset updateAssetWithState(IUser user, IAsset assetToUpdate, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder deltaBuilder,
			StoredMessage updateComments, int reviewStateOption, IUserInformation[] newAssetOwners) throws IOException, IRepositoryAccess.RepositoryException,
			IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,
			IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException, IRepositoryAccess.AssetLockedException {

		assertUpdate(user, assetToUpdate);

		org.eclipse.emf.common.util.URI assetType = assetToUpdate.getManifestAccessor().getAssetTypeURI();
		// The type URI is passed as a string when the manifest has one, and as null otherwise.
		if (assetType != null)
			bldr.initializeCopy(0, assetToUpdate.getVersion(), null, DataUtilities.copy(assetToUpdate.getGroup()),
					assetType.toString());
		else
			bldr.initializeCopy(0, assetToUpdate.getVersion(), null, DataUtilities.copy(assetToUpdate.getGroup()), null);

		return primUpdateAssetWithState(user, assetToUpdate, bldr, delta, deltaBuilder, updateComments, reviewStateOption, newAssetOwners);

	}

	/**
	 * This actually does the update of the asset (possibly to a draft state).
	 * The review state option indicates which review state (Draft, As-Is or Approved) should be applied to the asset.
	 */
	private IAsset primUpdateAssetWithState(IUser user, IAsset assetToUpdate, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder deltaBuilder,
			StoredMessage updateComments, int reviewStateOption, IUserInformation[] newAssetOwners) throws
			AssetManager.ValidationException, IRepositoryAccess.AssetNotFoundException,
			IRepositoryAccess.AssetAlreadyExistsException, IRepositoryAccess.CollisionDetectedException, IOException, FileNotFoundException, IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetLockedException {
		long start = System.currentTimeMillis();
		try {
			// Statistics are gathered only when the flag is set, the client is active and info
			// logging is on. JazzClientException is ignored so statistics never stop the update.
			if (JAZZ_PERFORMANCE_STATISICS && JazzClient.getInstance().isActive()) {
				if (PERFORMANCE_LOGGER.isInfoEnabled()) {
					// The start time doubles as the statistics ID and matches the ending log line.
					JazzClient.getInstance().collectStatistics("Update asset, Statistics ID " + start);
					PERFORMANCE_LOGGER.info("Starting asset update ID " + start);
				}
			}
		} catch (JazzClientException e) {
		}

		boolean assetUpdateFlag = false;
		// Insertion order is kept, so notifications follow the order in which the changes were
		// recorded.
		Map<Integer, AssetUpdateWrapper> changes = new LinkedHashMap<Integer, AssetUpdateWrapper>();
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		IAsset assetAfterUpdate = null;
		try {
			// clean xss threats from the description
			bldr.setDescription(EncodingUtilities.cleanXSS(bldr.getDescription()));
			// Add mimeType resolver. MimeType is needed by policies 
			// and lifecycles manager in order to determine content type of artifacts
			bldr.setFormatTypes(new AbstractMimeTypeResolver() {
				public String getMimeType(String extention) {
					return getDefaultMimeType(extention);
				}
			});
			// set package asset type before any policy and lifecycle checks
			setPackageType(user, bldr);
			// this flag is set to true if the update operation prompt a need 
			// to create a copy of the exisiting asset as a submission asset
			boolean createSubmissionCopyAsset = false;
			ResourceGroup newCommunity = assetToUpdate.getGroup();
			// assert privilege to the new group
			if (bldr.getCommunity() != null && (assetToUpdate.getGroup().getId() != bldr.getCommunity().getId())) {
				assertSubmit(user, (newCommunity = getGroupForAssert(bldr.getCommunity())));
				
			}

			// Open lifecycle if any
			AssetLifecycleManager alm = new AssetLifecycleManager();

			com.ibm.ram.internal.jaxb.User userPojo = RestUtils.getUser(user, RestUtils.getServerBaseURL());
			Asset existingAssetWrapper = RestUtils.getAsset(assetToUpdate, userPojo, AssetPropOptions.MINIMUM.setLifecycle(true), RestUtils.getServerBaseURL());
			Lifecycle currentlifecycle = alm.getLifecycle(existingAssetWrapper, userPojo);
			// determine best match lifecycle
			Lifecycle bestMatchlifecycle = null;
			AssetType newAssetType = null;
			// Any failure here is logged and treated as "no lifecycle" and "no type". A null type
			// later means no review process is found.
			try {
				Asset newAssetWrapper = RestUtils.getAsset(bldr, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
				bestMatchlifecycle = alm.getLifecycleBestMatch(newAssetWrapper, userPojo);
				if (bldr.getAssetTypeLocalized() != null) {
					newAssetType = AssetTypeManager.getInstance().getAssetType(bldr.getAssetTypeLocalized());
				}
			} catch (Exception e) {
				logger.warn("Exception: ", e);
			}

			// Based on the old asset config, determine if the asset qualifies for review
			boolean wasReviewable = AssetUtil.isReviewableAsset(assetToUpdate.getManagementStyle());
			// If the old asset was not reviewable, no lifecycle is attached. Instead
			// processAssetState runs with -1 after the update.
			if(!wasReviewable) {
				bestMatchlifecycle = null;
			}
			// determine if should be subject to the legacy review process.
			boolean subjectToLegacyReviewProcess = com.ibm.ram.repository.review.Utilities.isAssetSubjectToLegacyReviewProcess(bldr, newCommunity, newAssetType);
			// Only options -2 and -3 force a state. Later, -3 forces ASIS_STATE and -2 forces
			// APPROVED_STATE. A forced update also drops an existing lifecycle even when the asset
			// stays reviewable, and it keeps its option so the forced branch runs.
			boolean forceState = reviewStateOption == ReviewManager.SUBMIT_REVIEW_FORCE_APPROVED
					|| reviewStateOption == ReviewManager.SUBMIT_REVIEW_FORCE_AS_IS;
			
			if ( bestMatchlifecycle == null ) {
				if (currentlifecycle != null && (!wasReviewable || subjectToLegacyReviewProcess || forceState)) {
					// disable lifecycle because the asset is either not reviewable or need to have a legacy review by policy
					try {
						alm.deleteAssetLifecycle(existingAssetWrapper, userPojo);
					} catch (Exception e) {
						logger.warn("Exception: ", e);
					}
					if(!forceState) {
						// Once the lifecycle is deleted, a non-forced update goes down the legacy
						// path with option 273.
						reviewStateOption = 273;
					}
				} else if(!forceState && wasReviewable && subjectToLegacyReviewProcess) {
					// A submission copy is made only for assets with state id 5 or 7. The
					// repository then creates a copy and leaves the existing asset's row as it
					// was.
					if (assetToUpdate.getStateId() == Utilities.ASSET_STATE_APPROVED
							|| assetToUpdate.getStateId() == Utilities.ASSET_STATE_ASIS) {
						// Check to see if the asset is subject to a review process
						// if not then create a submission asset instead
						boolean hasReviewProcess = false;
						if (newAssetType != null) {
							hasReviewProcess = ReviewManager.getInstance().getSubmitReviewOptions(bldr, newCommunity, newAssetType, user, assetToUpdate) != null;
						}
						if (hasReviewProcess) {
							// With a review process, options 274, 273 and 272 all create a copy
							// and are turned into 273. Any other option updates the asset in
							// place.
							if (reviewStateOption == ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS
									|| reviewStateOption == 273
									|| reviewStateOption == ReviewManager.SUBMIT_REVIEW_OPTION_ASIS) {
								createSubmissionCopyAsset = true;
								reviewStateOption = 273;
							}
						} else if (reviewStateOption == 273) {
							createSubmissionCopyAsset = true;
						}
					}
				}
			}
			
			// Go and validate everything first, even if we already validated before we need to remake the validation manager to perform our
			// additional stuff
			ValidationManager oldVM = bldr.getValidationManager();
			// A RepositoryValidationManager for this user stands in only for this check. The
			// finally block puts the caller's manager back even when blockers throw. Non-blocker
			// results never stop the update.
			try {
				if (!(oldVM instanceof RepositoryValidationManager)) {
					bldr.setValidationManager(new RepositoryValidationManager(user));
				}
				Map<String, Object> valMap = bldr.getValidationManager().validateBlockerOnly();
				// if some important validations failed, throw the validation exception
				if (ValidationManager.isAnyBlockers(valMap))
					throw new AssetManager.ValidationException(valMap);
			} finally {
				// Set the validation manager back to what it was....
				bldr.setValidationManager(oldVM);
			}

			// add thumbnail if case if it is not defined
			ThumbnailManager.getInstance().autoUpdateThumbnails(bldr, deltaBuilder, assetToUpdate.getManifestAccessor(),
					ConfigurationManager.getInstance().getBooleanProperty("com.ibm.featuredContent.auto"));
			assetAfterUpdate = primUpdateAsset(assetToUpdate, repositoryAccess, bldr, delta, deltaBuilder, user, newAssetOwners, updateComments,
									createSubmissionCopyAsset, true, changes);
			// flag used in the final part "finally" to bring things back in sync
			assetUpdateFlag = true;

			// The asset was changed underneath this object, so its state is reset.
			assetToUpdate.resetAsset();

			if (!wasReviewable) {
				// Non-reviewable assets get processAssetState with -1 before any forced state
				// change.
				assetAfterUpdate = processAssetState(user, assetAfterUpdate, ReviewManager.SUBMIT_REVIEW_OPTION_NOOP);
			}

			if( forceState ) {
				// If we are to force the give state on the newly up-to-date asset
				if( reviewStateOption == ReviewManager.SUBMIT_REVIEW_FORCE_AS_IS ) {
					if (assetAfterUpdate.getStateId() != Utilities.ASSET_STATE_ASIS)
						forceStateChange(user, assetAfterUpdate, AssetManager.ASIS_STATE);
				} else {
					if (assetAfterUpdate.getStateId() != Utilities.ASSET_STATE_APPROVED)
						forceStateChange(user, assetAfterUpdate, AssetManager.APPROVED_STATE);
				}
			} else if (bestMatchlifecycle != null) {
				// run the legacy policies, then the lifecycle
				boolean policiesFailed = false;
				if(com.ibm.ram.repository.review.Utilities.isAssetSubjectToLegacyPolicyProcess(assetAfterUpdate.getManifestAccessor(), assetAfterUpdate.getGroup(), assetAfterUpdate.getType())) {
					ReviewManager manager = new ReviewManager();
					// result[0] true means a policy failed. The asset is then forced to Draft
					// instead of being saved through the lifecycle.
					boolean[] result = manager.runPolicyProcesses(assetAfterUpdate, user, 0);
					policiesFailed = result[0];
				}
				if(!policiesFailed){
					// using the lifecycle processing only.
					Asset assetAfterUpdateWrapper = RestUtils.getAsset(assetAfterUpdate, userPojo, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
					// The asset is cached so getIAssetFromCache can return the IAsset after the
					// lifecycle save.
					alm.cacheIAsset(assetAfterUpdateWrapper, assetAfterUpdate);
					try {
						alm.save(assetAfterUpdateWrapper, userPojo);
					} catch (LifecycleCollisionException e) {
						logger.warn("Collision while updating asset: ", e);
					}
					assetAfterUpdate = alm.getIAssetFromCache(userPojo, assetAfterUpdateWrapper);
				} else {
					assetAfterUpdate = forceStateChange(user, assetAfterUpdate, ReviewManager.getStateNamed("Draft"));
				}
			} else if (wasReviewable && !subjectToLegacyReviewProcess){
				// save the asset through the lifecycle manager
				Asset assetAfterUpdateWrapper = RestUtils.getAsset(assetAfterUpdate, userPojo, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
				alm.cacheIAsset(assetAfterUpdateWrapper, assetAfterUpdate);
				try {
					alm.save(assetAfterUpdateWrapper, userPojo);
				} catch (LifecycleCollisionException e) {
					logger.warn("Collision while updating asset: ", e);
				}
				assetAfterUpdate = alm.getIAssetFromCache(userPojo, assetAfterUpdateWrapper);
			} else {
				// perform the legacy review and policy process
				assetAfterUpdate = processAssetState(user, assetAfterUpdate, reviewStateOption);
			}
			return assetAfterUpdate;
		} finally {
			// If we did very well here... keep going!
			if (assetUpdateFlag && assetAfterUpdate != null) {
				if (bldr.isAnyAddRelations()) {
					((RAMSchemaAccess) repositoryAccess).addAssetRelations4Update(assetAfterUpdate.getDbId(), bldr
							.getAddRelations(), false, changes);
				}
				if (bldr.isAndRelationsDeleted()) {
					((RAMSchemaAccess) repositoryAccess).deleteAssetRelations4Update(bldr.getDeleteRelations(), changes);
				}
				// process the changes map and push it into the notifications table
				((RAMSchemaAccess) repositoryAccess).processAssetChangesMap4AssetUpdate(changes, assetAfterUpdate
						.getDbId(), ((IInternalUserInformation) user).getDBUserId());
			}
			try {
				if (JAZZ_PERFORMANCE_STATISICS && JazzClient.getInstance().isActive()) {
					if (PERFORMANCE_LOGGER.isInfoEnabled()) {
						JazzClient.getInstance().dumpStatistics();
						PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, start, "Ending asset update ID " + start);
					}
				}
			} catch (JazzClientException e) {
			}
		}
	}

	/**
	 * This actually does the asset update
	 * 
	 * @throws IRepositoryAccess.DeadlockException
	 * @throws IRepositoryAccess.AssetLockedException
	 */
	private IAsset primUpdateAsset(IAsset assetToUpdate, IRepositoryAccess repositoryAccess, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder assetContents,
			IUser user, IUserInformation[] newAssetOwners, StoredMessage updateComments, boolean createSubmissionCopy, boolean createMetric ) throws
					IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,  IRepositoryAccess.DeadlockException, IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.AssetLockedException {
		
		AccessContext context = new AccessContext(user);
		// Related assets are read from the old manifest before the reset below. The submission
		// flag is true both for an existing submission asset and for a copy about to be made.
		compareRelatedAssets(assetToUpdate.getManifestAccessor().getRelatedAssets(), bldr, getAssetSDO(assetToUpdate), user, 
								assetToUpdate.isSubmissionAsset() || createSubmissionCopy );
		
		// The database id is taken before resetAsset, and the update is keyed by it.
		int assetDBId = getDbId(assetToUpdate);
		assetToUpdate.resetAsset();
		Asset_sdo updatedAssetSDO = null;

		if (!createSubmissionCopy) {
			// normal update of the asset
			if (createMetric) {
				// The createMetric false branch uses the RAMSchemaAccess overload, so the
				// repository must be of that type.
				updatedAssetSDO = repositoryAccess.updateAsset(assetDBId, bldr, updateComments, assetToUpdate.getManifestAccessor(), delta, assetContents,
						context);
			} else {
				updatedAssetSDO = ((RAMSchemaAccess) repositoryAccess).updateAsset(assetDBId, bldr, updateComments, assetToUpdate
						.getManifestAccessor(), delta, assetContents, context, false);
			}

		} else {
			// create a submission asset copy of the existing published/pre-published asset
			updatedAssetSDO = repositoryAccess.createSubmissionAsset(assetDBId, bldr, delta, assetContents, context);
		}
		
		// A new owner is applied to the resulting asset, which may be the submission copy.
		IAsset assetAfterUpdate = new RAMAsset(updatedAssetSDO);

		// in case if we discover new asset owner information...then see
		// if we need to update the asset owner
		if (newAssetOwners != null && newAssetOwners.length > 0)
			assetAfterUpdate = changeAssetOwner(user, assetAfterUpdate, newAssetOwners);


		return assetAfterUpdate;
	}

	private IAsset primUpdateAsset(final IAsset assetToUpdate, final IRepositoryAccess repositoryAccess, final ManifestBuilder bldr, final boolean delta, final DeltaAssetFileBuilder assetContents, final IUser user,
			IUserInformation[] newAssetOwners, final StoredMessage updateComments, final boolean createSubmissionCopy, final boolean createMetric, final Map<Integer, AssetUpdateWrapper> changes) throws AssetNotFoundException,
	AssetAlreadyExistsException, DeadlockException, CollisionDetectedException, AssetLockedException {

		final AccessContext context = new AccessContext(user);

		// The related-asset comparison and the database id are both taken before resetAsset is
		// called. The last argument is true when the asset is already a submission asset or a
		// submission copy is being made.
		compareRelatedAssets(assetToUpdate.getManifestAccessor().getRelatedAssets(), bldr, getAssetSDO(assetToUpdate), user, (assetToUpdate.isSubmissionAsset() || createSubmissionCopy));
		final int assetDBId = getDbId(assetToUpdate);
		assetToUpdate.resetAsset();
		Asset_sdo updatedAssetSDO = null;
		if (!createSubmissionCopy) {
			if (createMetric) {
				// With createMetric set, the overload without the extra flag is used. The other
				// branch passes false explicitly.
				updatedAssetSDO = ((RAMSchemaAccess) repositoryAccess).updateAsset(assetDBId, bldr, updateComments, assetToUpdate.getManifestAccessor(), delta, assetContents, context, changes);
			} else {
				updatedAssetSDO = ((RAMSchemaAccess) repositoryAccess).updateAsset(assetDBId, bldr, updateComments, assetToUpdate.getManifestAccessor(), delta, assetContents, context, false, changes);
			}
		} else {
			updatedAssetSDO = repositoryAccess.createSubmissionAsset(assetDBId, bldr, delta, assetContents, context);

		}

		IAsset assetAfterUpdate = new RAMAsset(updatedAssetSDO);

		// A null or empty owner array leaves the owners as they were in the new version.
		if (newAssetOwners != null && newAssetOwners.length > 0) {
			assetAfterUpdate = changeAssetOwner(user, assetAfterUpdate, newAssetOwners);
		}
		return assetAfterUpdate;
	}

	/**
	 * Updates an asset, without setting a review state change request
	 * on the event manager or doing anything form a reviewing
	 * perspective.  This method should be invoked when a series of
	 * actions needs to be done to the asset, and the review manager should
	 * rule on the action once, with everything in effect.<br/>
	 * It's still important to run the review processes in this method so that
	 * the asset state accurately represents the status of the policies.<br/><br/>
	 * Note: the asset is only forced back to the draft state when its previous
	 * state id was 7 or 5 and a legacy policy process failed.
	 * @param user The user who is making the update change
	 * @param assetToUpdate The asset that is to be updated
	 * @param bldr The asset information that is to be updated
	 * @param isDelta If the asset is a delta file
	 * @param deltaBuilder The DeltaAssetFileBuilder to be used to compare the
	 * 		  changes between the current asset manifest and the one about to be
	 * 		  created from the ManifestBuilder.
	 * @param newAssetOwners The new owners for the asset, or null if the owners
	 * 		should not be updated
	 * @param updateComments The update comments for the just created version of the
	 * 		asset
	 * @return The asset object created from the new version of the asset that was
	 * 		just created in the system
	 * @throws AssetNotFoundException If the asset could not be found in the system
	 * @throws DeadlockException If a database deadlock occurs while persisting the
	 * 		updated asset manifest
	 * @throws AssetLockedException If the asset we are updating is locked
	 * @throws AssetAlreadyExistsException if the asset already exists (should not occur)
	 * @throws CollisionDetectedException if the asset is a delta to update, and the state it 
	 * 	was built against is not the same as the latest repository state.
	 */
	public IAsset bulkAssetUpdateOverrideReview(final IUser user, final IAsset assetToUpdate, final ManifestBuilder bldr, final boolean isDelta, final DeltaAssetFileBuilder deltaBuilder, final IUserInformation[] newAssetOwners, final StoredMessage updateComments) throws DeadlockException, AssetNotFoundException, AssetAlreadyExistsException, CollisionDetectedException, AssetLockedException, IOException {
		user.assertEntitled(getGroupForAssert(bldr.getCommunity()), Entitlement.ADMIN_LITERAL);
		final IRepositoryAccess repositoryAccess = getRepositoryAccess();
		IAsset assetAfterUpdate = primUpdateAsset(assetToUpdate, repositoryAccess, bldr, isDelta, deltaBuilder, user, newAssetOwners, updateComments, false, true);
		// The state id is read from the asset passed in, not from the updated one. The review
		// check runs only for state ids 7 and 5.
		if (assetToUpdate.getStateId() == Utilities.ASSET_STATE_ASIS || assetToUpdate.getStateId() == Utilities.ASSET_STATE_APPROVED) {
			boolean policiesFailed = false;
			if (com.ibm.ram.repository.review.Utilities.isAssetSubjectToLegacyPolicyProcess(assetAfterUpdate.getManifestAccessor(), assetAfterUpdate.getGroup(), assetAfterUpdate.getType())) {
				final boolean[] result = (new ReviewManager()).runPolicyProcesses(assetAfterUpdate, user, 0);
				// The first element of the result is true when a policy process failed. That is
				// the only case that forces the asset back to Draft.
				policiesFailed = result[0];
			}
			if (policiesFailed) {
				assetAfterUpdate =forceStateChange(user, assetAfterUpdate, ReviewManager.getStateNamed("Draft"));
			}
		}

		return assetAfterUpdate;
	}

	/**
	 * Refreshes the artifact caches of the assets that have a pending refresh
	 * metric, and updates the timestamp of that metric for each asset whose
	 * caches were refreshed.
	 * @param job the job to report progress to, or null
	 */
	public void refreshArtifactCaches(IRepositoryAccess.Job job) throws DeadlockException, AssetNotFoundException,
			IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException {
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		IUser consoleAdmin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		// Selects metrics of type 653 up to the current repository time.
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null,
				new Timestamp(repAccess.getCurrentRepositoryTime().getTime()), false, true, new int[]{653});
		// These two lists are parallel: index i pairs an asset id with the metric id to stamp
		// after that asset is refreshed.
		List<Integer> assetsToRefresh = new ArrayList<Integer>();
		List<Long> assetsToRefreshMetricIds = new ArrayList<Long>();
		// progress is reported to the job after every refreshLimit assets
		int refreshLimit = 250;
		// The counter is shared by the collecting loop and the refresh loop. Progress is therefore
		// marked every 250 items across both, not per loop.
		int refreshCounter = refreshLimit;
		try {
			while (itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult qresult = itr.next();
				int id = qresult.getAssetID();
				assetsToRefresh.add(id);
				assetsToRefreshMetricIds.add(qresult.getMetricId());
				if (job != null && --refreshCounter <= 0) {
					job.markProgressing();
					refreshCounter = refreshLimit;
				}
			}
		}
		finally {
			// The query iterator is drained and closed before any asset is refreshed, so no
			// refresh runs while it is open.
			itr.close();
		}
		for (int i = 0; i < assetsToRefresh.size(); i++) {
			int id = assetsToRefresh.get(i);
			long metricId = assetsToRefreshMetricIds.get(i);
			RAMDataRoot root = repAccess.getAssetForId(id);
			// Assumes the data root holds at least one asset for the id.
			RAMAsset asset = new RAMAsset((Asset_sdo) root.getAssets().get(0));
			if (!asset.isSubmissionPending()) {
				int stateid = asset.getStateId();
				// Assets with a pending submission, or with state id 6 or 8, are skipped. Their
				// metric timestamp is left unchanged.
				if (6 != stateid && 8 != stateid) {
					boolean refreshed = refreshAssetArtifactCache(asset, consoleAdmin);
					if (refreshed) {
						try {
							ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(metricId);
							upm.setTimestamp(new Timestamp(repAccess.getCurrentRepositoryTime().getTime()));
							repAccess.updateMetric(upm);
						}
						catch (Exception e) {
							logger.warn("Exception: ", e); //$NON-NLS-1$
						}
					}
				}
			}
			// Counted for every asset, including skipped ones.
			if (job != null && --refreshCounter <= 0) {
				job.markProgressing();
				refreshCounter = refreshLimit;
			}
		}
	}

	/**
	 * Returns false only when an exception is caught inside the try. It returns true otherwise,
	 * including when there is no solution or nothing was refreshed.
	 */
	private boolean refreshAssetArtifactCache(final IAsset asset, final IUser user) {

		// The entitlement check sits outside the try, so a failure propagates to the caller
		// instead of returning false.
		assertUpdate(user, asset);
		final IRepositoryAccess repositoryAccess = getRepositoryAccess();
		final ManifestBuilder bldr = asset.getManifestBuilder(0);

		// Closed in the finally block on every path, including the early returns.
		final DeltaAssetFileBuilder deltaBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), true);
		boolean changed = false;
		boolean containsURLCacheArtifact = false;
		try{
			if(bldr.getSolution() != null){
				final List<Artifact> rootArtifacts = bldr.getSolution().getArtifact();
				// Root artifacts and all their children are flattened into one list, so nested
				// cache artifacts are visited too.
				final List<Artifact> artifacts = new ArrayList<Artifact>();
				if(rootArtifacts != null) {
					final Iterator rootArtifactItr = rootArtifacts.iterator();
					while(rootArtifactItr.hasNext()){
						final Artifact artifact = (Artifact) rootArtifactItr.next();
						artifacts.add(artifact);
						artifacts.addAll(ArtifactUtilities.getChildArtifacts(artifact));
					}
				}
				Iterator iterator = artifacts.iterator();
				while (iterator.hasNext()) {
					final Artifact artifact = (Artifact) iterator.next();
					if (ManifestAccessor.isFileCacheArtifact(artifact)) {
						final ArtifactAdapter adapter = ArtifactAdapter.getAdapter(bldr.getArtifactDetails().getManifest());
						final ArtifactDetail artifactDetail = adapter.getArtifactDetail(artifact);
						final String urlArtifactName = ArtifactCacheUtil.getURLNameForCacheArtifact(artifact);
						// The URL artifact supplying the cache user and credentials is looked up
						// by the detail's path and the name derived from the cache artifact.
						final Artifact urlArtifact = bldr.getArtifact(artifactDetail.getPath(), urlArtifactName);
						final String cacheUser = ArtifactCacheUtil.getCacheUserForURLArtifact(urlArtifact);
						final String credentials = ArtifactCacheUtil.getCacheCredentialForURLArtifact(urlArtifact);
						final String cacheURL = ArtifactCacheUtil.getURLReferenceForCacheArtifact(artifact);
						final File file = deltaBuilder.createArtifactFile(artifactDetail.getPath(), artifactDetail.getName());
						RemoteFileUtilities.getRemoteFile(file, new URL(cacheURL), com.ibm.ram.repository.security.SecurityManager.getManager().getUser(cacheUser), credentials);
						deltaBuilder.addFileToDelta(file);
						// The creation date becomes the downloaded file's last-modified time.
						artifactDetail.setCreationDate(new Timestamp(file.lastModified()));
						changed = true;
					}else if(ManifestAccessor.isURLCacheArtifact(artifact)){
						containsURLCacheArtifact = true;
					}
				}
				//a file cache artifact was refreshed so we need to update the asset
				if(changed){
					// Stored as a delta update with no owner change, no comments, no submission
					// copy and no metric.
					primUpdateAsset(asset, repositoryAccess, bldr, true, deltaBuilder, user, null,
							null, false, false);
					return true;
				}
				//no file caches refreshed; flag the URL cached artifacts of the asset
				if(containsURLCacheArtifact){
					try {
						repositoryAccess.markArtifactsDirty(((RAMAsset) asset).getDbId());

					} catch (AssetNotFoundException e) {
						// A missing asset is only logged, and the method still returns true.
						logger.warn("Asset "+asset.getId()+" was not found when refreshing URL cached artifacts"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				return true;
			}
		}
		catch(final Exception e){
			logger.error("Error refreshing artifact cache: ", e); //$NON-NLS-1$
			return false;
		}
		finally{
			if(deltaBuilder != null){
				deltaBuilder.close();
			}
		}
		return true;
	}

	/**
	 * Call the review manager to get the initial state from the event handler
	 * and return the IAsset that was created. In the case of an exception
	 * we wrap it all up into an IllegalStateException before re-throwing it.
	 *
	 * @return IAsset
	 */
	private IAsset processAssetState(final IUser user, IAsset asset, final int stateType) {
		try {
			/*
			 * Sets the asset state request on the review manager before the
			 * initial state is processed.
			 */
			switch(stateType) {
			// -1 sets no review request, but the initial state is still processed below.
			case ReviewManager.SUBMIT_REVIEW_OPTION_NOOP:
				break;

			case ReviewManager.SUBMIT_REVIEW_OPTION_ASIS:
				ReviewManager.reviewProvideASIS(user, asset);
				break;

			case 273:
				ReviewManager.reviewSaveAsDraft(user, asset);
				break;

			case ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS:
				ReviewManager.reviewSubmitForApproval(user, asset);
				break;
				
			// Any unlisted value is treated like 273.
			default:
				ReviewManager.reviewSaveAsDraft(user, asset);
				break;
			}
			asset = ReviewManager.getInstance().processInitialState(asset, user);
		}
		catch (AssetNotFoundException e) {
			// The cause is not kept here, unlike the locked case below.
			throw new IllegalStateException("Unable to find asset just submitted (id=" + asset.getId() + ", version=" + asset.getVersion()  + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (AssetLockedException e) {
			throw new IllegalStateException(CoreMessages.getString("AssetManager.35"), e); //$NON-NLS-1$
		}

		return asset;
	}

	/**
	 * submitAssetAsDraft is just a convenience method for submitting with
	 * the draft review option.
	 * @return IAsset
	 */
	public IAsset submitAssetAsDraft(final IUser user, final ManifestBuilder bldr, final ManagementStyle managementStyle, final DeltaAssetFileBuilder deltaBuilder, final IUserInformation[] assetOwners)
			throws IOException, AssetAlreadyExistsException, RepositoryException, ValidationException {
		// The entitlement check comes before initializeCopy, so the builder is untouched when the
		// check fails.
		assertSubmit(user, getGroupForAssert(bldr.getCommunity()));
		bldr.initializeCopy(3, null, null, null, null);
		return submitAssetWithState(user, bldr, managementStyle, deltaBuilder, 273, new AccessContext(user, assetOwners));
	}

	/**
	 * Submits an asset received through the REST interface for approval and
	 * copies the submitted asset back into it.
	 */
	public void submitAsset(Asset asset, com.ibm.ram.internal.jaxb.User user)
			throws RepositoryException, IOException, AssetAlreadyExistsException, ValidationException, RAMRestException {
		// A GUID is generated only when none was supplied.
		if(asset.getId().getGUID() == null){
			asset.getId().setGUID(UniqueIDGenerator.getUniqueID());
		}
		IUser iUser = RestUtils.getIUser(user);
		IUserInformation[] owners = null;
		List<Link<com.ibm.ram.internal.jaxb.User>> ownerRefs = asset.getOwners();
		// An empty owner list leaves owners null, so the AccessContext gets no owners. The list
		// itself is assumed to be non-null.
		if(ownerRefs.size() > 0){
			owners = new IUserInformation[ownerRefs.size()];
			for(int i = 0; i < ownerRefs.size(); i++){
				Link<com.ibm.ram.internal.jaxb.User> ownerRef = ownerRefs.get(i);
				owners[i] = RestUtils.getIUser(ownerRef);
			}
		}
		IAsset iAsset = getInstance().submitAsset(iUser, RestUtils.getNewManifestBuilder(asset, true, iUser),
				ManagementStyle.STANDARD_LITERAL, null, ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, owners);
		AssetPropOptions loadOptions = AssetPropOptions.AVERAGE.setLifecycle(true);
		// Falls back to the server base URL when the asset carries no base.
		RestUtils.copy(iAsset, asset, user, loadOptions, asset.getBase() == null ? RestUtils.getServerBaseURL() : asset.getBase());
	}

	/**
	 * Updates an asset from its REST representation. The owners are only
	 * changed when the requested owners differ from the current ones.
	 * @return the REST representation of the updated asset
	 */
	public Asset updateAsset(IAsset originalAsset, Asset changedAsset, com.ibm.ram.internal.jaxb.User user,
			AssetPropOptions updatePropOptions, DeltaAssetFileBuilder dafb, StoredMessage updateComment)
			throws RepositoryException, IOException, AssetNotFoundException, AssetAlreadyExistsException,
			CollisionDetectedException, ValidationException, AssetLockedException, RAMRestException {
		List<Link<com.ibm.ram.internal.jaxb.User>> newOwnerRefs = changedAsset.getOwners();
		IUserInformation[] newOwners = null;
		IUser iUser = RestUtils.getIUser(user);
		if(newOwnerRefs != null && newOwnerRefs.size() > 0){
			boolean updateOwners = false;
			IUserInformation[] currentOwners = originalAsset.getOwners();
			// Owners are kept only when the counts match and every requested uid is among the
			// current ones. Any other case, including an asset with no current owners, replaces
			// them.
			if(currentOwners != null && currentOwners.length > 0 && currentOwners.length == newOwnerRefs.size()){
				Set<String> currentOwnerIdSet = new HashSet<String>();
				for(IUserInformation currentOwner : currentOwners){
					currentOwnerIdSet.add(currentOwner.getUid());
				}
				for(Link<com.ibm.ram.internal.jaxb.User> newOwner : newOwnerRefs){
					String uid = JAXBLinksUtil.getUserIdentifier(newOwner.getHref());
					if(!currentOwnerIdSet.contains(uid)){
						updateOwners = true;
						break;
					}
				}
			}
			else{
				updateOwners = true;
			}
			if(updateOwners){
				newOwners = new IUserInformation[newOwnerRefs.size()];
				for(int i = 0; i < newOwnerRefs.size(); i++){
					Link<com.ibm.ram.internal.jaxb.User> ownerRef = newOwnerRefs.get(i);
					newOwners[i] = RestUtils.getIUser(ownerRef);
				}
			}
		}
		IAsset iAsset = getInstance().updateAsset(iUser, originalAsset,
				RestUtils.getNewManifestBuilder(changedAsset, iUser, originalAsset, dafb, updatePropOptions),
				dafb != null, dafb, updateComment, ReviewManager.SUBMIT_REVIEW_OPTION_REVIEW_PROCESS, newOwners);
		// Tags are synchronized only when the options request them.
		if(updatePropOptions.shouldLoadTags()){
			updateUserAssetTags(iAsset, iUser, changedAsset.getTags());
		}
		return RestUtils.getAsset(iAsset, user, AssetPropOptions.FULL, changedAsset.getBase());
	}
	
	private void updateUserAssetTags(IAsset asset, IUser user, List<com.ibm.ram.internal.jaxb.Tag> userAssetTags)
			throws AssetNotFoundException{
		AssetTag[] currentAssetTags = getAssetTags(user, asset);
		StringBuilder sb = new StringBuilder();
		// Each title is quoted and followed by a space. For example, titles a and b c give "a" "b
		// c" once the trailing space is dropped.
		for(com.ibm.ram.internal.jaxb.Tag tag : userAssetTags){
			sb.append("\""+tag.getTitle().toString()+"\""+" ");
		}
		AssetTag[] userRequestedTags;
		if(sb.length() > 0){
			userRequestedTags = AssetTag.createTagsFromLabel(sb.substring(0, sb.length() - 1));
		}
		else{
			userRequestedTags = new AssetTag[0];
		}
		// A mutable copy is needed because matched tags are removed from it. What remains
		// afterwards are the tags still to be added.
		List userRequestedTagsList = new ArrayList(Arrays.asList(userRequestedTags));
		for(int i = 0; i<currentAssetTags.length; i++){
			AssetTag existingTag = currentAssetTags[i];
			boolean found = false;
			for (Iterator iter = userRequestedTagsList.iterator(); (iter.hasNext() && !found);) {
				AssetTag newTag = (AssetTag) iter.next();
				if(existingTag.getLabel().equals(newTag.getLabel())){
					iter.remove();
					found = true;
				}
			}
			// An existing tag that was not requested is deleted only when the current user owns
			// it. Tags owned by others, or with no owner uid, are kept.
			if(!found){
				
				if(existingTag.getOwner() != null && existingTag.getOwner().getUid() != null){
					if (existingTag.getOwner().getUid().equals(user.getUid())){
						getInstance().deleteTag(user, asset, existingTag.getTag());
					}
				}
			}
		}
		
		for (Iterator iter = userRequestedTagsList.iterator(); (iter.hasNext());) {
			AssetTag newTag = (AssetTag) iter.next();
			// The label is quoted again so a label containing spaces stays one tag.
			tagAsset(user, asset, "\""+newTag.getLabel()+"\"");
		}
	}
	
	private ResourceGroup getGroupForAssert(CommunityInformation community) {
		// A null community is rejected before any entitlement check.
		if(community == null) {
			throw new IllegalArgumentException(CoreMessages.getString("AssetManager.36")); //$NON-NLS-1$
		}
		// The group carries only the community id, which is enough for the entitlement checks.
		ResourceGroup rg = SDOFactory.eINSTANCE.createResourceGroup();
		rg.setId(community.getId());
		return rg;
	}
	
	/**
	 * This is the main asset method for submitting an asset to the repository.
	 * Please consider using this rather than IRepositoryAccess, as it adds
	 * more advanced repository features like review processes and
	 * entitlement checks.
	 * @return the submitted asset
	 */
	public IAsset submitAsset(final IUser user, final ManifestBuilder bldr, final ManagementStyle managementStyle, final DeltaAssetFileBuilder deltaBuilder, int reviewOption,
			IUserInformation[] assetOwners)
					throws IOException, AssetAlreadyExistsException, RepositoryException, ValidationException {
		ResourceGroup rg = getGroupForAssert(bldr.getCommunity());
		assertSubmit(user, rg);
		// Runs after the check, so the builder is only initialized for an entitled user.
		bldr.initializeCopy(3, null, null, null, null);
			
		return submitAssetWithState(user, bldr, managementStyle, deltaBuilder, reviewOption, new AccessContext(user, assetOwners));
	}

	/**
	 * Creates a new asset that is a version of an already existing asset.
	 * Initially this asset will be put into the 'draft' state, so the caller
	 * of this method need not set a review action.
	 *
	 * @return the newly created version of the asset
	 */
	public IAsset createNewVersionAssetAsDraft(final IUser user, final ManifestBuilder bldr, final ManagementStyle managementStyle, final DeltaAssetFileBuilder deltaBuilder,
			final IUserInformation[] assetOwners, final IAsset originalAsset)
					throws IOException, AssetAlreadyExistsException, RepositoryException, AssetNotFoundException, ValidationException {
		assertSubmit(user, getGroupForAssert(bldr.getCommunity()));
		assertCreateNewVersion(user, originalAsset);
		// The builder is seeded with the original version and all existing versions of the asset.
		bldr.initializeCopy(2, originalAsset.getVersion(),
				getAllAssetVersions(originalAsset),
				null, null);

		AccessContext context = new AccessContext(user, assetOwners);
		// Records which version the new one is created from.
		context.setCreateFromVersion(originalAsset);

		IAsset newAsset = submitAssetWithState(user, bldr, managementStyle, deltaBuilder, 273, context);

		// The activity is recorded against the original asset, with the new asset's SDO id and
		// version.
		ActivityManager.getInstance().recordActivity(685, null, originalAsset, user, getAssetSDO(newAsset).getId(), newAsset.getVersion(), null);

		return newAsset;
	}
	
	
	public IAsset createNewVersionAsset(
			IUser user, 
			ManifestBuilder bldr, 
			ManagementStyle managementStyle,
			DeltaAssetFileBuilder deltaBuilder, 
			int reviewOption, 
			IUserInformation[] assetOwners, 
			IAsset originalAsset) 
					throws IOException, AssetAlreadyExistsException, RepositoryException, AssetNotFoundException, AssetManager.ValidationException {
		
		// First check entitlement in target community
		ResourceGroup rg = getGroupForAssert(bldr.getCommunity());
		// Both entitlements are checked before initializeCopy, so a refused user leaves the
		// builder untouched.
		this.assertSubmit(user, rg);
		// check entitlement in current community
		this.assertCreateNewVersion(user, originalAsset);
		
		// create a new version
		bldr.initializeCopy(2, originalAsset.getVersion(), getAllAssetVersions(originalAsset), null, null);
		
		AccessContext context = new AccessContext(user, assetOwners);
		context.setCreateFromVersion(originalAsset);
		IAsset newAsset = submitAssetWithState(user, bldr, managementStyle, deltaBuilder, reviewOption, context);
		
		// The activity is recorded only after the new version has been submitted and has an SDO
		// id.
		ActivityManager.getInstance().recordActivity(
				685, 
				null, originalAsset, user, 
				getAssetSDO(newAsset).getId(), newAsset.getVersion(), null);
		return newAsset;
	}
	
	
	private IAsset submitAssetWithState(IUser user, ManifestBuilder bldr, ManagementStyle managementStyle, DeltaAssetFileBuilder deltaBuilder, int reviewSaveOption, IAccessContext context) 
		throws IOException, AssetAlreadyExistsException, RepositoryException, AssetManager.ValidationException 
	{
		// The start time also serves as the ID that ties the Jazz statistics start and end log
		// entries together.
		long start = System.currentTimeMillis();
		
		// Check for jazz
		try {
			if (JAZZ_PERFORMANCE_STATISICS) {
				if (JazzClient.getInstance().isActive() && PERFORMANCE_LOGGER.isInfoEnabled()) {
					JazzClient.getInstance().collectStatistics("Submit asset ID " + start);
					PERFORMANCE_LOGGER.info("Starting asset submit ID " + start);
				}
			}
		} catch (JazzClientException jce) {
			// Ignore
		}
		
		// time is set only when debug is on. It is read only under the same check in the finally
		// block.
		long time = 0;
		if (logger.isDebugEnabled()) {
			time = System.currentTimeMillis();
		}
		
		// Set up package type node descriptor for this asset
		setPackageType(user, bldr);
		
		IRepositoryAccess repositoryAccess = null;
		Map<Integer, AssetUpdateWrapper> changes = null;
		Asset_sdo assetSDO = null;
		try{
			//Validate assets before upload
			ValidationManager oldVM = bldr.getValidationManager();
			// The caller's validation manager is swapped for a RepositoryValidationManager only
			// for this check. The finally restores it even when a ValidationException is thrown.
			try{
				if(!(oldVM instanceof RepositoryValidationManager)){ 
					bldr.setValidationManager(new RepositoryValidationManager(user));
				}
				
				@SuppressWarnings("rawtypes")
				Map valMap = bldr.getValidationManager().validateBlockerOnly();
				@SuppressWarnings("unchecked")
				boolean anyBlockers = ValidationManager.isAnyBlockers(valMap);
				
				if(anyBlockers){
					throw new ValidationException(valMap);
				}
			} finally {
				bldr.setValidationManager(oldVM);
			}
	
			//Log some interesting information
			long uploadStartTime = 0;
			if (logger.isDebugEnabled()) {
				uploadStartTime = System.currentTimeMillis();
			}
	
			
			repositoryAccess = getRepositoryAccess();
			
			//Clean the description against cross-site scripting
			bldr.setDescription(EncodingUtilities.cleanXSS(bldr.getDescription()));
			
			ThumbnailManager.getInstance().autoGenerateThumbnails(bldr,deltaBuilder,ConfigurationManager.getInstance().getBooleanProperty("com.ibm.featuredContent.auto"));
			
			bldr.setFormatTypes(new AbstractMimeTypeResolver() {
				@Override
				public String getMimeType(String extention) {
					return getDefaultMimeType(extention);
				}
			});
			InputStream assetContents = deltaBuilder != null ? deltaBuilder.getDeltaStream() : null;
			try {
				// Compare related assets before any work is done
				compareRelatedAssets(Collections.<RelatedAsset>emptyList(), bldr, null, context.getUser(), false);
				// changes and assetSDO stay null until this point. The finally block uses that to
				// tell a failure before the upload from one after it.
				changes = new LinkedHashMap<Integer, AssetUpdateWrapper>();
				assetSDO = repositoryAccess.uploadAsset(bldr, managementStyle, assetContents, context, changes);
			} finally {
				// The delta stream is closed whether or not the upload succeeds. A close failure
				// is only logged, so it cannot hide an upload exception.
				if(assetContents != null){
					try {
						assetContents.close();
					} catch (IOException e) {
						logger.warn("Error closing stream.",e); //$NON-NLS-1$
					}
				}
			}
			IAsset asset = new RAMAsset(assetSDO);
			if (logger.isDebugEnabled()) {
				long now = System.currentTimeMillis();
				logger.debug("IRepositoryAccess.uploadAsset() took " + (now-uploadStartTime) + "ms");
			}
	
			//Setup asset state
			try {
				// Non-reviewable assets go through processAssetState with -1. Option -2 forces
				// APPROVED_STATE and -3 forces ASIS_STATE. Each force is skipped when the state id
				// is already 5 or 7 respectively.
				if (!AssetUtil.isReviewableAsset(asset.getManagementStyle())) {
					asset = processAssetState(user, asset, ReviewManager.SUBMIT_REVIEW_OPTION_NOOP);
				} else if (reviewSaveOption == ReviewManager.SUBMIT_REVIEW_FORCE_APPROVED) {
					if (asset.getStateId() != Utilities.ASSET_STATE_APPROVED) {
						forceStateChange(user, asset, APPROVED_STATE);
					}
				} else if (reviewSaveOption == ReviewManager.SUBMIT_REVIEW_FORCE_AS_IS) {
					if (asset.getStateId() != Utilities.ASSET_STATE_ASIS) {
						forceStateChange(user, asset, ASIS_STATE);
					}
				} else {
					com.ibm.ram.internal.jaxb.User userWrapper = RestUtils.getUser(user, RestUtils.getServerBaseURL());
					Asset assetWrapper = RestUtils.getAsset(asset, userWrapper, 
							AssetPropOptions.FULL.setLifecycle(false).setCurrentStateHistory(false), 
							RestUtils.getServerBaseURL());
					AssetLifecycleManager alm = new AssetLifecycleManager();
					alm.cacheIAsset(assetWrapper, asset);
					// When a lifecycle matches, legacy policies run first if they apply. If a
					// policy fails, the lifecycle is not saved and the asset is forced to the
					// state named "Draft".
					if (alm.getLifecycleBestMatch(assetWrapper, userWrapper) != null) {
						boolean policiesFailed = false;
						
						if (com.ibm.ram.repository.review.Utilities.isAssetSubjectToLegacyPolicyProcess(asset.getManifestAccessor(), asset.getGroup(), asset.getType())) {
							boolean[] result = new ReviewManager().runPolicyProcesses(asset, user, 0);
							policiesFailed = result[0];
						}
						
						if (!policiesFailed) {
							// Lifecycle
							try {
								alm.save(assetWrapper, userWrapper, true);
							} catch (LifecycleCollisionException e) {
								logger.warn("Collision while submitting asset: ", e);
							}
							asset = alm.getIAssetFromCache(userWrapper, assetWrapper);
						} else {
							asset = forceStateChange(user, asset, ReviewManager.getStateNamed("Draft"));
						}
					} else if (com.ibm.ram.repository.review.Utilities.isAssetSubjectToLegacyReviewProcess(asset.getManifestAccessor(), asset.getGroup(), asset.getType())) {
						// No lifecycle
						asset = processAssetState(user, asset, reviewSaveOption);
					} else {
						// No lifecycle
						try {
							alm.save(assetWrapper, userWrapper, true);
						} catch (LifecycleCollisionException e) {
							logger.warn("Collision while submitting asset: ", e);
						}
						asset = alm.getIAssetFromCache(userWrapper, assetWrapper);
					}
				}
	
				// The auto-subscription needs all three: the user can subscribe, the management
				// style allows it, and the user's preference is on.
				if (canSubscribe(user, asset)) {
					if (AssetUtil.autoSubscribe(asset.getManagementStyle())) {
						if (PreferenceManager.isAutoSubscribe(user)) {
							SubscriptionManager.getInstance().addAssetSubscription(user, asset, bldr.getName(), SubscriptionFrequency.DEFAULT_LITERAL);
						}
					}
				}
				
				return asset;
			} catch (Exception e) {
				throw new IllegalStateException(MessageFormat.format(
						CoreMessages.getString("AssetManager.submitFailed"), //$NON-NLS-1$
						bldr.getId(), 
						bldr.getVersion()), e);
			}
		} finally {
			// changes is still null when validation or any step before the upload throws. That
			// case is logged with a stack trace instead of being processed.
			if(repositoryAccess == null
					|| context == null
					|| changes == null){
				logger.error("repositoryAccess or context or changes is NULL. repositoryAccess: "+repositoryAccess+", context: "+context+", changes: "+changes,new Throwable()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}else{
				// The change map is processed only for an asset that was uploaded. This also runs
				// when the state setup below throws.
				if(assetSDO != null){
					repositoryAccess.processAssetChangesMap4AssetSubmit(
							bldr, 
							assetSDO.getId(), 
							changes, 
							0, 
							((IInternalUserInformation)context.getUser()).getDBUserId());
				}
			}
			
			
			try {
				if (JAZZ_PERFORMANCE_STATISICS) {
					if (JazzClient.getInstance().isActive() && PERFORMANCE_LOGGER.isInfoEnabled()) {
						JazzClient.getInstance().dumpStatistics();
						PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, start, "Ending asset submit ID " + start);
					}
				}
			} catch (JazzClientException jce) {
				// Ignore
			}
	
			if (logger.isDebugEnabled()) {
				long now = System.currentTimeMillis();
				logger.debug("Asset " + bldr + " AssetManager.submitAssetWithState took " + (now-time) + "ms");
			}
		}
	}
	
	/*
	 * Adds the DevOps package type node descriptor that belongs to the asset's
	 * type and community to the manifest, removing a differing package type
	 * that is already there.
	 */
	private void setPackageType(IUser user, ManifestBuilder bldr) {
		ResourceSet rset = bldr.getManifestResourceSet();
		DevOpsManager devOpsManager = new DevOpsManager();
		try {
			AssetType type = AssetTypeManager.getInstance().getAssetType(Utilities.getClassificationSchemaURIString(bldr.getAssetTypeURI(), rset));
			if (type != null) {
				PackageType packageType = DevOpsManager.getPackageType(type.getName(), bldr.getCommunity().getName());
				if (packageType != null && !PackageType.NONE_LITERAL.equals(packageType)) {
					String pkgTypeName = packageType.toString();
					// The new package type node is added only when the manifest has classification
					// infos.
					if (bldr.getClassificationInfos() != null) {
						Collection<ClassificationInfo> cinfos = bldr.getClassificationInfos().values();
						for (ClassificationInfo cinfo : cinfos) {
							if (cinfo.isSchemaSet()) {
								// Only the devops classification is scanned, and the outer loop
								// stops at the first one found. At most one differing package type
								// node is removed.
								if ("classif/devops.xmi#/".equals(cinfo.getURILocalized())) {
									Collection nodeds = cinfo.getNodeDescriptors();
									for (Iterator iterator = nodeds.iterator(); iterator.hasNext();) {
										NodeDescriptor child = (NodeDescriptor) iterator.next();
										NodeDescriptor parent = child.getGeneral();
										if (parent != null && "Package Type".equals(parent.getName())
												&& !child.getName().equals(pkgTypeName)) {
											// Remove a package type that differs from the one for this asset
											bldr.removeNodeDescriptorFromManifest(child);
											break;
										}
									}
									break;
								}
							}
						}
						ClassificationSchema schema = devOpsManager.getSchema("Continuous Delivery");
						if (schema != null) {
							NodeDescriptor category = devOpsManager.getCategory("Continuous Delivery", "Package Type");
							if (category != null) {
								NodeDescriptor descriptor = devOpsManager.getChild(category, pkgTypeName);
								if (descriptor != null) {
									org.eclipse.emf.common.util.URI uri = EcoreUtil.getURI(descriptor);
									// The descriptor is looked up again through the manifest's
									// resource set, so the node added to the manifest comes from
									// that set.
									NodeDescriptor nd = (NodeDescriptor) rset.getEObject(uri, true);
									if (nd != null) {
										bldr.addNodeDescriptorToManifest(nd);	
									}
								}
							}
						}
					}
				}
			}
		} catch (AssetTypeNotFoundException e) {
			// Just log and ignore
			logger.debug(e.getMessage(), e);
		}
	}


	private IRepositoryAccess getRepositoryAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}



	private Asset_sdo getAssetSDO(IAsset asset) throws AssetNotFoundException {
		// The cast fails with ClassCastException for an asset that is not an IInternalAsset. A
		// missing SDO is reported as AssetNotFoundException.
		Asset_sdo assetSdo = ((IInternalAsset) asset).getAssetSDO();
		if (assetSdo == null) {
			throw new AssetNotFoundException(CoreMessages.getString("AssetManager.39")); //$NON-NLS-1$
		}
		
		return assetSdo;
	}

	public int getDbId(IAssetInformation asset) throws AssetNotFoundException {
		// Internal asset info carries its DB id directly. Other info costs a repository lookup by
		// identification.
		if(asset instanceof IInternalAssetInformation){
			return ((IInternalAssetInformation)asset).getDbId();
		}
		return getDbId(asset.getAssetIdentification());
	}
	
	public int getDbId(AssetIdentification ai) throws AssetNotFoundException {
		return getRepositoryAccess().getAssetId(ai);
	}

	/**
	 * A downloaded asset paired with the time it was downloaded.
	 */
	public static class RecentDownload{
		private AbstractSearchAsset asset;
		private final Timestamp downloaded;

		public RecentDownload(AbstractSearchAsset asset, Timestamp downloaded) {
			this.asset = asset;
			this.downloaded = downloaded;
		}

		public AbstractSearchAsset getAsset() {
			return this.asset;
		}
		
		public void setAsset(AbstractSearchAsset asset) {
			this.asset = asset;
		}

		public Timestamp getDownloaded() {
			return downloaded;
		}

	}
	
	public RecentDownload[] getUserRecentDownloads(IUser user, Timestamp sinceTime, int max) {
		int userId = ((IInternalUser)user).getDBUser().getId();
		
		IRepositoryAccess repos = getRepositoryAccess();
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> downloads = repos.getMetricsQueryIterator(userId, sinceTime, null, false, new int[]{610});
		StringBuilder query = new StringBuilder(100);
		Map<Integer, Object> recentDownloadMetrics = new LinkedHashMap<Integer, Object>();
		try{
			// A max of -1 means no limit. Otherwise max caps the number of distinct assets, not
			// metric rows, since repeat downloads of an asset are skipped below.
			while(downloads.hasNext()
					&& (max == -1
						|| recentDownloadMetrics.size() < max)){
				MetricsQueryResult r = downloads.next();
				Integer assetID = r.getAssetID();
				// Only the first row seen for an asset is kept. The LinkedHashMap holds that row's
				// timestamp in the order first seen, until the search below swaps it for a
				// RecentDownload.
				if (!recentDownloadMetrics.containsKey(assetID)) {
					if(query.length() != 0){
						query.append(" OR ");
					}
					query.append("(id:(");
					StringBuffer guid = new StringBuffer(r.getAssetGUID());
					int ndx = 0;
					
					//Escape the braces of the GUID for the query
					while(ndx < guid.length()){
						// Each brace gets a backslash put in front of it, which moves the brace
						// one place right, so the index skips 2 to step past both; "{AB}" becomes
						// "\{AB\}" after 4 inserts and moves.
						char c = guid.charAt(ndx);
						if(c == '{' 
								|| c == '}'){
							guid.insert(ndx, '\\');
							ndx += 2;
						}else{
							ndx ++;
						}
					}
						
					query.append(guid.toString());
					query.append(") +version:(");
					query.append(SearchUtil.escapeLuceneCharacters(r.getAssetVersion()));
					query.append("))");
					
					recentDownloadMetrics.put(assetID, r.getTimestamp());
				}
			}
		}finally{
			// Closed in finally so the metrics iterator is released even if reading a row throws.
			downloads.close();
		}
		// An empty query means no download rows were read, so the search is skipped and the result
		// is empty.
		if (query.length() > 0) {
			try {
				QueryBuilder qb = new QueryBuilder(user);
				qb.addQuery(new BasicQuery(query.toString()));
				qb.setSearchShadowAssets(true);
				AbstractSearchAsset[] assets = this.searchAssets(qb).getAssets();
				for (int i = 0; i < assets.length; i++) {
					AbstractSearchAsset info = assets[i];
					Integer id = info.getDbId();
					Object entry = recentDownloadMetrics.get(id);
					// Only an entry still holding a bare Timestamp is replaced. A search hit with
					// no such entry, or one already replaced, is left alone.
					if(entry instanceof Timestamp){
						recentDownloadMetrics.put(id, new RecentDownload(info, (Timestamp)entry));
					}
				}
			} catch (InvalidQueryException e) {
				logger.warn("Invalid recent download query", e);
			}
		}
		// Drop downloads that were not found by the search
		Iterator<Object> iter = recentDownloadMetrics.values().iterator();
		while(iter.hasNext()){
			Object element = iter.next();
			if(element instanceof Timestamp){
				iter.remove();
			}
		}
		// After the drop loop every value is a RecentDownload, so toArray cannot hit an
		// ArrayStoreException. If the query was invalid, every entry is dropped and the array is
		// empty.
		return recentDownloadMetrics.values().toArray(new RecentDownload[recentDownloadMetrics.size()]);
	}


	public boolean canForceStateChange(IUser user, IAssetInformation assetInfo) {

		IAsset asset = validateUserAssetForCan(user,assetInfo);
		if(asset == null){
			return false;
		}
		
		// An asset with a pending submission can never have its state forced, not even by an
		// admin.
		if(asset.isSubmissionPending()){
			return false;
		}

		//If we are an admin then we can always change state
		if(user.isEntitled(asset, Entitlement.ADMIN_LITERAL)){
			return true;
		}

		//if we can review we can always change state
		boolean canReview = com.ibm.ram.repository.review.Utilities.canReviewBoarderReview(user, asset);
		return canReview;
	}


	public void assertForceStateChange(IUser user, IAsset asset) {
		validateUserAssetForEntitlement(user, asset);

		// The publisher license is allocated only after the entitlement check passes.
		if(!canForceStateChange(user,asset)){
			throw new RAMAssetEntitlementException(user, "ForceStateChange", asset);
		}
		//Check that a license is available to force a change to the next state on the human chain.
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(com.ibm.ram.repository.security.SecurityManager.PUBLISHER_LICENSE_POLICY);
	}


	public boolean canSubmitWithForceState(IUser user, ResourceGroup community){
		// A null user or community yields false rather than a NullPointerException.
		if(user == null
				|| community == null){
			return false;
		}
		return user.isEntitled(community, Entitlement.ADMIN_LITERAL);
	}
	
	public void assertSubmitWithForceState(IUser user, ResourceGroup community) {
		if(!canSubmitWithForceState(user,community)){
			throw new RAMEntitlementException(user, community, "ForceStateChange");
		}
		//Check that a license is available to force a change to the next state on the human chain.
		RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(com.ibm.ram.repository.security.SecurityManager.PUBLISHER_LICENSE_POLICY);
	}
	/**
	 * @param user The user who forces the state change
	 * @param asset The asset to change
	 * @param state The state to record for the change
	 */
	public IAsset forceStateChange(IUser user, IAsset asset, State state) throws AssetNotFoundException, CollisionDetectedException, AssetLockedException{
		// The submit path calls this too, so forcing a state on submit needs the same admin or
		// review right and takes a license.
		assertForceStateChange(user, asset);

		AssetLifecycleManager alm = new AssetLifecycleManager();
		com.ibm.ram.internal.jaxb.User userPojo = RestUtils.getUser(user, RestUtils.getServerBaseURL());
		Asset assetPojo = RestUtils.getAsset(asset, userPojo, 
				AssetPropOptions.MINIMUM.setLifecycle(true), RestUtils.getServerBaseURL());
		// Any existing lifecycle is deleted before the state change, so it no longer drives the
		// asset's state.
		if (assetPojo.getLifecycle() != null) {
			alm.deleteAssetLifecycle(assetPojo, userPojo);
		}
		// The given state is used only for this activity record; processStateChange does not
		// receive it.
		ActivityManager.getInstance().recordActivity(278, null, asset, user, state.getId(), "open", null);
		return ReviewManager.getInstance().processStateChange(asset, user);
	}

	public SearchResults getRecentlyUpdatedOwnedAssets(IUser forUser, IUser requestingUser, int max) {
		try{
			QueryBuilder qb = new QueryBuilder(requestingUser);
			qb.setSort("_lastModified_");
			qb.setSortDecending();
			qb.setMaxResults(max);
			qb.setLocale(RepositorySessionHandler.getSessionHandler().getLocale());
			qb.addQuery(new BasicQuery(QueryUtilities.createLuceneFieldQuery("owner", SearchUtil.escapeLuceneCharacters(forUser.getUid()))));
			
			return searchAssets(qb);
		}catch(InvalidQueryException e1){
			logger.warn("Query error",e1);
			// An invalid owner query gives empty results instead of an exception.
			return SearchResults.EMPTY_RESULTS;
		}
	}

	/**
	 * Searches the caller's owned assets, shadow assets included, sorted by "doc" descending. An
	 * invalid query gives EMPTY_RESULTS rather than an exception.
	 */
	public SearchResults  getReverseIndexSortedOwnedAssets(IUser current_user, int maxAssets) {
		try {
			QueryBuilder qb = new QueryBuilder(current_user);
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append("owner"); //$NON-NLS-1$
			queryBuilder.append(":("); //$NON-NLS-1$
			// The uid is escaped so Lucene special characters in it cannot change the query.
			queryBuilder.append(SearchUtil.escapeLuceneCharacters(current_user.getUid()));
			queryBuilder.append(")"); //$NON-NLS-1$
			qb.addQuery(new BasicQuery(queryBuilder.toString()));
			qb.setMaxResults(maxAssets);
			qb.setSort("doc"); //$NON-NLS-1$
			qb.setSortDirection("desc"); //$NON-NLS-1$
			qb.setSearchShadowAssets(true);
			return searchAssets(qb);
		} catch (InvalidQueryException e1) {
			logger.warn("Query error", e1); //$NON-NLS-1$
		}
		return SearchResults.EMPTY_RESULTS;
	}

	/**
	 * Add a generic "asset published" event.
	 * For use when there's no msg numbers to pass.
	 * @param user who triggered this
	 * @param asset the associated asset
	 * @param message any message to include
	 */
	public void publishAsset( final IUser user, final IAsset asset, final String message )
	{
		ActivityManager.getInstance().recordActivity(700, null, asset, user, Long.MIN_VALUE, message, null);
	}


	public Message[] retireAsset(IUser user, IAsset asset) throws AssetNotFoundException ,AssetLockedException{
		return ReviewManager.getInstance().retireAsset(user,asset);
	}

	public Message[] archiveAsset(IUser user, IAsset asset) throws AssetNotFoundException ,AssetLockedException{
		return ReviewManager.getInstance().archiveAsset(user,asset);
	}

	/**
	 * The delete permission is checked before anything else. Assets with a lifecycle go through a
	 * lifecycle delete event; all others go through the review delete.
	 */
	public Message[] deleteAsset(IUser user, IAsset asset) throws AssetNotFoundException ,AssetBusyException{
		// Check delete permission on the asset
		assertDelete(user, asset);
		
		Message[] deleteMessages;
		try {
			com.ibm.ram.internal.jaxb.User userPojo = RestUtils.getUser(user, RestUtils.getServerBaseURL());
			Asset assetPojo = RestUtils.getAsset(asset, userPojo, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
			if (assetPojo.getLifecycle() != null) {
				AssetLifecycleManager alm = new AssetLifecycleManager();
				deleteMessages = alm.triggerDeleteEvent(assetPojo, userPojo);
			}
			else {
				deleteMessages = ReviewManager.getInstance().deleteAsset(user,asset);
			}
		} catch (RuntimeException e) {
			// On a runtime error an admin gets a delete without policy checks. An exception is
			// still thrown afterwards, so callers see a failure even when that delete succeeds.
			// Non-admins get the original exception.
			if (user.isEntitled(asset.getCommunityId(), Entitlement.ADMIN_LITERAL) == true) {
				// Admin can attempt delete anyways if there is an error
				try {
					deleteWOPolicyValidation(user,asset);
				} catch (RuntimeException e2){
					logger.error(new StringBuilder("Error deleting asset ").append(asset.getName()).append("[").append(asset.getVersion()).append("]").toString(), e);  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
					throw e2;
				}
				throw new RAMmessageException(MessageFormat.format(CoreMessages.getString("error_in_delete"), asset.getName(), asset.getVersion(), e.getMessage()));   //$NON-NLS-1$
			}
			throw e;
		}
		// Only when the process returns no messages is the asset removed here.
		if (deleteMessages == null || deleteMessages.length == 0){
			deleteWOPolicyValidation(user,asset);
		}
		return deleteMessages;
	}

	/**
	 * The order matters: the active review is ended and the lifecycle removed before the asset row
	 * is deleted.
	 */
	public void deleteWOPolicyValidation(IUser user, IAsset asset) throws AssetNotFoundException, AssetBusyException {

		assertDelete(user, asset);

		ReviewManager reviewManager = ReviewManager.getInstance();
		AssetReviews reviews = getAssetReviews(user,asset);
		IReviewProcess rp = reviewManager.getReviewProcess(reviews ,user);
		if (rp != null) {
			com.ibm.ram.repository.review.Utilities.endReview(asset, rp, reviews.getCurrentReviewInstanceID());
		}
		
		AssetLifecycleManager alm = new AssetLifecycleManager();
		com.ibm.ram.internal.jaxb.User userPojo = RestUtils.getUser(user, RestUtils.getServerBaseURL());
		Asset assetPojo = RestUtils.getAsset(asset, userPojo, AssetPropOptions.MINIMUM.setLifecycle(true), RestUtils.getServerBaseURL());
		if (assetPojo.getLifecycle() != null)
			alm.deleteAssetLifecycle(assetPojo, userPojo);

		// The main asset's identity is read before the delete so it is still available afterwards.
		AssetIdentification mainAsset = asset.isSubmissionAsset() ? asset.getMainAssetIdentification() : null;
		IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		Asset_sdo toDelete = ((IInternalAsset)asset).getAssetSDO();
		repositoryAccess.deleteAsset(toDelete,((IInternalUser)user).getDBUser());
		if (mainAsset != null)
		{
			reviewManager.restrictionsToPublished((Asset_sdo) repositoryAccess.getAsset(mainAsset).getAssets().get(0));
		}
	}

	public IAsset changeAssetOwner(IUser user, IAsset asset, IUserInformation[] newOwners) throws AssetNotFoundException ,AssetLockedException{
		assertChangePermissions(user, asset);
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		// A null result means nothing changed, and the same asset is returned. Otherwise the old
		// object is reset and a new RAMAsset is built from the result.
		Asset_sdo assetsdo = repositoryAccess.changeAssetOwner(((IInternalAsset)asset).getDbId(),user, newOwners);
		if (assetsdo != null) {
			asset.resetAsset();
			return new RAMAsset(assetsdo);
		} else {
			return asset;
		}
	}

	public boolean changeAssetLock(IUser user, IAsset asset, StoredMessage message, boolean locked) throws DeadlockException, AssetNotFoundException ,AssetLockedException{

		assertLock(user, asset);
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		
		// The cached asset state is reset only when the repository reports that the lock changed.
		if (repositoryAccess.changeAssetLock(((IInternalAssetInformation)asset).getDbId(), locked, user, message) == true) {
			asset.resetAsset();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Change the permissions on the asset
	 * @param user the user requesting the permission change
	 * @param asset the asset for which the permission is to be changed
	 * @param changeUsers an array of users for which the permission is to be changed
	 * @param changeKinds the kind of permission(s) to add to the user
	 * @return an IAsset containing the new permissions, or the given asset if no change
	 */
	public  IAsset changeAssetPermission(IUser user, IAsset asset, IUserInformation[] changeUsers, AssetRelationshipKind[] changeKinds) throws AssetNotFoundException {
		assertChangePermissions(user, asset);
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		Asset_sdo assetsdo = repositoryAccess.changeAssetPermissions(((IInternalAsset)asset).getDbId(),user, changeUsers, changeKinds, null, null);
		if (assetsdo != null) {
			asset.resetAsset();
			return new RAMAsset(assetsdo);
		} else {
			return asset;
		}
	}

	/**
	 * Change the permissions on the asset
	 * @param user the user requesting the permission change
	 * @param asset the asset for which the permission is to be changed
	 * @param changeUserGroups an array of user groups for which the permission is to be changed
	 * @param changeKinds the kind of permission(s) to add to the user group
	 * @return an IAsset containing the new permissions, or the given asset if no change
	 */
	public  IAsset changeAssetPermission(IUser user, IAsset asset, IUserGroupInformation[] changeUserGroups, AssetRelationshipKind[] changeKinds) throws AssetNotFoundException {
		assertChangePermissions(user, asset);
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		Asset_sdo assetsdo = repositoryAccess.changeAssetPermissions(((IInternalAsset)asset).getDbId(),user, null, null, changeUserGroups, changeKinds);
		if (assetsdo != null) {
			asset.resetAsset();
			return new RAMAsset(assetsdo);
		} else {
			return asset;
		}
	}



	public AbstractSearchAsset[] getAssetVersions(IAsset asset, IUser  user) {
		AbstractSearchAsset[] assetVersions = null;
		if (asset != null) {
			// A null asset gives null, not an empty array.
			return getAssetVersions(asset.getId(), user);
		}//endif we have an asset
		return assetVersions;
	}

	public AbstractSearchAsset[] getAssetVersions(String guid, IUser  user) {
		AbstractSearchAsset[] assetVersions = null;
		if (guid != null) {
			//find all asset versions

			try {
				// assetfield:"1000"
				StringBuilder guidBuilder = new StringBuilder();
				// Quoting the escaped guid makes it one exact term for the _guid_ field.
				guidBuilder.append("\""); //$NON-NLS-1$
				guidBuilder.append(SearchUtil.escapeLuceneCharacters(guid));
				guidBuilder.append("\""); //$NON-NLS-1$
				QueryBuilder qb = new QueryBuilder(user);
				qb.setSortDecending();
				qb.setSearchShadowAssets(true);
				qb.addQuery(new BasicQuery(QueryUtilities.createLuceneFieldQuery("_guid_", guidBuilder.toString()))); //$NON-NLS-1$
				SearchResults results = searchAssets(qb);
				// Versions come back in descending order per AssetVersionComparator. An invalid
				// query gives an empty array.
				assetVersions = results.getAssets(new AssetVersionComparator(true));
			} catch (InvalidQueryException e) {
				assetVersions = new AbstractSearchAsset[0];
			}
		}//endif we have a guid
		return assetVersions;
	}



	/**
	 * Get the collections that this asset is part of
	 */
	public Collection<LibraryAsset> getLibrary(IAssetInformation assetInfo){
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		Collection<LibraryAsset> libAssets = repositoryAccess.getLibraryAsset(LibraryEntryType.asset, ((IInternalAssetInformation)assetInfo).getDbId());
		return libAssets;
	}

	/**
	 * Post a life cycle action event.
	 * @return the event result, or null if the action is not available for the asset
	 */
	public EventResult assetAction(IAsset iasset, IUser user, String saction) throws LifecycleCollisionException, JazzClientException, NotFoundException, AssetNotFoundException {
		return assetAction(iasset, user, saction, null);
	}

	/**
	 * Post a life cycle action event with the comment given with it, which the history of the
	 * state the action is taken in keeps; null for none.
	 * @return the event result, or null if the action is not available for the asset
	 */
	public EventResult assetAction(IAsset iasset, IUser user, String saction, String comment) throws LifecycleCollisionException, JazzClientException, NotFoundException, AssetNotFoundException {
		
		try {
			// Statistics run only when the static flag is set. Their exceptions are ignored so
			// they never affect the action.
			if (JAZZ_PERFORMANCE_STATISICS && JazzClient.getInstance().isActive())
				JazzClient.getInstance().collectStatistics(new StringBuilder("Asset action ").append(saction).toString()); //$NON-NLS-1$
		} catch (JazzClientException e1) {
			// Don't care if exception occurs
		}
		try {
			com.ibm.ram.internal.jaxb.User pojoUser = RestUtils.getUser(user, RestUtils.getServerBaseURL());
			com.ibm.ram.internal.jaxb.Asset asset = RestUtils.getAsset(iasset, pojoUser, AssetPropOptions.FULL, RestUtils.getServerBaseURL());
			AssetLifecycleManager alm = new AssetLifecycleManager(asset, iasset);
			com.ibm.ram.internal.jaxb.Action[] availableActions = alm.getAvailableActions(asset, pojoUser);
			// Only actions currently available for the asset can be triggered. Null is returned
			// when none has the given identifier.
			for (com.ibm.ram.internal.jaxb.Action action: availableActions) {
				String identifier = action.getIdentifier();
				if (identifier.equals(saction)) {
					com.ibm.ram.internal.jaxb.Link<com.ibm.ram.internal.jaxb.Action> actionRef = com.ibm.ram.internal.jaxb.util.JAXBLinksUtil.getLink(action);
					asset.setAction(actionRef);
					if (comment != null) {
						com.ibm.ram.internal.jaxb.Comment post = new com.ibm.ram.internal.jaxb.Comment();
						post.setBody(comment);
						alm.comment(asset, pojoUser, post);
					}
					return alm.triggerActionEvent(asset, pojoUser);
				}
			}
			return null;
		} finally {
			try {
				if (JAZZ_PERFORMANCE_STATISICS && JazzClient.getInstance().isActive())
					JazzClient.getInstance().dumpStatistics();
			} catch (JazzClientException e) {
				// Don't care if exception occurs
			}
		}
	}

	/**
	 * If this asset is pending, a draft submission is created from it and its state is processed.
	 * Otherwise the review decides whether the asset is saved as a draft; if it does not,
	 * the input asset is returned.
	 * @param asset the asset to be saved as a draft
	 * @param user the user requesting the change
	 * @throws CollisionDetectedException 
	 * @throws AssetAlreadyExistsException 
	 * @throws AssetLockedException 
	 * @throws DeadlockException 
	 */
	public IAsset revertToDraft(IAsset asset, IUser user)
	throws DeadlockException, AssetAlreadyExistsException, AssetNotFoundException, CollisionDetectedException, AssetLockedException {
		assertUpdate(user, asset);
		// For states 5 and 7 a submission asset is created from the manifest, and asset is
		// reassigned so state processing applies to the new submission, not the original.
		if (asset.getStateId() == Utilities.ASSET_STATE_APPROVED || asset.getStateId() == Utilities.ASSET_STATE_ASIS){
			AccessContext context = new AccessContext(user);
			ManifestBuilder bldr = asset.getManifestBuilder(0);
			asset = new RAMAsset(getRepositoryAccess().createSubmissionAsset(((IInternalAsset)asset).getDbId(),bldr ,false, null, context));
			return processAssetState(user, asset, 273);
		} else { //review could have changed
			if (ReviewManager.reviewSaveAsDraft(user,asset)) {
				return ReviewManager.getInstance().processStateChange(asset, user);
			} else{
				return asset;
			}
		}
	}

	public BusyUpdating getAssetBusyStatus(IAsset asset) {
		IRepositoryAccess am = getRepositoryAccess();		
		return am.getBusyUpdatingStatus(((IInternalAsset)asset).getDbId());
	}

	public static boolean isSubmissionAsset(int assetDbId){
		// Negative database ids mark submission assets; zero and positive ids do not.
		if (assetDbId <0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * This method will return the facet data that represents the data for an asset
	 * @return the facet configuration for an asset
	 */
	public FacetData getFacetData() {
		// The searcher is created on first use.
		if (assetSearcher == null) {
			refreshAssetSearcher();
		}
		return assetSearcher.getFacetData();
	}

	public List<String> getAllAssetVersions(IAsset asset) {
        // Versions are looked up as the ram.repositoryprocess user, not the caller.
        AbstractSearchAsset[] versions = 
                getInstance().getAssetVersions(asset, com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
        ArrayList<String> assetVersions = new ArrayList<String>(versions.length);
        for (AbstractSearchAsset a : versions) {
            assetVersions.add(a.getVersion());
        }
        return assetVersions;
	}

	/*
	 * need to compare the before and after related assets and set up the proper relationships that should be the same
	 */
	private void compareRelatedAssets(Collection<RelatedAsset> beforeRelated,
			ManifestBuilder bldr, Asset_sdo forAsset, IUserInformation submitter, boolean pending) {
		// Reconciles the old related assets with the builder's new list. Only the low 16 bits of
		// the row version are compared, so a row version of 0x10002 counts as 2 and returns here
		// with the builder left untouched.
		if ((forAsset != null) && (forAsset.getRowVersion() & 0xffff) < 3 ) {
			return; //before was in previous version
		}

		// When the builder reports its relations as deleted, no before/after matching is done.
		if (bldr.isAndRelationsDeleted() == true){
			return;
		}
		
		if (bldr.isAndRelationsDeleted())
		{
			return;
		}

		// A null asset gives 0, and every related entry with an id is then treated as newly added.
		int assetId = (forAsset != null) ? forAsset.getId() : 0; 

		List<RelatedAsset> afterRelated = bldr.getRelatedAssets();
		// Old entries are indexed two ways: by a key that includes the relationship id, and by one
		// without it. Entries still left in befores at the end had no match and are deleted or
		// marked deleted.
		Map<RelatedIdKey, RelatedAsset> beforeRelationsWId = new HashMap<RelatedIdKey, RelatedAsset>(beforeRelated.size());
		Map<RelatedInfoKey, RelatedAsset> beforeRelationsWOId = new HashMap<RelatedInfoKey, RelatedAsset>(beforeRelated.size());
		Map<RelatedAsset,RelationshipInfo> befores = new HashMap<RelatedAsset, RelationshipInfo>(beforeRelated.size());
		for (RelatedAsset before: beforeRelated){
			RelationshipInfo info = RelationshipRangeUtility.getInfo(before);
			// Entries without an id are never indexed, so they can neither be matched nor removed
			// here; reverse-range entries are matched by a relationship sent without its
			// information, but never removed.
			if ((info != null) && (info.getId() != 0)) {
				beforeRelationsWOId.put(new RelatedInfoKey(before, info), before);
				if (info.isReverseRange() == false) {
					beforeRelationsWId.put(new RelatedIdKey(before, info), before);
					befores.put(before,info);
				}
			}
		}
		AssetRelationshipManager.AssetRelationTypesLookup relLookup = AssetRelationshipManager.getInstance().getLookupTables(); 
		// The submitter is only cast and read when not pending, because only non-pending calls add
		// relations to the builder.
		int submitterId = 0;
		if (pending == false) {
			submitterId = ((IInternalUserInformation)submitter).getDBUserId();			
		}

		// Tracks range relationships already claimed, so the same range is neither added twice nor
		// deleted after it has been kept.
		Set<RelatedRangeInfoKey> ranges = new HashSet<RelatedRangeInfoKey>();
		Iterator<RelatedAsset> afterItr = afterRelated.iterator();
		while (afterItr.hasNext()) {
			RelatedAsset relAsset = afterItr.next();
			//remove any that are partially created
			if (UtilitiesCommon.isEmptyString(relAsset.getRelationshipType()) || 
					UtilitiesCommon.isEmptyString(relAsset.getAssetId())||
					UtilitiesCommon.isEmptyString(relAsset.getAssetVersion())) { 
				if (logger.isDebugEnabled()){
					logger.debug(new StringBuilder("Invalid relationship to add: ").append(relAsset).toString());  //$NON-NLS-1$
				}
				// Removing through the iterator drops the entry from afterRelated without a
				// ConcurrentModificationException.
				afterItr.remove(); //ignore
				continue;
			}

			RelationshipInfo info = RelationshipRangeUtility.getInfo(relAsset); 
			if (info != null){
				if (info.getId() > 0){
					// There is no existing asset to own the id, so the id is dropped and the entry
					// takes the add path.
					if (assetId == 0) { //added
						//add to export but best not to add to their own assets manifest
						info = RelationshipInfo.getInfoWithoutId(info);
					} else {
						// Match on the full id key first, then fall back to the key without the
						// id.
						RelatedAsset before = beforeRelationsWId.get(new RelatedIdKey(relAsset, info));
						if (before == null) {
							before = beforeRelationsWOId.get(new RelatedInfoKey(relAsset, info));
						}
						boolean accept = true;
						// Submission assets have negative ids (see isSubmissionAsset), hence
						// Math.abs. When nothing matches and the repository does not confirm this
						// id for the asset, the id is dropped and the entry is handled as an add.
						if ((before == null) && (((RAMSchemaAccess)getRepositoryAccess()).isValidAssetRelation(info.getId(), Math.abs(assetId), info.isSource() == false) == false)) { //feasibly that this is added
							//can't find remove info id
							accept = false;
							info = RelationshipInfo.getInfoWithoutId(info);
						}
						if (accept){
							// before can be null here when the repository confirmed the id;
							// removing a null key from the HashMap has no effect.
							befores.remove(before);
							// A kept range relationship not in state 102 claims its range key, so
							// a later entry or old relation with the same range is skipped.
							if ((info.getRange() != null) && (info.getStateId() != Utilities.STATE_DELETED_ID)) {
								//need to verify that it has a relationship set
								ranges.add(new RelatedRangeInfoKey(relAsset, info));
							}
							continue;
						}
					}
				}
				// An entry for the source end that was not matched above cannot be added.
				if (info.isSource() == true){
					if (logger.isDebugEnabled()){
						logger.debug(new StringBuilder("Invalid relationship to add. Add of isSource end not allowed.: ").append(relAsset).toString());  //$NON-NLS-1$
					}
					afterItr.remove();
					continue;
				}
			}

			// Matching on everything but the id keeps the existing relationship. The old
			// description is copied across, the same field the pending branch below writes the
			// encoded info into.
			RelatedInfoKey rkey = new RelatedInfoKey(relAsset, info);
			RelatedAsset before = beforeRelationsWOId.get(rkey);
			if (before != null) {
				befores.remove(before);
				//copy description
				if (relAsset.getDescription() ==  null){
					relAsset.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
				}
				relAsset.getDescription().setValue(before.getDescription().getValue());
				continue;
			}

			if (info != null) {
				if (info.isSource()== true){
					if (logger.isDebugEnabled()){
						logger.debug(new StringBuilder("Invalid relationship to add. Add of source not allowed.: ").append(relAsset).toString());  //$NON-NLS-1$
					}
					afterItr.remove();
					continue;
				}
			}
			// Relationship types unknown to the lookup tables are dropped from the list.
			if (relLookup.getFromName(relAsset.getRelationshipType())  == null) {
				if (logger.isDebugEnabled()){
					logger.debug(new StringBuilder("Relationship type is not a valid one: ").append(relAsset).toString());  //$NON-NLS-1$
				}
				afterItr.remove();
				continue;
			}

			// Pending calls only keep the entry in the list; only non-pending calls record a
			// relation in the builder.
			if (pending == false) {
				RelationSource rel = new RelationSource();
				rel.setTargetTypeId(relAsset.getRelationshipType());
				rel.setTargetExternalId(relAsset.getAssetId());
				rel.setCreatedByDbid(submitterId);
				if ((info != null) && (info.getRange() != null))
				{
					// A false return means this range was already claimed, so no second relation
					// is added.
					if (ranges.add(new RelatedRangeInfoKey(relAsset, info)) == false)
					{
						continue;
					}
					RelationshipRange range = info.getRange();
					com.ibm.ram.internal.common.util.RelationshipRangeUtility.RangeInfo ri = range.getRangeInfo();
					// For ranges the target version is the range's string form rather than a
					// single version.
					rel.setTargetVersion(ri.toString());
					rel.setRangeHighest(range.isHighestVersionRangeRelationship());
				}else{
					rel.setTargetVersion(relAsset.getAssetVersion());
				}

				bldr.addRelation(rel);
			}
		}

		// Old relations that no after entry matched. Pending calls append marked copies; otherwise
		// the relations are deleted by id.
		if (befores.isEmpty() == false) {
			if (pending == true) {
				for (Map.Entry<RelatedAsset,RelationshipInfo> raEntry: befores.entrySet())
				{
					// The copy keeps the original old entry unchanged while the appended one
					// carries the new state.
					RelatedAsset copy = EcoreUtil.copy(raEntry.getKey());
					RelationshipInfo info = raEntry.getValue();
					// 102 marks the relationship as deleted
					info = new RelationshipInfo(info.getId(), Utilities.STATE_DELETED_ID, info.getToAssetId(), info.getRange(), info.isSource(), info.isReverseRange());
					copy.getDescription().setValue(RelationshipRangeUtility.convertToString(info));
					afterRelated.add(copy);
				}
			} else {
				for (Map.Entry<RelatedAsset,RelationshipInfo> raEntry: befores.entrySet())
				{
					RelatedAsset ra = raEntry.getKey();
					RelationshipInfo info = raEntry.getValue();
					// A relation without a range is always deleted. A range relation is deleted
					// only if no kept or added entry already claimed its range key.
					if (info.getRange() == null) {
						bldr.deleteRelation(info.getId());
						continue;
					}
					if (ranges.add(new RelatedRangeInfoKey(ra, info))) {
						bldr.deleteRelation(info.getId());
					}
				}
			}
		}
	}
}
