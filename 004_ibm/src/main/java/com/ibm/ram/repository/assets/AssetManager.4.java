package com.ibm.ram.repository.assets;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.search.DocListResult;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.search.FacetedSearch;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.fsearch.search.QueryList;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.fsearch.forums.ForumSearch;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.search.cache.SortCache;
import com.ibm.ram.repository.search.query.AbstractAttributeQuery;
import com.ibm.ram.repository.search.query.AttributeQueryFactory;
import com.ibm.ram.repository.search.query.EntitlementQueryUtilities;
import com.ibm.ram.repository.search.query.QueryUtilities;
import com.ibm.ram.repository.security.IUser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;

public class AssetManager {

	private static final Logger logger = Logger.getLogger(AssetManager.class);

	private ValidObjects forumObjects;

	private ForumSearch forumSearcher;

	private List<String> oldSearchResults;

	private Map<String,String[]> recentSearchResults;

	public static final Pattern ASSET_DBID_PATTERN;
	public static final Pattern ASSET_GUID_PATTERN;
	public static final Pattern ASSET_SUBMISSION_PATTERN;
	public static final Pattern ASSET_NAME_PATTERN;
	public static final Pattern ASSET_VERSION_PATTERN;
	public static final Pattern ASSET_SHORT_DESCRIPTION_PATTERN;
	public static final Pattern ASSET_DESCRIPTION_PATTERN;
	public static final Pattern ASSET_OWNER_PATTERN;
	public static final Pattern ASSET_ARTIFACT_PATTERN;
	public static final Pattern ASSET_DATE_PATTERN;
	public static final Pattern ASSET_SUBMIT_DATE_PATTERN;
	public static final Pattern ASSET_RATING_PATTERN;
	public static final Pattern ASSET_STATE_PATTERN;
	public static final Pattern ASSET_LAST_MODIFIED_PATTERN;
	public static final Pattern ASSET_ATTRIBUTE_NAME_PATTERN;
	public static final Pattern ASSET_ATTRIBUTE_VALUE_PATTERN;
	public static final Pattern ASSET_TYPE_PATTERN;
	public static final Pattern REVIEWER_PATTERN_MATCHER;
	public static final Pattern REVIEWER_WITHOUT_VOTES_PATTERN_MATCHER;
	public static final Pattern REVIEW_BOARD_PATTERN_MATCHER;
	public static final Pattern INDEXING_ERROR_TYPE_PATTERN;
	public static final Pattern INDEXING_ERROR_ID_PATTERN;
	public static final Pattern ASSET_COMMUNITY_LIFECYCLE_ID_PATTERN;
	public static final Pattern STATE_ENTRANCE_DATE_TIME_PATTERN;
	public static final Pattern VOTE_APPROVED_BY_PATTERN;
	public static final Pattern VOTE_REJECTED_BY_PATTERN;
	private static final Pattern ARTIFACT_NAME_PATTERN;
	private static final Pattern ARTIFACT_EXTENSION_PATTERN;
	private static final Pattern ARTIFACT_PATH_PATTERN;
	private static final Pattern ARTIFACT_TITLE_PATTERN;
	private static final Pattern ARTIFACT_TYPE_PATTERN;
	private static final Pattern ARTIFACT_GENRE_PATTERN;
	private static final Pattern ARTIFACT_CONTENT_PATTERN;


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
		if(maxResults < 0 || maxResults > 1000){
			maxResults = 1000;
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


	private void recordSearch(IUser user, String metricsQuery, SearchResults searchResults) {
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


}
