/*
 * Serves repository metrics in two ways: it queries a metrics search index through a FacetedSearch
 * of index type METRIC, and it replays raw search records from repository storage. Nearly every
 * index query goes through searchMetrics. That method refreshes the searcher, then AND-combines a
 * docType term with an optional role-based entitlement query. It applies a default sort and a cap
 * of 1000 results, and callers wrap the resulting DocListResult in MetricResults,
 * MetricsTypeResults, MetricsCommunityResults or UserStatistics. The single shared instance holds
 * mutable state: the searcher and its ValidObjects, two role-keyed LRU caches for home-page
 * top-ten lists, the previous popularity ranking, per-timeframe search metric lists with refresh
 * times, and three facet lists. Asset counts per user or community go through AssetManager
 * instead.
 */
package com.ibm.ram.repository.metrics;

import com.ibm.fsearch.Doc;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.search.DocListResult;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetCountResult;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.search.FacetedSearch;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.fsearch.search.Intersector;
import com.ibm.fsearch.search.QueryList;
import com.ibm.fsearch.search.SearchDoc;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.fsearch.metrics.SearchConfigImpl;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.search.cache.LRUCache;
import com.ibm.ram.repository.search.cache.SortCache;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RepositoryRoleInfo;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.AlreadyClosedException;

/**
 * One instance exists per class loader, obtained through getInstance, so every field below is
 * shared by all callers and threads.
 */
public class RepositoryMetricsManager
{
	private static final Logger logger = Logger.getLogger(RepositoryMetricsManager.class);

	public static enum QueryType
	{
		FULL, COUNTS
	};

	/**
	 * Facet names that generateRepositoryContentMetrics matches against facet count results. They
	 * are also used as the facet name when building FacetSelection filters for a community or a
	 * type.
	 */
	public static final String GROUP_FACET = "fGroup";
	public static final String TYPE_FACET = "fType";
	public static final String STATE_FACET = "fState";

	// search result sorting
	public static final String SORT_DIRECTION_ASC = "asc";
	public static final String SORT_DIRECTION_DESC = "desc";
	// metric sort categories
	public static final String SORT_NAME = "name";
	/**
	 * Sort names are mapped to Lucene sort fields through SearchUtil.getSortableField in
	 * searchMetrics. Many of them double as field names read directly from index documents, for
	 * example in getDownloadCount and getDownloadMetricsBy.
	 */
	public static final String SORT_UPDATE = "lastModifiedSort";

	public static final String SORT_DOWNLOADS_WEEK = "downloadsWeek";
	public static final String SORT_DOWNLOADS_MONTH = "downloadsMonth";
	public static final String SORT_DOWNLOADS_QUARTER = "downloadsQuarter";
	public static final String SORT_DOWNLOADS_YEAR = "downloadsYear";
	public static final String SORT_DOWNLOADS_TOTAL = "downloadsTotal";

	public static final String SORT_ARTIFACT_BROWSE_WEEK = "artifactBrowseWeek";
	public static final String SORT_ARTIFACT_BROWSE_MONTH = "artifactBrowseMonth";
	public static final String SORT_ARTIFACT_BROWSE_QUARTER = "artifactBrowseQuarter";
	public static final String SORT_ARTIFACT_BROWSE_YEAR = "artifactBrowseYear";
	public static final String SORT_ARTIFACT_BROWSE_TOTAL = "artifactBrowseTotal";

	public static final String SORT_SUBSCRIPTIONS_WEEK = "subscriptionsWeek";
	public static final String SORT_SUBSCRIPTIONS_MONTH = "subscriptionsMonth";
	public static final String SORT_SUBSCRIPTIONS_QUARTER = "subscriptionsQuarter";
	public static final String SORT_SUBSCRIPTIONS_YEAR = "subscriptionsYear";
	public static final String SORT_SUBSCRIPTIONS_TOTAL = "subscriptionsTotal";

	public static final String SORT_LICENSES_WEEK = "licensesWeek";
	public static final String SORT_LICENSES_MONTH = "licensesMonth";
	public static final String SORT_LICENSES_QUARTER = "licensesQuarter";
	public static final String SORT_LICENSES_YEAR = "licensesYear";

	public static final String SORT_POPULARITY_WEEK = "popularityWeek";
	public static final String SORT_POPULARITY_MONTH = "popularityMonth";
	public static final String SORT_POPULARITY_QUARTER = "popularityQuarter";
	public static final String SORT_POPULARITY_YEAR = "popularityYear";
	public static final String SORT_POPULARITY_TOTAL = "popularityTotal";

	public static final String SORT_ASSET_BROWSE_WEEK = "browseWeek";
	public static final String SORT_ASSET_BROWSE_MONTH = "browseMonth";
	public static final String SORT_ASSET_BROWSE_QUARTER = "browseQuarter";
	public static final String SORT_ASSET_BROWSE_YEAR = "browseYear";
	public static final String SORT_ASSET_BROWSE_TOTAL = "browseTotal";

	public static final String SORT_ASSET_USAGE_WEEK = "usageWeek";
	public static final String SORT_ASSET_USAGE_MONTH = "usageMonth";
	public static final String SORT_ASSET_USAGE_QUARTER = "usageQuarter";
	public static final String SORT_ASSET_USAGE_YEAR = "usageYear";
	public static final String SORT_ASSET_USAGE_TOTAL = "usageTotal";

	/**
	 * When a caller passes a null sort, searchMetrics uses this one, and a null direction then
	 * becomes descending. With any other sort, a null direction becomes ascending.
	 */
	public static final String DEFAULT_SORT = SORT_DOWNLOADS_TOTAL;

	/**
	 * Field prefixes that processTextQueries rewrites inside text queries before they reach the
	 * searcher.
	 */
	private static final String QUERY_NAME = "name";
	private static final String QUERY_VERSION = "version";
	private static final String QUERY_GUID = "guid";

	// time ranges
	@Deprecated
	public static final String LAST_WEEK = "week";
	/**
	 * Like LAST_WEEK above, these range strings are the timeframe keys accepted by
	 * getApproxRepositorySearchMetrics, getFromDate and the count getters. They are also the
	 * labels passed to setDataRage on results.
	 */
	@Deprecated
	public static final String LAST_MONTH = "month";
	@Deprecated
	public static final String LAST_QUARTER = "quarter";
	@Deprecated
	public static final String LAST_YEAR = "year";
	@Deprecated
	public static final String TOTAL = "total";
	
	/**
	 * searchMetrics replaces any negative maxResults, or one above this cap, with the cap. The
	 * many callers passing -1 therefore get at most 1000 documents.
	 */
	private static final int MAX_NUMBER_OF_RESULTS = 1000;
	/**
	 * These three fields are overwritten together by every generateRepositoryContentMetrics call.
	 * The synchronized getters keep a regeneration and the read of its result within one lock.
	 */
	private List<FacetItem> groupFacetList;
	private List<FacetItem> typeFacetList;
	private List<FacetItem> stateFacetList;
	/**
	 * Created lazily under the instance lock in getValidObjects and then reused for the life of
	 * the singleton.
	 */
	private ValidObjects validObjects;
	/**
	 * Stays null until the first refreshSearcher call creates it. Later refreshes only swap its
	 * reference data, so searchMetrics must refresh before searching.
	 */
	private FacetedSearch searcher;
	
	/**
	 * Keyed by the list form of the calling user's role array, so users whose role lists compare
	 * equal share one cached top-ten result. The capacity comes from the configuration property
	 * com.ibm.ram.search.cache.size.
	 */
	private LRUCache<List<RepositoryRoleInfo>, MetricResults> downloadsLastWeekCache = LRUCache.createLRUCache(((Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.search.cache.size")).intValue(), 600000L);
	private LRUCache<List<RepositoryRoleInfo>, MetricResults> popularAssetsLastWeekCache = LRUCache.createLRUCache(((Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.search.cache.size")).intValue(), 600000L);
	/**
	 * Asset order from the most recently computed popular top ten, whatever role key it was
	 * computed for. The next computation compares against it to set each asset's rank change.
	 */
	private List<MetricResults.AssetInformation> popularAssetsLastWeekCacheData = new ArrayList<MetricResults.AssetInformation>();
	
	/**
	 * Search metric lists keyed by timeframe string. Access to both this map and refreshTimes is
	 * guarded by synchronizing on this map.
	 */
	private Map<String, List<RepositorySearchMetrics>> cachedSearchMetrics = new HashMap<String, List<RepositorySearchMetrics>>(4);
	private Map<String, Long> refreshTimes = new HashMap<String, Long>(4);
	
	/**
	 * Thrown by refreshSearcher when refreshing the index reference data fails with an
	 * IOException. Its constructor logs the message at warn level when it is created, so each
	 * throw also produces a log line.
	 */
	public static class IndexerBusy extends RAMRuntimeException
	{
		private static final long serialVersionUID = 1l;

		IndexerBusy()
		{
			super("IOException during splash page search.  If this is a new installation or the local folder has been changed it may be several minutes before the index is created.", true);
			logger.warn(this.getLocalizedMessage());
		}
	}

	public static enum SortDirection {ASC, DESC};
	/**
	 * getMetrics and getMetricsTest map this range to a result label. getAverageUsageByType uses
	 * it to choose which usage field to read.
	 */
	public static enum SortRange {WEEK, MONTH, QUARTER, YEAR, TOTAL};
	public static enum SortCategory {NAME, UPDATE, DOWNLOADS, ARTIFACT_BROWSE, SUBSCRIPTIONS, LICENSES, POPULARITY, ASSET_BROWSE, ASSET_USAGE};
	
	/**
	 * Holder class idiom. The instance is built when this nested class is first initialized, which
	 * happens on the first getInstance call, and JVM class initialization guarantees that only one
	 * instance is built.
	 */
	private static class RepositoryMetricsManagerInstance 
	{
		private static final  RepositoryMetricsManager _instance = new  RepositoryMetricsManager();
	}
	
	public static RepositoryMetricsManager getInstance()
	{
		return RepositoryMetricsManagerInstance._instance;
	}

	private RepositoryMetricsManager()
	{
	}
	
	/**
	 * Accumulated figures for one distinct search string: the number of searches, a running mean
	 * of their result counts, and per-asset view and download counters.
	 */
	public static class RepositorySearchMetrics { 
		/**
		 * Maps an asset id to an int array of length ARRAY_SIZE, indexed by VIEW_COUNT_INDEX and
		 * DOWNLOAD_COUNT_INDEX.
		 */
		private Map<Integer, int[]> assetSearch;
		private int searchCount;
		private double averageResults;
		private String terms;
		private String[] facets;
		
		public static final int VIEW_COUNT_INDEX = 0;
		public static final int DOWNLOAD_COUNT_INDEX = 1; 
		public static final int ARRAY_SIZE = 2;
		
		protected RepositorySearchMetrics(String terms,String[] facets)
		{
			this.terms = terms;
			this.facets = facets;
			searchCount = 0;
			averageResults = 0.0;
			assetSearch = new HashMap<Integer, int[]>();
		}
		
		/**
		 * Keeps an incremental mean without storing the samples. Java evaluates the left operand
		 * first, so the old count multiplies the old mean before the pre-increment in the divisor.
		 * Example: a mean of 4.0 over 2 searches plus a new count of 10 gives (8 + 10) / 3 = 6.0,
		 * with searchCount now 3. A negative count changes neither the mean nor searchCount.
		 */
		protected void recalculate(long numResults)
		{			
			// only allow 0+ results to be counted
			if(numResults >= 0){
				averageResults = (averageResults*searchCount+numResults)/++searchCount;
			}
		}
		
		/**
		 * Returns the counter value before the increment because of the post-increment. The array
		 * for an asset is created and stored on its first hit. An index at or beyond ARRAY_SIZE
		 * returns 0 and changes nothing.
		 */
		private int incrementCountForAsset(int assetId,int index)
		{
			if(index >= ARRAY_SIZE) {
				return 0;
			}
			int[] count;
			if((count = assetSearch.get(assetId)) == null)
			{
				count = new int[ARRAY_SIZE];
				assetSearch.put(assetId, count);
			}
			return count[index]++;
		}
		
		protected int incrementDownloadCountForAsset(int assetId)
		{
			return incrementCountForAsset(assetId,DOWNLOAD_COUNT_INDEX);
		}
		
		protected int incrementSearchViewCountForAsset(int assetId)
		{
			return incrementCountForAsset(assetId,VIEW_COUNT_INDEX);
		}
		
		public void setSearchTerms(String newTerm)
		{
			terms = newTerm;
		}
		
		public String getSearchTerms()
		{
			return terms;
		}
		
		public String[] getFacets()
		{
			return facets;
		}
		
		public int getSearchCount()
		{
			return searchCount;
		}
		
		public double getAverageResults()
		{
			return averageResults;
		}
		
		public int getSearchViewCount()
		{
			return getCountForIndex(VIEW_COUNT_INDEX);
		}
		
		public int getDownloadCount()
		{
			return getCountForIndex(DOWNLOAD_COUNT_INDEX);
		}
		
		/**
		 * Sums one counter slot across every tracked asset. With no assets tracked, the result is
		 * 0.
		 */
		private int getCountForIndex(int index)
		{
			int count = 0;
			for(int[] varray:assetSearch.values()) {
				count += varray[index];
			}
			return count;
		}
		
		public int getSearchViewCountForAsset(int assetId)
		{
			return getCountForAsset(assetId,VIEW_COUNT_INDEX);
		}
		
		public int getDownloadCountForAsset(int assetId)
		{
			return getCountForAsset(assetId,DOWNLOAD_COUNT_INDEX);
		}
		
		/**
		 * For an asset with no entry, this reads from a fresh zeroed array that is not stored, so
		 * lookups never add entries to the map.
		 */
		private int getCountForAsset(int assetId, int index)
		{
			if(index >= ARRAY_SIZE) {
				return 0;
			}
			int[] count;
			if((count = assetSearch.get(assetId)) == null)
			{
				count = new int[ARRAY_SIZE];
			}
			return count[index];
		}
	}
	
	/**
	 * Aggregates raw metric records of the two listed types between from and to into one
	 * RepositorySearchMetrics per distinct search string. A null bound is passed on as a null
	 * timestamp. The list is returned with the most frequent searches first.
	 */
	private List<RepositorySearchMetrics> generateSearchMetrics(Date from, Date to) 
	{
		Map<String, RepositorySearchMetrics> searches = new HashMap<String, RepositorySearchMetrics>();
		// metric types: 530 = search performed, 560 = asset viewed from a search
		int[] array = {530, 560};
		
		//get all the metrics from the common database
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		
		Timestamp fromTs = (from == null) ? null : new Timestamp(from.getTime());
		Timestamp toTs = (to == null) ? null : new Timestamp(to.getTime());
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(
				fromTs, toTs, true, true, array);
		
		// The iterator holds a storage cursor, so the finally block closes it even when parsing a
		// search string throws.
		try {
			IRepositoryAccess.MetricsQueryResult qresult;
			RepositorySearchMetrics rsm;
			while(itr.hasNext()) {
				qresult = itr.next();
				String searchString = qresult.getStringData();
				
				// A string seen before reuses its entry. A new string is parsed, and if the parse
				// yields neither text queries nor facet selections the record is skipped and
				// nothing is stored, so that string is parsed again on each later record.
				if ((rsm = searches.get(searchString)) == null) {
					if ((rsm = processSearchString(searchString)) == null) {
						continue;
					}
				}
				
				// Type 530 records carry a result count in their number data, which feeds the
				// running mean. Type 560 records increment the view counter of the record's asset
				// id. Any other type leaves the entry unchanged but still stores it.
				if (qresult.getMetricType() == 530) {
					rsm.recalculate(qresult.getNumberData());
				} else if (qresult.getMetricType() == 560) {
					rsm.incrementSearchViewCountForAsset(qresult.getAssetID());
				}
				searches.put(searchString, rsm);
			}
		} finally {
			itr.close();
		}
		
		List<RepositorySearchMetrics> l = new ArrayList<RepositorySearchMetrics>(searches.values());
		// The comparator compares o2 with o1, which orders the list by search count from highest
		// to lowest.
		Collections.sort(l, new Comparator<RepositorySearchMetrics>(){
			public int compare(RepositorySearchMetrics o1, RepositorySearchMetrics o2) {
				return new Integer(o2.getSearchCount()).compareTo(o1.getSearchCount());
			}
		});
		return l;
	}
	
	/**
	 * Parses the stored search string using the facet mappings for the current session's locale. A
	 * null return tells generateSearchMetrics to skip the record.
	 */
	private RepositorySearchMetrics processSearchString(String search)
	{
		FacetMappings mappings = AssetManager.getInstance().getFacetMappingsSet().getMappings(
				SessionHandler.getSessionHandler().getLocale().toString());
		
		SearchNode sn = new SearchNode(search, mappings);
		
		if (sn.getTextQueries().isEmpty() && sn.getFacetSelections().isEmpty()) {
			return null;
		} else 
			return new RepositorySearchMetrics(ActivityManager.getSearchTerms(sn),ActivityManager.getSearchFacets(sn));
	}
	
	/**
	 * Computes a fresh list on every call. Use getApproxRepositorySearchMetrics for the hourly
	 * cached variant.
	 */
	public List<RepositorySearchMetrics> getRepositorySearchMetrics(IUser user, Date from, Date to)
	{
		return generateSearchMetrics(from,to);
	}
	
	/**
	 * Only the week, month, quarter and year keys are accepted; TOTAL and any other string return
	 * null. Within the lock, a result is reused while the elapsed time since its refresh is
	 * strictly between 0 and one hour (60 × 60000 ms). A clock that moved backwards therefore
	 * forces a recompute. The refresh time is recorded before the recompute, and other callers
	 * wait on the lock during the storage scan. All callers receive the same cached list instance.
	 */
	public List<RepositorySearchMetrics> getApproxRepositorySearchMetrics(IUser user, String timeframe)
	{
		if( !(timeframe.equals(LAST_WEEK) || timeframe.equals(LAST_QUARTER) || timeframe.equals(LAST_MONTH) || timeframe.equals(LAST_YEAR) )){
			return null;
		}
		//check the timeframe we are looking for, 7 days, one month, 3 months, 1 year
		long refreshRate = 60 * 60000; // 1 Hour
		synchronized (cachedSearchMetrics) {
		if (refreshTimes.containsKey(timeframe) && System.currentTimeMillis() - refreshTimes.get(timeframe) < refreshRate && 
				System.currentTimeMillis() - refreshTimes.get(timeframe) > 0) { 
			return cachedSearchMetrics.get(timeframe);
		} else {
			refreshTimes.put(timeframe, System.currentTimeMillis());
			cachedSearchMetrics.put(timeframe,getRepositorySearchMetrics(user,getFromDate(timeframe),new Date()));
			return cachedSearchMetrics.get(timeframe);
		}
		}
	}
	
	/**
	 * Returns the local midnight at the start of the day one week, one, three or twelve months
	 * back. Any other string, including TOTAL, returns null. Passed as the from bound, null
	 * becomes a null timestamp in generateSearchMetrics.
	 */
	public Date getFromDate(String timeFrame) {
		
		Date fromDate = new Date();
		
		if(timeFrame.equals(LAST_WEEK)){
			fromDate = getDate(Calendar.DAY_OF_YEAR, -7);
		} else if(timeFrame.equals(LAST_MONTH)){
			fromDate = getDate(Calendar.MONTH, -1);
		} else if(timeFrame.equals(LAST_QUARTER)){
			fromDate = getDate(Calendar.MONTH, -3);
		} else if(timeFrame.equals(LAST_YEAR)){
			fromDate = getDate(Calendar.YEAR, -1);
		} else {
			fromDate = null;
		}
		
		return fromDate;
	}
	
	/**
	 * Shifts the current time by the amount, then subtracts the current hour, minute, second and
	 * millisecond to land on midnight in the default time zone. Example: 14:25:10.500 minus 14 h,
	 * 25 min, 10 s and 500 ms gives 00:00:00.000. For month or year shifts, Calendar.add clamps
	 * the day, so one month back from the 31st lands on the last day of the shorter month.
	 */
	private Date getDate(int field, int value){
		Calendar cal = new GregorianCalendar();
		cal.add(field, value);
		cal.add(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY));
		cal.add(Calendar.MINUTE, -cal.get(Calendar.MINUTE));
		cal.add(Calendar.SECOND, -cal.get(Calendar.SECOND));
		cal.add(Calendar.MILLISECOND, -cal.get(Calendar.MILLISECOND));
		return cal.getTime();
	}
	
	/**
	 * Get metric data for the indicated asset
	 * @param asset the asset to load the metric data for
	 * @return an AssetInformationObject for the asset or null if one could not be found
	 */
	public MetricResults.AssetInformation getMetrics(IAsset asset)
	{
		// Builds escaped guid and version text queries, which processTextQueries rewrites before
		// the search. The search asks for at most one asset document, with no user and so no
		// entitlement filtering.
		try {
			List<String> textQueries = new ArrayList<String>();
			
			String query = new StringBuilder("guid:(")
				.append(SearchUtil.escapeLuceneCharacters(asset.getId()))
				.append(")")
				.toString();
			textQueries.add(query);
			
			query = new StringBuilder("version:(")
				.append(SearchUtil.escapeLuceneCharacters(asset.getVersion()))
				.append(")")
				.toString();
			textQueries.add(query);
			
			MetricResults mr = searchAssets(textQueries, Collections.EMPTY_LIST, SORT_DOWNLOADS_TOTAL, SORT_DIRECTION_DESC, 0, 1);
			// Returns null both for no match and for any other count, so an ambiguous id and
			// version pair yields null.
			if(mr.getAssetCount() != 1){
				return null;
			}
			
			return mr.getAssets().get(0);
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}

	/**
	 * Get a sorted list of AssetInformation objects based on the sort request object provided
	 * @param query a populated get metrics query
	 * @return a list of AssetInformation objects or null if an invalid query was provided
	 */
	public MetricResults getMetrics(MetricsQueryAccessor query)
	{
		// A non-null community becomes a single GROUP_FACET selection. No user is passed, so
		// results are not entitlement-filtered, and -1 means up to 1000 assets.
		try {
			List<FacetSelection> facets = Collections.EMPTY_LIST;
			
			if (query.getCommunity() != null) {
				facets = new ArrayList<FacetSelection>();
				facets.add(new FacetSelection(
						GROUP_FACET,
						FacetConverter.convertFacetValue(query.getCommunity())
				));
			}
			MetricResults mr =searchAssets(Collections.EMPTY_LIST, facets, query.getSortType(), query.getSortDirection(), 0, -1);
			
			// The range only labels the result. The ordering comes entirely from getSortType and
			// getSortDirection.
			switch(query.getSortRange())
			{
				case WEEK:
					mr.setDataRage(LAST_WEEK);
					break;
				case MONTH:
					mr.setDataRage(LAST_MONTH);
					break;
				case QUARTER:
					mr.setDataRage(LAST_QUARTER);
					break;
				case YEAR:
					mr.setDataRage(LAST_YEAR);
					break;
				case TOTAL: 
					mr.setDataRage(TOTAL);
					break;
				default:
					mr.setDataRage(null);
					break;
			}
			
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	/**
	 * Get a sorted list of type facets based on the sort request object provided.  Will return null
	 * if no types are found.
	 * @param query a populated get metrics query
	 * @return a sorted list of type facets
	 */
	public MetricsTypeResults getTypeMetrics(MetricsTypeQueryAccessor query) {
		// A type id of -1 means no type filter. Otherwise an extra AND term on typeId narrows the
		// type documents. No matching documents gives null, as does an invalid query, which is
		// logged.
		QueryList additionalQueries = new QueryList();
		if (query.getTypeId() != -1) {
			additionalQueries.getAndQueries().add(
					new TermQuery(new Term("typeId", String.valueOf(query.getTypeId())))
			);
		}
		
		try {
			DocListResult results = searchMetrics(null, null, null, query.getSortType(), query.getSortDirection(), 0, -1, "type", true, additionalQueries);
			if (results.getDocCount() <= 0) {
				return null;
			}
			return new MetricsTypeResults(results);
				
		} catch (InvalidQueryException e) {
			logger.error(e);
		}
		
		return null;
	}
	
	/**
	 * Get a sorted list of community facets based on the sort request object provided.  Will return null
	 * if no communities are found.
	 * @param query a populated get metrics query
	 * @return a sorted list of community facets
	 */
	public MetricsCommunityResults getCommunityMetrics(MetricsCommunityQueryAccessor query) {
		// Mirrors getTypeMetrics for group documents, filtering on groupId unless the id is -1.
		QueryList additionalQueries = new QueryList();
		if (query.getCommunityId() != -1) {
			additionalQueries.getAndQueries().add(
					new TermQuery(new Term("groupId", String.valueOf(query.getCommunityId())))
			);
		}
		
		try {
			DocListResult results = searchMetrics(null, null, null, query.getSortType(), query.getSortDirection(), 0, -1, "group", true, additionalQueries);
			if (results.getDocCount() <= 0) {
				return null;
			}
			return new MetricsCommunityResults(results);
				
		} catch (InvalidQueryException e) {
			logger.error(e);
		}
		
		return null;
	}
	
	/**
	 * Will return the total metrics for the entire repository no matter who is logged in
	 * @return A metric result for the entire repository
	 */
	public MetricResults getRepositoryTotals()
	{
		// Reads the single totals document without any user filtering. An empty index or an
		// invalid query returns null.
		try {
			DocListResult results = searchMetrics(null, Collections.EMPTY_LIST, Collections.EMPTY_LIST, null, null, 0, 1, "totals", true, null);
			if (results.getDocCount() <= 0) {
				return null;
			}
			return new MetricResults(results);
		} catch (InvalidQueryException e) {
			logger.error(e);
		}
		
		return null;
	}
	
	/**
	 * Will return the total metrics for a particular community.  This is assuming the community id is valid.
	 * @param communityId the community id that is to be searched for
	 * @return whatever metrics are found for the particular community
	 */
	public MetricResults getCommunityTotals(int communityId)
	{
		try {
			// The community id becomes a groupId text query against group documents. The result is
			// wrapped even when no document matched.
			List textQueries = new ArrayList();
			textQueries.add(new StringBuilder("groupId:(")
				.append(String.valueOf(communityId))
				.append(")")
				.toString());
			
			DocListResult results = searchMetrics(null, textQueries, Collections.EMPTY_LIST, null, null, 0, -1, "group", true, null);
			return new MetricResults(results);
		} catch (InvalidQueryException e) {
			logger.error(e);
			return null;
		}
		
	}
	
	/**
	 * Reads user documents with the caller's paging. A null sort or direction falls back to the
	 * defaults in searchMetrics.
	 */
	public UserStatistics getUserStatistics(String sort, String sortDirection, int offset, int maxResults) {
		try {
			return searchUsers(
					Collections.EMPTY_LIST, Collections.EMPTY_LIST,	sort, sortDirection, offset, maxResults);
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	/**
	 * Cached per role list. On a miss, the top ten is built with includeUserSpecificRoles false,
	 * so the entitlement query leaves out the per-user and user-group terms. The minimum count and
	 * homepage data are applied before caching, so cached objects are returned ready to use. A
	 * failed query returns null and caches nothing, so the next call tries again.
	 */
	public MetricResults getTopTenDownloadsLastWeek(IUser user)
	{
		List<RepositoryRoleInfo> roles = Arrays.asList(user.getRoleInfo());

		MetricResults results = downloadsLastWeekCache.get(roles);
		if (results != null) {
			return results;
		}

		synchronized (downloadsLastWeekCache)
		{
			// Double checked locking to guard against two requests missing the cache at the same time
			results = downloadsLastWeekCache.get(roles);
			if (results != null) {
				return results;
			}
			
			try {
				MetricResults mr = searchAssets(user, Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_DOWNLOADS_WEEK, SORT_DIRECTION_DESC, 0, 10, false);
				mr.setDataRage(LAST_WEEK);
				mr.setMinimumDownloadCount(1);
				mr.loadHomepageDownloadData();
				downloadsLastWeekCache.add(roles, mr);
				return mr;
			} catch (InvalidQueryException e) {
				logger.warn("Invalid metrics query", e);
				return null;
			}
		}
	}
	
	/**
	 * Works like getTopTenDownloadsLastWeek but ranks by weekly popularity and also sets each
	 * asset's rank change against the previous ranking.
	 */
	public MetricResults getTopTenPopularAssetsLastWeek(IUser user)
	{
		List<RepositoryRoleInfo> roles = Arrays.asList(user.getRoleInfo());

		MetricResults results = popularAssetsLastWeekCache.get(roles);
		if (results != null) {
			return results;
		}

		synchronized (popularAssetsLastWeekCache)
		{
			// Double checked locking to guard against two requests missing the cache at the same time
			results = popularAssetsLastWeekCache.get(roles);
			if (results != null) {
				return results;
			}
			
			try {
				MetricResults mr = searchAssets(user, Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_POPULARITY_WEEK, SORT_DIRECTION_DESC, 0, 10, false);
				mr.setDataRage(LAST_WEEK);
				mr.setMinimumPopularity(1);
				mr.loadHomepagePopularityData();
				// With no previous ranking, the change loop is skipped and no change values are
				// set. Otherwise each asset's change is its old position minus its new one.
				// Example: an asset at index 4 before and index 1 now gets +3. An asset absent
				// from the previous ranking (found by list indexOf, which uses equals) gets 1.
				if (popularAssetsLastWeekCacheData.size() > 0) {
					for (int i = 0; i < mr.getAssets().size(); i++) {
						int oldIndex = popularAssetsLastWeekCacheData.indexOf(mr.getAssets().get(i));
						if (oldIndex != -1) {
							mr.getAssets().get(i).setChange(oldIndex - i);
						} else {
							mr.getAssets().get(i).setChange(1);
						}
					}
				}
				popularAssetsLastWeekCache.add(roles, mr);
				// Replaces the comparison baseline after every fresh computation, whichever role
				// key triggered it.
				popularAssetsLastWeekCacheData = mr.getAssets();
				return mr;
			} catch (InvalidQueryException e) {
				logger.warn("Invalid metrics query", e);
				return null;
			}
		}
	}
	
	@Deprecated
	public MetricResults getDownloadsLastWeek(IUser user, List facetSelections, int maxResults)
	{
		try {
			// Unlike the no-argument variants below, this one applies the user's entitlements
			// without user-specific roles and honours the caller's facet selections and result
			// cap.
			MetricResults mr = searchAssets(user, Collections.EMPTY_LIST, facetSelections, SORT_DOWNLOADS_WEEK, SORT_DIRECTION_DESC, 0, maxResults, false);
			mr.setDataRage(LAST_WEEK);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getDownloadsLastWeek()
	{
		try {
			// This and the deprecated no-argument getters below search all asset documents with no
			// user, so there is no entitlement filtering. Each sorts descending on the named
			// field, returns up to 1000 assets and labels the result with the matching range.
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_DOWNLOADS_WEEK, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_WEEK);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getDownloadsLastMonth()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_DOWNLOADS_MONTH, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_MONTH);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getDownloadsLastQuarter()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_DOWNLOADS_QUARTER, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_QUARTER);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getDownloadsLastYear()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_DOWNLOADS_YEAR, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_YEAR);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getTotalDownloadMetrics()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_DOWNLOADS_TOTAL, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(TOTAL);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	/**
	 * Gets the download count for the given date range.
	 * @param dateRange one of: week, month, quarter, year,
	 * or null for total.
	 */
	@Deprecated
	public long getDownloadCount(String dateRange)
	{
		// Reads one download counter from the totals document. A null range selects the total, and
		// any unrecognised range or a missing totals document gives 0. A missing field makes
		// Integer.parseInt throw NumberFormatException.
		SearchDoc totalMetrics = getTotalMetricDoc();
		if (totalMetrics == null) {
			return 0;
		}
		
		if (dateRange == null) {
			return Integer.parseInt(totalMetrics.getField(SORT_DOWNLOADS_TOTAL));
		}
		else if (LAST_WEEK.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField(SORT_DOWNLOADS_WEEK));
		}
		else if (LAST_MONTH.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField(SORT_DOWNLOADS_MONTH));
		}
		else if (LAST_QUARTER.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField(SORT_DOWNLOADS_QUARTER));
		}
		else if (LAST_YEAR.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField(SORT_DOWNLOADS_YEAR));
		}
		else {
			return 0;
		}
	}
	
	@Deprecated
	public MetricResults getArtifactBrowseLastWeek()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_ARTIFACT_BROWSE_WEEK, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_WEEK);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getArtifactBrowseLastMonth()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_ARTIFACT_BROWSE_MONTH, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_MONTH);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getArtifactBrowseLastQuarter()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_ARTIFACT_BROWSE_QUARTER, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_QUARTER);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getArtifactBrowseLastYear()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_ARTIFACT_BROWSE_YEAR, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_YEAR);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getArtifactBrowseTotal()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_ARTIFACT_BROWSE_TOTAL, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(TOTAL);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getAssetBrowseLastWeek()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_ASSET_BROWSE_WEEK, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_WEEK);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getAssetBrowseLastMonth()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_ASSET_BROWSE_MONTH, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_MONTH);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getAssetBrowseLastQuarter()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_ASSET_BROWSE_QUARTER, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_QUARTER);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getAssetBrowseLastYear()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_ASSET_BROWSE_YEAR, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_YEAR);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getAssetBrowseTotal()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_ASSET_BROWSE_TOTAL, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(TOTAL);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	/**
	 * Searches communityAsset documents with no user. The sort is not the default one, so a null
	 * direction becomes ascending in searchMetrics.
	 */
	public MetricResults getPopularCommunitiesLastWeek(String direction)
	{		
		try {
			MetricResults mr = searchCommunityAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_POPULARITY_WEEK, direction, 0, -1);
			mr.setDataRage(LAST_WEEK);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	/**
	 * Applies the user's full entitlements, including the user's own id and group memberships, and
	 * returns up to 1000 assets by weekly popularity.
	 */
	public MetricResults getPopularLastWeek(IUser user)
	{
		try {
			MetricResults mr = searchAssets(user, Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_POPULARITY_WEEK, SORT_DIRECTION_DESC, 0, -1, true);
			mr.setDataRage(LAST_WEEK);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	public MetricResults getPopularLastWeek(IUser user, List facetSelections)
	{
		try {
			MetricResults mr = searchAssets(user, Collections.EMPTY_LIST, facetSelections, SORT_POPULARITY_WEEK, SORT_DIRECTION_DESC, 0, -1, true);
			mr.setDataRage(LAST_WEEK);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	public MetricResults getPopularLastMonth(IUser user)
	{
		try {
			MetricResults mr = searchAssets(user, Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_POPULARITY_MONTH, SORT_DIRECTION_DESC, 0, -1, true);
			mr.setDataRage(LAST_MONTH);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	public MetricResults getPopularLastQuarter(IUser user)
	{
		try {
			MetricResults mr = searchAssets(user, Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_POPULARITY_QUARTER, SORT_DIRECTION_DESC, 0, -1, true);
			mr.setDataRage(LAST_QUARTER);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	public MetricResults getPopularLastYear(IUser user)
	{
		try {
			MetricResults mr = searchAssets(user, Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_POPULARITY_YEAR, SORT_DIRECTION_DESC, 0, -1, true);
			mr.setDataRage(LAST_YEAR);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	public MetricResults getPopularTotal(IUser user)
	{
		try {
			MetricResults mr = searchAssets(user, Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_POPULARITY_TOTAL, SORT_DIRECTION_DESC, 0, -1, true);
			mr.setDataRage(TOTAL);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}

	/**
	 * Gets the subscription count for the given date range.
	 * @param dateRange one of: week, month, quarter, year,
	 * or null for total.
	 */
	@Deprecated
	public long getSubscriptionCount(String dateRange)
	{
		// Same lookup pattern as getDownloadCount, reading the subscription counters of the totals
		// document.
		SearchDoc totalMetrics = getTotalMetricDoc();
		if (totalMetrics == null) {
			return 0;
		}
		
		if (dateRange == null) {
			return Integer.parseInt(totalMetrics.getField(SORT_SUBSCRIPTIONS_TOTAL));
		}
		else if (LAST_WEEK.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField(SORT_SUBSCRIPTIONS_WEEK));
		}
		else if (LAST_MONTH.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField(SORT_SUBSCRIPTIONS_MONTH));
		}
		else if (LAST_QUARTER.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField(SORT_SUBSCRIPTIONS_QUARTER));
		}
		else if (LAST_YEAR.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField(SORT_SUBSCRIPTIONS_YEAR));
		}
		else {
			return 0;
		}
	}

	/**
	 * Gets the search count for the given date range.
	 * @param dateRange one of: week, month, quarter, year,
	 * or null for total.
	 */
	@Deprecated
	public long getSearchCount(String dateRange)
	{
		// Reads search counters from the totals document by literal field names, since no sort
		// constants exist for them.
		SearchDoc totalMetrics = getTotalMetricDoc();
		if (totalMetrics == null) {
			return 0;
		}
		
		if (dateRange == null) {
			return Integer.parseInt(totalMetrics.getField("searchTotal"));
		}
		else if (LAST_WEEK.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField("searchWeek"));
		}
		else if (LAST_MONTH.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField("searchMonth"));
		}
		else if (LAST_QUARTER.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField("searchQuarter"));
		}
		else if (LAST_YEAR.equals(dateRange)) {
			return Integer.parseInt(totalMetrics.getField("searchYear"));
		}
		else {
			return 0;
		}
	}
	
	@Deprecated
	public MetricResults getSubscriptionsLastWeek()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_SUBSCRIPTIONS_WEEK, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_WEEK);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getSubscriptionsLastMonth()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_SUBSCRIPTIONS_MONTH, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_MONTH);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getSubscriptionsLastQuarter()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_SUBSCRIPTIONS_QUARTER, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_QUARTER);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getSubscriptionsLastYear()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_SUBSCRIPTIONS_YEAR, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(LAST_YEAR);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	@Deprecated
	public MetricResults getTotalSubscriptionMetrics()
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, Collections.EMPTY_LIST, SORT_SUBSCRIPTIONS_TOTAL, SORT_DIRECTION_DESC, 0, -1);
			mr.setDataRage(TOTAL);
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
	
	/**
	 * Synchronized lazy creation, so concurrent first callers share one ValidObjects.
	 */
	private synchronized ValidObjects getValidObjects()
	{
		if (validObjects == null) {
			validObjects = new ValidObjects(new SearchConfigImpl());
		}
		return validObjects;
	}
	
	/**
	 * Synchronized on the instance, so concurrent searches refresh one at a time. An IOException
	 * from the refresh becomes IndexerBusy. The first call builds the searcher from the reference
	 * data currently held by ValidObjects. Later calls install the refreshed data only when
	 * refresh returned a non-null value, and otherwise keep what the searcher has.
	 */
	private synchronized void refreshSearcher()
	{
		ValidObjects validObjects = getValidObjects();
		
		// get the refreshed results but don't rebuild
		FacetedSearchReferenceData fsData ;
		try {
			fsData = getValidObjects().refresh(false, false);
		} catch (IOException e) {
			throw new IndexerBusy();
		}
		
		if (searcher == null) {
			searcher = new FacetedSearch(
				validObjects.getSearchReferenceData(),
				FacetedSearch.IndexType.METRIC
			);
		} else {
			if (fsData != null) {
				searcher.setSearchReferenceData(fsData);
			}
		}
	}
	
	/**
	 * Literal role terms matched in the index's role field by createEntitlementQuery.
	 */
	public static final String ANON_USER_ROLE = "u0";
	public static final String REGISTERED_USER_ROLE = "u1";
	public static final String ADMIN_USER_ROLE = String.valueOf(0);
	
	/**
	 * Builds a query made only of SHOULD clauses, so a document must carry at least one of the
	 * listed role terms. Callers add the whole query as an AND clause. includeUserSpecificRoles
	 * chooses between the indexed "roles" and "searchRoles" fields and controls whether per-user
	 * and user-group terms are added.
	 */
	private org.apache.lucene.search.Query createEntitlementQuery(
			IUser user, IndexConfig indexConfig,boolean includeUserSpecificRoles) {
		
		RepositoryRoleInfo[] userroles = user.getAllUserSpecificRoleInfo();
		
		BooleanQuery query = new BooleanQuery();
		
		String roleField = indexConfig.getSearchableField(includeUserSpecificRoles ? "roles" : "searchRoles" );

		// A console administrator gets only the ADMIN_USER_ROLE term, and the method returns
		// before any other term is considered.
		if( user.isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL) ) {
			query.add(
					new BooleanClause(
							new TermQuery(new Term(roleField, ADMIN_USER_ROLE)),
							BooleanClause.Occur.SHOULD
							)
					);
			return query;
		} 
		
		query.add(
				new BooleanClause(
						new TermQuery(new Term(roleField, ANON_USER_ROLE)), 
						BooleanClause.Occur.SHOULD
				)
			);
		
		// Example: a registered user with database id 42 in user groups 3 and 7, with
		// includeUserSpecificRoles set, yields the terms u0, u1, u42, ug3 and ug7, plus any
		// qualifying explicit role ids. The cast requires registered users to implement
		// IInternalUser when user-specific roles are included.
		StringBuilder workbuff = new StringBuilder();
		if (user.isRegistered()) {
			query.add(
					new BooleanClause(
							new TermQuery(new Term(roleField, REGISTERED_USER_ROLE)), 
							BooleanClause.Occur.SHOULD
							)
					);
			if (includeUserSpecificRoles) {
				query.add(
						new BooleanClause(
								new TermQuery(new Term(roleField,workbuff.append("u").append(((IInternalUser)user).getDBUser().getId()).toString())), 
								BooleanClause.Occur.SHOULD
								)
						);
			}
		}

		if (includeUserSpecificRoles) {
			int[] usergroupIds = user.getUserGroupIds();
			for (int i = 0; i < usergroupIds.length; i++) {
				// The buffer may still hold the user term built above, so it is cleared before
				// each group term is appended.
				workbuff.setLength(0);
				query.add(
						new BooleanClause(
								new TermQuery(new Term(roleField, workbuff.append("ug").append(usergroupIds[i]).toString())), 
								BooleanClause.Occur.SHOULD
								)
						);
			}
		}
		
		// Only roles that are entitlement tests or asset tests contribute their numeric id as a
		// term. Other user-specific roles are ignored.
		for (RepositoryRoleInfo explicitRole : userroles) {
			if (explicitRole.isEntitlementTest() || explicitRole.isAssetTest()) {
				TermQuery term = new TermQuery(new Term(roleField, String.valueOf(explicitRole.getId())));
				query.add(
						new BooleanClause(term, BooleanClause.Occur.SHOULD)
				);
			}
		}
		
		return query;
	}
	
	private UserStatistics searchUsers(List textQueries, List facetSelections, String sort, String sortDirection, int offset, int maxResults) throws InvalidQueryException 
	{
		return new UserStatistics(searchMetrics(null, textQueries, facetSelections, sort, sortDirection, offset,  maxResults,"user",true, null));
	}
	
	/**
	 * These private wrappers differ only in the docType term, the user passed for entitlements,
	 * and the result wrapper. Only the "asset" docType with a non-null user gets entitlement
	 * filtering.
	 */
	private MetricResults searchAssets(List<String> textQueries, List<FacetSelection> facetSelections, String sort, String sortDirection, int offset, int maxResults) throws InvalidQueryException 
	{
		return new MetricResults(searchMetrics(null, textQueries, facetSelections, sort, sortDirection, offset,  maxResults,"asset",true, null));
	}
	
	private DocListResult searchStates(List textQueries, String sort, String sortDirection, int offset, int maxResults) throws InvalidQueryException 
	{
		return searchMetrics(null, textQueries, null, sort, sortDirection, offset,  maxResults,"state",true, null);
	}
	
	private MetricResults searchAssets(IUser user, List textQueries, List facetSelections, String sort, String sortDirection, int offset, int maxResults, boolean includeUserSpecificRoles) throws InvalidQueryException 
	{
		return new MetricResults(searchMetrics(user, textQueries, facetSelections, sort, sortDirection, offset,  maxResults,"asset", includeUserSpecificRoles, null));
	}
	
	private DocListResult searchTypes(List textQueries, String sort, String sortDirection, int offset, int maxResults) throws InvalidQueryException 
	{
		return searchMetrics(null, textQueries, null, sort, sortDirection, offset,  maxResults,"type", true, null);
	}
	
	private DocListResult searchCommunities(List textQueries, String sort, String sortDirection, int offset, int maxResults) throws InvalidQueryException
	{
		return searchMetrics(null, textQueries, null, sort, sortDirection, offset,  maxResults,"group", true, null);
	}
	
	private MetricResults searchCommunityAssets(List textQueries, List facetSelections, String sort, String sortDirection, int offset, int maxResults) throws InvalidQueryException 
	{
		return new MetricResults(searchMetrics(null, textQueries, facetSelections, sort, sortDirection, offset,  maxResults,"communityAsset", true, null));
	}
	
	/**
	 * Returns the first document of type "totals", or null when none exists or the query fails.
	 */
	private SearchDoc getTotalMetricDoc()
	{
		QueryList additionalQueries = new QueryList();
		additionalQueries.getAndQueries().add(
				new TermQuery(new Term("docType", "totals"))
		);

		try {
			DocListResult results = searchMetrics(null, null, null, null, null, 0, 1, "totals", true, null);
			if (results.getDocCount() <= 0) {
				return null;
			}
			return (SearchDoc) results.getDocs().get(0);
			
		} catch (InvalidQueryException e) {
			// This should never happen because we are building the query ourselves
			logger.error(e);
		}
		
		return null;
	}

	/**
	 * Steps in order: the shared additional query list is created if the caller passed none, the
	 * searcher is refreshed, the entitlement clause is added (assets with a user only), and then
	 * the docType term is always added. A list supplied by the caller is mutated by these
	 * additions. After that come the default sort and direction, the result cap, and null lists
	 * replaced by empty ones. Text queries pass through processTextQueries, and an IOException is
	 * rethrown as RAMRuntimeException.
	 */
	private DocListResult searchMetrics(IUser user, List textQueries, List facetSelections, String sort, 
			String sortDirection, int offset, int maxResults, String docType, boolean includeUserSpecificRoles, 
			QueryList additionalQueries) 
	throws InvalidQueryException
	{
		DocListResult results = null;
		ValidObjects validObjects = getValidObjects();
		if (additionalQueries == null) {
			additionalQueries = new QueryList();
		}
		
		refreshSearcher();
		
		//In case of assets docType, then create entitlement query
		if( "asset".equals(docType) && user != null ) {
			additionalQueries.getAndQueries().add(
					createEntitlementQuery(user, validObjects.getSearchReferenceData().getIndexConfig(), includeUserSpecificRoles)
				);			
		}
		
		additionalQueries.getAndQueries().add(
				new TermQuery(new Term("docType", docType))
		);

		// set some defaults
		if (sort == null) {
			sort = DEFAULT_SORT;
		}
		if (sortDirection == null) {
			if (sort.equals(DEFAULT_SORT)) {
				sortDirection = SORT_DIRECTION_DESC;
			} else {
				sortDirection = SORT_DIRECTION_ASC;
			}
		}
		// Examples: -1 becomes 1000, 5000 becomes 1000, and 0 is passed through unchanged.
		if (maxResults < 0 || maxResults > MAX_NUMBER_OF_RESULTS) {
			maxResults = MAX_NUMBER_OF_RESULTS;
		}
		
		Sort luceneSort = SortCache.getSort(
				SearchUtil.getSortableField(sort),
				sortDirection.equals(SORT_DIRECTION_ASC)
		);
		
		if (textQueries == null) {
			textQueries = Collections.EMPTY_LIST;
		}
		if (facetSelections == null) {
			facetSelections = Collections.EMPTY_LIST;
		}

		try {
			results = searcher.getMatchingDocs(
				processTextQueries(textQueries),
				facetSelections,
				luceneSort,
				offset,
				maxResults,
				additionalQueries,
					false,
				false,
				false,
				null
			);
			return results;
		} catch (IOException e) {
			logger.error("IOException while searching metrics", e);
			throw new RAMRuntimeException(e);
		}
	}
	
	/**
	 * Each guid, name or version prefix, with any whitespace before its colon, is replaced by a
	 * backslash, an opening brace, the field name and a colon. Example: "guid :(abc)" becomes
	 * "\{guid:(abc)". The captured group is not reused, so that whitespace is dropped. Queries are
	 * rewritten in order into a new list, and the input list is not changed.
	 */
	private List<String> processTextQueries(List<String> textQueries){		
		List<String> processedQueries = new ArrayList<String>();
		
		for(String query:textQueries){
			query = query.replaceAll("guid(\\s*:)","\\\\{"+QUERY_GUID+":");
			query = query.replaceAll("name(\\s*:)","\\\\{"+QUERY_NAME+":");
			query = query.replaceAll("version(\\s*:)","\\\\{"+QUERY_VERSION+":");
			processedQueries.add(query);
		}

		return processedQueries;
	}
	
	/**
	 * Counts facet values over asset documents instead of listing documents. The entitlement
	 * clause, added only when a user is given, always includes user-specific roles. Unlike
	 * searchMetrics, text queries are passed on without prefix rewriting. An IOException becomes
	 * RAMRuntimeException.
	 */
	private FacetCountResult searchForFacetCountsOnly(IUser user, List<String> textQueries, List<FacetSelection> facetSelections) 
	throws InvalidQueryException
	{
		FacetCountResult results = null;
		ValidObjects validObjects = getValidObjects();

		refreshSearcher();

		if (textQueries == null) {
			textQueries = Collections.emptyList();
		}
		if (facetSelections == null) {
			facetSelections = Collections.emptyList();
		}

		// All queries are always AND
		QueryList entQuery = new QueryList();
		if( user != null ) {
			entQuery.getAndQueries().add(
					createEntitlementQuery(user, validObjects.getSearchReferenceData().getIndexConfig(), true)
				);
		}
		entQuery.getAndQueries().add(
				new TermQuery(new Term("docType", "asset"))
		);
		
		try {
			results = searcher.searchForFacetCountsOnly(
					textQueries,
					facetSelections,
					facetSelections,
					entQuery,
					-1,
					Intersector.FacetCounterVersion.PRE_7511
					);
			return results;
		} catch (IOException e) {
			logger.error("IOException while searching metrics", e);
			throw new RAMRuntimeException(e);
		}
	}
	
	/**
	 * All three lists are reset to empty lists first. A facet missing from the results, or an
	 * invalid query, therefore leaves an empty list rather than the previous caller's data. A
	 * RAMRuntimeException from the search propagates after the reset.
	 */
	private void generateRepositoryContentMetrics(IUser user, List<String> textQueries, List<FacetSelection> facetSelections)
	{
		// setup blank defaults
		groupFacetList = typeFacetList = stateFacetList = Collections.emptyList();

		try {
			FacetCountResult results = searchForFacetCountsOnly(user, textQueries, facetSelections);
			for (Facet facet : results.getFacets()) {
				if (facet.getFacetName().equals(GROUP_FACET)) {
					groupFacetList = sortFacetList(facet.getItems());
				}
				else if (facet.getFacetName().equals(TYPE_FACET)) {
					typeFacetList = sortFacetList(facet.getItems());
				}
				else if (facet.getFacetName().equals(STATE_FACET)) {
					stateFacetList = sortFacetList(facet.getItems());
				}
			}
		} catch (InvalidQueryException e) {
			// Must be hard coded queries (other than the filters) so should never occur.
			logger.error(e);
		}
	}

	/**
	 * Sorts the given list in place by count, highest first, and returns the same list object, so
	 * the facet result's own item list is reordered.
	 */
	private List<FacetItem> sortFacetList(List<FacetItem> facetList) {
		Collections.sort(
				facetList,
				new Comparator<FacetItem>() {
					public int compare(FacetItem o1, FacetItem o2) {
						return new Integer(o2.getCount()).compareTo(o1.getCount());
					}
				}
		);
		
		return facetList;
	}
	
	/**
	 * Each facet getter regenerates all three lists and returns one of them. Holding the instance
	 * lock keeps another thread's regeneration from replacing the field between the two steps.
	 */
	public synchronized List<FacetItem> getGroupFacetList(IUser user)
	{
		generateRepositoryContentMetrics(user, null, null);
		return groupFacetList;
	}
	
	public synchronized List<FacetItem> getTypeFacetList(IUser user)
	{
		generateRepositoryContentMetrics(user, null, null);
		return typeFacetList;
	}
	
	public synchronized List<FacetItem> getTypeFacetList(IUser user, List<FacetSelection> facets)
	{
		generateRepositoryContentMetrics(user, null, facets);
		return typeFacetList;
	}

	public synchronized List<FacetItem> getStateFacetList(IUser user)
	{
		generateRepositoryContentMetrics(user, null, null);
		return stateFacetList;
	}
	
	public synchronized List<FacetItem> getStateFacetList(IUser user, List<FacetSelection> facets)
	{
		generateRepositoryContentMetrics(user, null, facets);
		return stateFacetList;
	}
	
	public MetricResults getRecentUpdateMetrics(IUser user){
		// -1 lets searchMetrics cap the result at 1000 assets.
		return getRecentUpdateMetrics(user,-1);
	}
	
	/**
	 * Newest changes come first. This variant applies full user-specific entitlements, while the
	 * facet variant below passes false and omits the per-user and user-group terms.
	 */
	public MetricResults getRecentUpdateMetrics(IUser user, int maxResults){
		try {
			return searchAssets(
					user,
					Collections.EMPTY_LIST, 
					Collections.EMPTY_LIST, 
					SORT_UPDATE, 
					SORT_DIRECTION_DESC, 
					0, 
					maxResults,
					true
			);
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
		}
		
		return null;
	}
	
	public MetricResults getRecentUpdateMetrics(IUser user, List facetSelections, int maxResults) {
		try {
			return searchAssets(user, Collections.EMPTY_LIST, facetSelections, SORT_UPDATE, SORT_DIRECTION_DESC, 0, maxResults, false);
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}
		
	/**
	 * Same as getMetrics(MetricsQueryAccessor) except that the caller supplies the facet
	 * selections instead of a community name.
	 */
	public MetricResults getMetricsTest(MetricsQueryAccessor query, List facets)
	{
		try {
			MetricResults mr = searchAssets(Collections.EMPTY_LIST, facets, query.getSortType(), query.getSortDirection(), 0, -1);
			
			switch(query.getSortRange())
			{
				case WEEK:
					mr.setDataRage(LAST_WEEK);
					break;
				case MONTH:
					mr.setDataRage(LAST_MONTH);
					break;
				case QUARTER:
					mr.setDataRage(LAST_QUARTER);
					break;
				case YEAR:
					mr.setDataRage(LAST_YEAR);
					break;
				case TOTAL: 
					mr.setDataRage(TOTAL);
					break;
				default:
					mr.setDataRage(null);
					break;
			}
			
			return mr;
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return null;
		}
	}

	/**
	 * Always returns the four downloads fields in week, month, quarter, year order, read from the
	 * first community, type or state document whose name matches the escaped value as an exact
	 * phrase. Any other grouping, or no match, gives four "0" strings. A field missing from the
	 * matched document yields null in its slot. An invalid query returns whatever was added so
	 * far, which is an empty list.
	 */
	public List<String> getDownloadMetricsBy(IUser user, String grouping, String value) {
		
		String downloadYear = "0";
		String downloadQuarter = "0";
		String downloadMonth = "0";
		String downloadWeek = "0";
		List<String> downloadMetrics = new ArrayList<String>();
		
		try {
			DocListResult results = null;
			Doc groupDoc = null;
			
			if (GROUP_FACET.equals(grouping)) {
				List<String> queries = new ArrayList<String>();
				queries.add(new StringBuilder("name:(\"")
					.append(SearchUtil.escapeLuceneCharacters(value))
					.append("\")")
					.toString());
				results = searchCommunities(queries, null, null, 0, 1);
			}
			else if (TYPE_FACET.equals(grouping)) {
				List<String> queries = new ArrayList<String>();
				queries.add(new StringBuilder("name:(\"")
					.append(SearchUtil.escapeLuceneCharacters(value))
					.append("\")")
					.toString());
				results = searchTypes(queries, null, null, 0, 1);
			
			} else if (STATE_FACET.equals(grouping)) {
				List<String> queries = new ArrayList<String>();
				queries.add(new StringBuilder("name:(\"")
				.append(SearchUtil.escapeLuceneCharacters(value))
				.append("\")")
				.toString());
			results = searchStates(queries, null, null, 0, 1);
		}
			
			if (results != null && results.getDocCount() > 0) {
				groupDoc = results.getDocs().get(0);
				downloadWeek = groupDoc.getField(SORT_DOWNLOADS_WEEK);
				downloadMonth = groupDoc.getField(SORT_DOWNLOADS_MONTH);
				downloadQuarter = groupDoc.getField(SORT_DOWNLOADS_QUARTER);
				downloadYear = groupDoc.getField(SORT_DOWNLOADS_YEAR);

				downloadMetrics.add(downloadWeek);
				downloadMetrics.add(downloadMonth);
				downloadMetrics.add(downloadQuarter);
				downloadMetrics.add(downloadYear);
				
				return downloadMetrics;
			}
			else {
				downloadMetrics.add(downloadWeek);
				downloadMetrics.add(downloadMonth);
				downloadMetrics.add(downloadQuarter);
				downloadMetrics.add(downloadYear);
				return downloadMetrics;
			}
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
			return downloadMetrics;
		}
	}
	
	/**
	 * The grouping must be GROUP_FACET or TYPE_FACET, because it names both the document kind to
	 * look up and the facet used to count assets; any other grouping returns 0. Total downloads
	 * from the group or type document are divided by the number of matching asset documents,
	 * counted without entitlement filtering. Example: 120 downloads over 40 assets gives 3.0. A
	 * missing total field leaves 0.
	 */
	public double getAverageDownloadsBy(IUser user, String grouping, String value) {
		List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
		facetSelections.add(
			new FacetSelection(
					grouping,
					FacetConverter.convertFacetValue(value)
			)
		);
		MetricResults assetsOfThisGrouping = null;
		double average = 0;
		
		
		try {
			DocListResult results = null;
			Doc groupDoc = null;
			if (GROUP_FACET.equals(grouping)) {
				List<String> queries = new ArrayList<String>();
				queries.add(new StringBuilder("name:(\"")
					.append(SearchUtil.escapeLuceneCharacters(value))
					.append("\")")
					.toString());
				results = searchCommunities(queries, null, null, 0, 1);
			} else if (TYPE_FACET.equals(grouping)) {
				List<String> queries = new ArrayList<String>();
				queries.add(new StringBuilder("name:(\"")
					.append(SearchUtil.escapeLuceneCharacters(value))
					.append("\")")
					.toString());
				results = searchTypes(queries, null, null, 0, 1);
			}
			if (results == null || results.getDocCount() <= 0) {
				return 0;
			}
			
			groupDoc = results.getDocs().get(0);
			assetsOfThisGrouping = searchAssets(Collections.EMPTY_LIST, facetSelections, null, null, 0, -1);
			String downloadTotal = groupDoc.getField(SORT_DOWNLOADS_TOTAL);
			if (downloadTotal != null) {
				double downloads = Double.parseDouble(downloadTotal);
				double numberOfAssets = assetsOfThisGrouping.getTotalMatches();
				average = downloads/numberOfAssets;
			}
		} catch (InvalidQueryException e) {
			logger.warn("Invalid metrics query", e);
		}
		
		return average;
	}
	
	/**
	 * Starts the retrying lookup with an attempt count of 0.
	 */
	public double getAverageUsageByType(String value, SortRange range) {
		return getAverageUsageByType(value, range, 0);
	}
	
	/**
	 * Divides the usage count for the chosen range by the number of asset documents with that type
	 * facet. TOTAL and any unlisted range read the total usage field. An AlreadyClosedException
	 * restarts the whole lookup, at most three retries after the first try (counts 0 to 3), and
	 * then returns 0. No type document, a missing field or an invalid query give 0.
	 */
	private double getAverageUsageByType(String value, SortRange range, int attemptCount) {
		double average = 0;
		
		try {
			List<FacetSelection> facetSelections = new ArrayList<FacetSelection>();
			facetSelections.add(
					new FacetSelection(
							TYPE_FACET,
							FacetConverter.convertFacetValue(value)
					)
				);
			MetricResults assetsOfThisGrouping = null;

			try {
				DocListResult results = null;
				Doc groupDoc = null;
				List<String> queries = new ArrayList<String>();
				queries.add(new StringBuilder("name:(\"")
						.append(SearchUtil.escapeLuceneCharacters(value))
						.append("\")")
						.toString());
				results = searchTypes(queries, null, null, 0, 1);
				if (results.getDocCount() <= 0) {
					return 0;
				}

				groupDoc = results.getDocs().get(0);
				String downloadTotal;

				switch (range) {
				case WEEK:
					downloadTotal = groupDoc.getField(SORT_ASSET_USAGE_WEEK);
					break;
				case MONTH: 
					downloadTotal = groupDoc.getField(SORT_ASSET_USAGE_MONTH);
					break;
				case QUARTER :
					downloadTotal = groupDoc.getField(SORT_ASSET_USAGE_QUARTER);
					break;
				case YEAR : 
					downloadTotal = groupDoc.getField(SORT_ASSET_USAGE_YEAR);
					break;
				case TOTAL :
				default :
					downloadTotal = groupDoc.getField(SORT_ASSET_USAGE_TOTAL);
					break;
				}
				
				if (downloadTotal != null) {
					double downloads = Double.parseDouble(downloadTotal);
					// The asset count query runs only when the usage field exists, so a type with
					// no such field costs one search.
					assetsOfThisGrouping = searchAssets(Collections.EMPTY_LIST, facetSelections, null, null, 0, -1);
					double numberOfAssets = assetsOfThisGrouping.getTotalMatches();
					average = downloads/numberOfAssets;
				}
			} catch (InvalidQueryException e) {
				logger.warn("Invalid metrics query", e);
			}
		} catch (AlreadyClosedException e) {
			if (attemptCount < 3) {
				average = getAverageUsageByType(value, range, attemptCount + 1);
			} else {
				logger.warn("Error loading lazy field while fetching average asset usage by type");
				average = 0;
			}
		}
		
		return average;
	}
	
	public int getNumberOfAssets(IUser user) {
		return getAllAssets(user, null);
	}
	
	public int getNumberOfAssets(IUser user, String community) {
		return getAllAssets(user, community);
	}
	
	/**
	 * Counts through AssetManager's regular asset search for the user, not through the metrics
	 * index. A null or empty community gives a match-all query. Otherwise only a GROUP_FACET
	 * selection is set, with no text query. An invalid query is logged and counts as 0.
	 */
	private int getAllAssets(IUser user, String community) {
		
		QueryBuilder qb = new QueryBuilder(user);
		
		//Add communities
		if(community == null || community.length() == 0) {
			qb.addQuery(new BasicQuery("*"));
		}
		
		else {
			List<FacetSelection> facets = new ArrayList<FacetSelection>();
			facets.add(new FacetSelection(
					GROUP_FACET,
					FacetConverter.convertFacetValue(community)));
			qb.setFacetSelections(facets);	
		}
		
		int retVal = 0;
		try {
			retVal = AssetManager.getInstance().searchAssets(qb).getTotalMatches();
		} catch (InvalidQueryException e) {
			retVal = 0;
			logger.error("Error retrieving total asset count", e);
		}
		
		return retVal;
	}
}
