package com.ibm.ram.repository.assets;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.FacetCountResult;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.search.FacetedSearch;
import com.ibm.fsearch.search.Intersector;
import com.ibm.fsearch.search.QueryList;
import com.ibm.fsearch.search.SearchDoc;
import com.ibm.fsearch.search.SearchResult;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.assets.AssetSearchEngine;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.search.cache.CachedSearchAssetInformation;
import com.ibm.ram.repository.search.cache.LRUCache;
import com.ibm.ram.repository.search.cache.PopularAssetsCache;
import com.ibm.ram.repository.search.cache.RoleLocaleKey;
import com.ibm.ram.repository.search.cache.SortCache;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RepositoryRoleInfo;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;

public class AssetManager {
	
	private static final Logger logger = Logger.getLogger(AssetManager.class);

	// Added as an AND query to the asset searches so that only searchable assets are matched
	private static BooleanQuery userSearchableAssets = new BooleanQuery();
	
	private AssetSearchEngine assetSearcher;

	private LRUCache<SplashPageResultsCacheKey, SearchResults> splashPageResultsCache = LRUCache.createLRUCache(
			(Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.search.cache.size"), 600000L);

	private LRUCache<RoleLocaleKey, CachedSearchAssetInformation[]> recentUpdatesCache = LRUCache.createLRUCache(
			(Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.search.cache.size"), 600000L);

	private LRUCache<RoleLocaleKey, CachedSearchAssetInformation[]> recentPopularAssetsCache = LRUCache.createLRUCache(
			(Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.search.cache.size"), 600000L);

	/**
	 * Sized ten times the other caches because each role set can have one entry per community.
	 */
	private LRUCache<Object, Integer> recentCommunityAssets = LRUCache.createLRUCache(
			((Integer) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.search.cache.size")) * 10, 600000L);

	private static volatile PopularAssetsCache popularAssetsCache = null;
	
	public static final Object POPULAR_ASSET_CACHE_LOCK = new Object();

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
				results = assetSearcher.searchForFacetCountsOnly(processAssetQueries(escapedQueries), facetSelections, allSelections, additionalQueries, Intersector.MAX_FACET_MATCHES, facetCounterVersion);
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
        					  newPopularAssets.put(((AbstractSearchAsset) searchResults.getAssetList().get(i)).getAssetIdentification(), i);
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
}
