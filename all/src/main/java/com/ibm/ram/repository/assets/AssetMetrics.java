package com.ibm.ram.repository.assets;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.metrics.MetricResults;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager;
import com.ibm.ram.repository.security.IUser;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Encapsulates metric information on a RAMAsset
 */
public class AssetMetrics {
		
	/**
	 * Encapsulates metric information on an asset search.
	 */
	public static class SearchMetric {
		private String terms; 
		private String[] facets;
		private int searchCount;
		private int downloadCount;
		
		/**
		 * the constructor.
		 * @param terms
		 * @param facets
		 * @param searchViews the number of times the search was executed with these terms and facets
		 * @param downloads the number of times that a varuient downloades that has these search terms/facets
		 */
		protected SearchMetric(String terms, String[] facets, int searchViews, int downloads) {
			this.terms = terms;
			this.facets = facets;
			this.searchCount = searchViews;
			this.downloadCount = downloads;
		}
		/**
		 * The recorded number anmount of times that a varuient downloades that has these search terms/facets
		 */
		public int getDownloadCount() {
			return downloadCount;
		}
		/**
		 * The recorded number of times the search was executed with these terms and facets
		 */
		public int getSearchCount() {
			return searchCount;
		}
		/**
		 * The search terms as text
		 */
		public String getTerms() {
			return terms;
		}
		/**
		 * The facet selections and values, concatenated into an array of Strings
		 */
		public String[] getFacets() {
			return facets;
		}
		
	}
	
	private RAMAsset asset;
	private int assetId;
	private IRepositoryAccess.AssetMetricCounts metricCounts;
	private String creationTime;
	private String usageTime;
	
	/**
	 * The index into the {@link IRepositoryAccess#AssetMetricCounts} array where the view count value 
	 * is located.
	 * @see IRepositoryAccess#AssetMetricCounts
	 */
	public final static int VIEW_COUNT_INDEX = 0;
	/**
	 * The index into the {@link IRepositoryAccess#AssetMetricCounts} array where the download count value 
	 * is located.
	 * @see IRepositoryAccess#AssetMetricCounts
	 */
	public final static int DOWNLOAD_COUNT_INDEX = 1;
	 
	public AssetMetrics(RAMAsset asset){
		this.asset = asset;
		this.assetId = asset.getDbId();
		// Counts are read once, when the object is built; all the count getters return this
		// snapshot.
		metricCounts = IRepositoryAccess.FACTORY.getInstance().getAssetMetrics(assetId);		
	}
	
	/**
	 * The total number of downloads has ever occured
	 */
	public int getTotalDownloadCount(){
		return metricCounts.getDownloadCnt();
	}

	/**
	 * The total number of times the asset has been downloaded by a unique user
	 */
	public int getUniqueDownloadCount(){
		return metricCounts.getUniqueDownloadCnt();
	}

	/**
	 * The number of times the asset browse page has been viewed and the list of 
	 * artifacts of the asset has been displayed. This is called "browses" in the
	 * UI.
	 * @return the browse count
	 */
	public int getArtifactBrowseCount(){
		return metricCounts.getArtifactBrowseCnt();
	}

	/**
	 * The time the asset was created if provided, otherwise null
	 */
	public String getCreationTime(){
		// Computed at most once per instance. ct must hold at least two entries: ct[0] is
		// formatted as is and ct[1] is turned into a message key and translated.
		if( creationTime == null && asset != null ){
			ManifestAccessor bldr = asset.getManifestAccessor();
			String[] ct = bldr.getCreationTime();
			if(ct!=null){					
				creationTime = MessageFormat.format(CoreMessages.getString("metric.time"), ct[0], CoreMessages.getString(ManifestAccessor.getNLSKey(ct[1])));
			}else{
				creationTime = CoreMessages.getString("metric.not.provided");
			}
		}
		return creationTime;
	}

	/**
	 * The time of how long the asset has been in use
	 */
	public String getUsageTime(){
		// Same caching and two-entry rule as getCreationTime.
		if( usageTime == null && asset != null ){
			ManifestAccessor bldr = asset.getManifestAccessor();
			String[] ut = bldr.getUsageTime();
			if(ut!=null){					
				usageTime = MessageFormat.format(CoreMessages.getString("metric.time"), ut[0], CoreMessages.getString(ManifestAccessor.getNLSKey(ut[1])));
			}else{
				usageTime = CoreMessages.getString("metric.not.provided");
			}
		}
		return usageTime;
	}

	/**
	 * Gets an ordered list of search statistic information for this asset
	 * @return A list of SearchMetric objects, ranked by the highest search count.
	 */
	public List getSearchData() {
		FacetMappings facetMappings= AssetManager.getInstance().getFacetMappingsSet().getMappings(SessionHandler.getSessionHandler().getLocale().toString());
		Map<String,int[]> searchStats = metricCounts.getStringDataToSearchViewCnt();		
				
		List<SearchMetric> searchList = new ArrayList<SearchMetric>();
		
		for( Map.Entry<String, int[]> entry:searchStats.entrySet() ){			
			String search = entry.getKey();
			SearchNode sn = new SearchNode(search, facetMappings);
			// Entries that parse to neither text queries nor facet selections are dropped.
			if( !sn.getTextQueries().isEmpty() || !sn.getFacetSelections().isEmpty() ){	//guard against escape characters put in metric db by jsp	
				//must create own object here because facets are of type Object[] and we need facets of type String[]
				searchList.add(
						new SearchMetric(ActivityManager.getSearchTerms(sn), ActivityManager.getSearchFacets(sn),entry.getValue()[VIEW_COUNT_INDEX], entry.getValue()[DOWNLOAD_COUNT_INDEX])
						);
			}
		}		
		// Descending by search count; the sort is stable, so ties keep the map's iteration order.
		Collections.sort(searchList, new Comparator<SearchMetric>(){
			//sort by highest search count
			public int compare(SearchMetric o1, SearchMetric o2){
				return new Integer(o2.getSearchCount()).compareTo(o1.getSearchCount());
			}
		});
		
		return searchList;
	}

	/**
	 * A timestamp indicating the last time when an artifact was added, removed, or modified in the asset, 
	 * or null if it never occurred.
	 */
	public Timestamp getLastArtifactsUpdateDate(){
		IRepositoryAccess db = IRepositoryAccess.FACTORY.getInstance();
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = db.getMetricsQueryIterator(null, null, assetId, true, new int[]{675, 680});
		try{						
			while (itr.hasNext()) {
				IRepositoryAccess.MetricsQueryResult result = itr.next();
				// The first match in iterator order is returned.
				if ( (result.getNumberData() & (1 << 2)) != 0 || result.getMetricType() == 675)	//if artifact edited or artifact added				
					return result.getTimestamp();
			}
		}finally{
			// Runs on every exit, including the early return inside the loop.
			itr.close();
		}
		return null;
	}
	
	/**
	 * Returns how many downloads there are on average for assets of the same asset type as this asset
	 */
	public double getAverageDownloadsForThisType(IUser user){
		if( asset.getType() != null ){
			return RepositoryMetricsManager.getInstance().getAverageDownloadsBy(user, "fType", asset.getType().getName());
		}else{
			// An asset with no type gets 0 rather than an average.
			return 0;
		}
	}
	
	/**
	 * Returns the asset's download popularity ranking.
	 * If 2 assets have the same number of downloads they are considered the same rank,
	 * with the next different number of downloaded assets, considered the next rank.
	 * 
	 * @return the rank or -1 if it could not be determined
	 */
	public int getRank(IUser user){
		RepositoryMetricsManager metricsManager = RepositoryMetricsManager.getInstance();
		MetricResults results = metricsManager.getTotalDownloadMetrics();
		List assetList = results.getAssets();
		MetricResults.AssetInformation[] assets = (MetricResults.AssetInformation[]) assetList.toArray(new MetricResults.AssetInformation[assetList.size()]);
		int downloadCnt = getTotalDownloadCount();
		// The binary search expects the list in descending download order, since a larger count
		// sends it left.
		int index = findIndexOf(downloadCnt, assets, 0, assets.length - 1);
		if( index < 0 ){
			// -1 when this asset's count does not appear in the list.
			return index;
		}
		// The search may land on any of several equal counts, so walk back past all of them. For
		// counts [9,7,7,5] and 7, the loop stops at index 0, giving rank 0 + 2 = 2.
		while( index >= 0 && assets[index].getDownloadCountTotal() == downloadCnt ){
			index--;
		}
		return index + 2;
	}

	/**
	 * Recursive binary search over a descending array. It returns the index of some equal entry,
	 * not necessarily the first, or -1 when the range is empty.
	 */
	private int findIndexOf(int downloadCount, MetricResults.AssetInformation[] assets, int left, int right) {
		if( right < left ){
			return -1;
		}
		int mid = (right + left) / 2;
		MetricResults.AssetInformation a = assets[mid];
		if( downloadCount > a.getDownloadCountTotal() ){
			return findIndexOf(downloadCount, assets, left, mid - 1);	
		}else if( downloadCount < a.getDownloadCountTotal() ){
			return findIndexOf(downloadCount, assets, mid + 1, right);
		}else{
			return mid;
		}
	}

	/**
	 * @return the total number of assets is the repository
	 */
	public int getNumberOfAssets(IUser user) {		
		RepositoryMetricsManager metricsManager = RepositoryMetricsManager.getInstance();
		return metricsManager.getNumberOfAssets(user);		
	}
	
}
