package com.ibm.ram.repository.assets;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.fsearch.search.Intersector;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.configuration.ConfigurationManager;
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

public class AssetManager {

	/**
	 * Orders asset information by version string using compareVersions. The order is ascending
	 * unless the comparator was built with descending set to true.
	 */
	public static class AssetVersionComparator implements Comparator<IAssetInformation>{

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
		ASIS_STATE.setId(7);		
		ASIS_STATE.setWorkflowId(Utilities.STATE_ASIS_LEGACY_ID);
		APPROVED_STATE.setId(5);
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
}
