package com.ibm.ram.repository.assets;

import com.ibm.fsearch.Doc;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.search.DocListResult;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.search.FacetedSearch;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.fsearch.search.Intersector;
import com.ibm.fsearch.search.QueryList;
import com.ibm.fsearch.search.SearchDoc;
import com.ibm.fsearch.search.SearchResult;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchNode;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.fsearch.artifacts.ArtifactSearch;
import com.ibm.ram.repository.fsearch.assets.AssetSearchEngine;
import com.ibm.ram.repository.fsearch.util.FullWidthFilter;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.search.cache.SearchRoleCache;
import com.ibm.ram.repository.search.cache.SortCache;
import com.ibm.ram.repository.search.query.AbstractAttributeQuery;
import com.ibm.ram.repository.search.query.AttributeQueryFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.DataUtilities;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;

public class AssetManager {
	private static final Logger logger = Logger.getLogger(AssetManager.class);

	private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(AssetManager.class));	

	public static final String DEFAULT_SORT = SORT_NAME;

	private static BooleanQuery userSearchableAssets = new BooleanQuery();

	private ValidObjects artifactObjects;

	private AssetSearchEngine assetSearcher;

	private ArtifactSearch artifactSearcher;

	private SearchRoleCache assetIndexRoleFilterCache = new SearchRoleCache("_roles_"); //$NON-NLS-1$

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

					FacetSelectionSO[] ramQueryFacetSelections = (FacetSelectionSO[]) searchNode
							.getFacetSelections().toArray(
									new FacetSelectionSO[searchNode
											.getFacetSelections().size()]);
					FacetSelectionSO[] ramQueryAllSelections = (FacetSelectionSO[]) searchNode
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
		if (maxResults < 0 || maxResults > 1000)
			maxResults = 1000;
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

}
