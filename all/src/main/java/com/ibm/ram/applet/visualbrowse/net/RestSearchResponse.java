/*
 * Runs an asset search against the REST search endpoint and turns the JSON reply into a
 * SearchResultSO. getSearchResult first has getRequestInput put the query into the URL, then
 * requests that URL and reads the status and the ETag and Last-Modified headers from the inherited
 * connection. Replies with both headers go into static maps keyed by the full URL, which every
 * instance shares. A later search for the same URL then sends conditional headers and, on a 304
 * reply, is answered from those maps.
 */
package com.ibm.ram.applet.visualbrowse.net;

import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.SearchFilterItem;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;
import com.ibm.ram.internal.common.data.SearchNode;
import com.ibm.ram.internal.common.data.SearchRelationshipInformationSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.SearchResult;
import com.ibm.ram.internal.jaxb.SearchResultEntry;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RestSearchResponse extends SearchResponse {

	/**
	 * Bound on the number of cached searches. Half of it, 15, is the point past which the used
	 * marks are reset during eviction.
	 */
	public static final int MAX_CACHE_SIZE = 30;
	
	/**
	 * Set once the query has been appended to url, so a second call never appends it again.
	 */
	private boolean urlContainsInput = false;
	
	/**
	 * These three maps use the same keys; each URL is put into all of them together and removed
	 * from all of them together.
	 */
	protected static Map<String, SearchResultSO> searchResultCache = new HashMap<String, SearchResultSO>();
	protected static Map<String, String> searchEtagCache = new HashMap<String, String> ();
	protected static Map<String, String> searchModifiedCache = new HashMap<String, String> ();
	/**
	 * Holds the URLs stored or served from the cache since the last reset; eviction passes over
	 * keys in this set where it can.
	 */
	protected static Set<String> used = new HashSet<String> ();
	
	public RestSearchResponse(URL url, RAMCredentials creds) {
		super(url, creds);
		setupMorpherRegistries();
	}

	public RestSearchResponse(VisualBrowseServletAccessor searchServletaccessor) {
		super(searchServletaccessor, "/rest/search"); //$NON-NLS-1$
		setupMorpherRegistries();
	}

	/**
	 * Fills info from the JAXB asset and returns that same object, so callers can pass a subclass
	 * such as SearchAssetInformationSO and keep its extra fields.
	 */
	protected AssetInformation setAssetInformation(AssetInformation info, Asset asset) {
		info.setAverageRating(asset.getAvgRating());
		info.setCommunityName(JAXButil.toString(asset.getCommunity().getTitle()));
		info.getIdentification().setGUID(asset.getId().getGUID());
		info.setManagementStyle(asset.getManagementStyle());
		info.setName(JAXButil.toString(asset.getTitle()));
		info.setShortDescription(JAXButil.toString(asset.getDescription()));
		info.setStateName(JAXButil.toString(asset.getState().getTitle()));
		info.setTypeName(JAXButil.toString(asset.getType().getTitle()));
		info.getIdentification().setVersion(asset.getId().getVersion());
		return info;
	}
	
	protected AssetInformation[] copyAssets (List<SearchResultEntry> entries) {
		AssetInformation[] assets = new AssetInformation [entries.size()];
		for (int i = 0; i < assets.length; i++) {
			AssetInformation info = new AssetInformation();			
			assets [i] = setAssetInformation(info, entries.get(i).getAsset());
		}
		return assets;
	}
	
	protected AssetSearchResult[] copyAssetsInformation (List<SearchResultEntry> entries) {
		AssetSearchResult[] results = new AssetSearchResult[entries.size()];
		for (int i = 0; i < results.length; i++) {
			results[i] = new AssetSearchResult();
			AssetInformation info = new AssetInformation();
			results[i].setAsset(setAssetInformation(info, entries.get(i).getAsset()));
			results[i].setRelevance(entries.get(i).getRelevance().intValue());		
		}
		return results;
	}
	
	/**
	 * Builds the asset form that SearchResultSO stores. Each entry gets an empty relationship
	 * array rather than null.
	 */
	protected SearchAssetInformationSO[] copyAssetsInformationSO (List<SearchResultEntry> entries) {
		SearchAssetInformationSO[] results = new SearchAssetInformationSO[entries.size()];
		for (int i = 0; i < results.length; i++) {
			results[i] = new SearchAssetInformationSO();
			setAssetInformation(results[i], entries.get(i).getAsset());
			results[i].setRelevance(entries.get(i).getRelevance().intValue());
			// Relationship information is not part of the search result
			results[i].setRelationshipInformation(new SearchRelationshipInformationSO[]{});			
		}
		return results;
	}
	
	/**
	 * A filter's items are copied only when the JAXB filter has items; otherwise the copy's items
	 * stay unset. Each copied item records its filter's name.
	 */
	protected SearchFilter[] copyFilters (List<com.ibm.ram.internal.jaxb.SearchFilter> filters) {
		SearchFilter[] result = new SearchFilter[filters.size()];
		for (int i = 0; i < result.length; i++) {
			com.ibm.ram.internal.jaxb.SearchFilter filter = filters.get(i);
			result[i] = new SearchFilter();
			result[i].setDisplayName(filter.getDisplayName());
			result[i].setName(filter.getName());
			if (filter.getItem() != null) {
				SearchFilterItem[] items = new SearchFilterItem[filter.getItem().size()];
				result[i].setItems(items);		
				for (int j = 0; j < items.length; j++) {
					items[j] = copyFilterItem(filter.getItem().get(j), result[i].getName());
				}
			}
		}
		return result;
	}
	
	protected SearchFilterItem copyFilterItem(com.ibm.ram.internal.jaxb.SearchFilterItem item, String filterName) {
		SearchFilterItem cp = new SearchFilterItem();
		cp.setCount(item.getCount());
		cp.setDisplayName(item.getDisplayName());
		cp.setFilterName(filterName);
		cp.setItemName(item.getName());
		return cp;
	}
	
	/**
	 * Presents the tags as one more filter named fTag, so every tag item carries fTag as its
	 * filter name. A null or empty list gives null rather than an empty filter.
	 */
	protected SearchFilter copyTags(List<com.ibm.ram.internal.jaxb.SearchFilterItem> filters) {
		if (filters == null || filters.size() == 0) {
			return null;
		}
		SearchFilter tags = new SearchFilter();
		tags.setName("fTag");
		tags.setDisplayName("Tags");
		SearchFilterItem[] items = new SearchFilterItem[filters.size()];
		tags.setItems(items);		
		for (int j = 0; j < items.length; j++) {
			items[j] = copyFilterItem(filters.get(j), tags.getName());
		}		
		return tags;
	}
	
	/**
	 * The reply's count and offset become the total result count and the index of the result.
	 */
	protected SearchResultSO copyResult (SearchResult sr) {
		SearchResultSO resultSO = new SearchResultSO();
		resultSO.setSearchAssets(copyAssetsInformationSO(sr.getAssetEntry()));
		resultSO.setFacets(copyFilters(sr.getFacet()));
		resultSO.setTags(copyTags(sr.getTag()));
		resultSO.setTotalResultsCount(sr.getCount().intValue());
		resultSO.setIndex(sr.getOffset().intValue());
		return resultSO;
	}
	
	private void setupMorpherRegistries() {
	}
	
	@Override
	protected void setHttpConnectionHeaders(HttpURLConnection hc, String method) {
	    
	    super.setHttpConnectionHeaders(hc, method);
    
	    String request = url.toString();
     // Do some caching	    
	    if (searchResultCache.containsKey(request)) {
	    	// For a URL that is already cached, sends back its stored Last-Modified and ETag
	    	// values, so the server can answer 304 Not Modified instead of sending a body.
	    	hc.setRequestProperty("If-Modified-Since", searchModifiedCache.get(request));
	    	hc.setRequestProperty("If-None-Match", searchEtagCache.get(request));
	    }
		}
		
	/**
	 * Stores the just-parsed result for the current URL, first evicting one entry when 30 are
	 * already held. Eviction runs before the headers are checked, so a full cache loses an entry
	 * even when this reply is not stored.
	 */
	protected void cacheResponse (SearchResultSO searchResult) {
		if (searchResultCache.size() >= MAX_CACHE_SIZE) {
			// Find and remove unused item
			Iterator<String> itr = searchResultCache.keySet().iterator();
			// Example: with 30 entries where the first two keys in HashMap order are marked used,
			// the third key is the one evicted.
			String key = itr.next();
			// If we hit the end but don't find an unused one, the last key
			// visited is discarded
			while (used.contains(key) && itr.hasNext()) {
				key = itr.next();
			}
			// This branch is also taken when the unused key that was found happens to be the last
			// one in iteration order.
			if (!(itr.hasNext()) && used.size() > MAX_CACHE_SIZE/2) {
				// Every item was looked at and the used set is larger than
				// half of the cache size, so clear the used list.
				used.clear();
			}
			searchResultCache.remove(key);
			searchEtagCache.remove(key);
			searchModifiedCache.remove(key);
		}
        
		String request = url.toString();
        String eTag = connection.getHeaderField("Etag");
        String LastMod = connection.getHeaderField("Last-Modified");
        // Only replies with both an ETag and a Last-Modified header are cached, because the
        // conditional request sends both.
        if (eTag != null && LastMod != null) {
        	searchResultCache.put(request, searchResult);
        	searchEtagCache.put(request, eTag);
        	searchModifiedCache.put(request,LastMod );
        	used.add(request);
        }
	}
	
	/**
	 * Marks the URL as used so that eviction passes over it. Returns null if the entry has already
	 * been evicted.
	 */
	protected SearchResultSO getCachedResult() {
		String key = url.toString();
		used.add(key);
		return searchResultCache.get(url.toString());
	}
	
	@Override
	public SearchResultSO getSearchResult() throws IOException {
		// searchResult holds the parsed reply after the first call. A 304 answer is returned from
		// the cache without being stored in searchResult, so the next call asks the server again.
		if (searchResult == null) {    			
			// getRequestInput is evaluated first, so url already holds the query when the request
			// is made.
			InputStream is = getServerResponse(getRequestInput());
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
				is.close();
				return getCachedResult();
			}
			if (is != null) {
				InputStreamReader in = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(in);
	            StringBuffer buf = new StringBuffer();
	            try {
	                String input;
	                while ((input = br.readLine()) != null) {
	                	buf.append(input);
	                }
	            } finally {
	                br.close();
	            }
	            // A cancel during the read or the parse drops the reply without storing or caching
	            // it.
	            if (isCancel()) {
	            	return null;
	            }
	            SearchResult result = JsonUtil.getGson().fromJson(buf.toString(), SearchResult.class);
	            if (isCancel()) {
	            	return null;
	            }
                searchResult = copyResult(result);
                cacheResponse(searchResult);
			
			}
			else {
				System.out.println("Input stream is null, can not read response from server");
			}
		}
		
		return searchResult;
    }
    
    @Override
    protected String getRequestInput() {
    	// No request body is sent; the query is inlined as the URL's
    	// "q" search parameter
    	if (!urlContainsInput) {
    		// Example: a URL ending in /rest/search becomes /rest/search?q= followed by
    		// SearchNode's text for the text queries, facet selections and search-scope flags.
    		String urlText = url.toString() + "?q=";
    		SearchRequest sr = getSearchRequest();
    		SearchNode sn = new SearchNode(sr.getTextQueries(), sr.getFacetSelections(), 
    				sr.getAllSelections(), sr.isSearchArtifacts(), 
    				sr.isSearchForums(), sr.isSearchShadowAssets());
    		urlText += sn.toString(); 
    		try {
    			url = new URL(urlText);
    		} 
    		catch (MalformedURLException e) {
    			// A malformed result surfaces as an unchecked IllegalArgumentException, so callers
    			// of getSearchResult do not receive it as an IOException.
    			throw new IllegalArgumentException("Invalid URL");
    		}
    		urlContainsInput = true;
    	}
        return null;
    }

}
