/*
 * Manages community home-page assets: it finds them through a resource group's community asset id
 * and checks entitlement, searches the index of community-managed assets, creates a home page with
 * a generated overview artifact, and rewrites it when the community changes. One shared instance
 * holds the search reference data and searcher objects, which are built on first use and reused by
 * later calls. Each search refreshes the reference data first and pushes any new data into the
 * existing searcher. A home page must be created before it can be modified: modification throws
 * when the community has no asset id, and creation throws when it already has one.
 */
package com.ibm.ram.repository.assets;

import com.ibm.fsearch.Doc;
import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.search.DocListResult;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.fsearch.search.Intersector;
import com.ibm.fsearch.search.Intersector.FacetCounterVersion;
import com.ibm.fsearch.search.QueryList;
import com.ibm.fsearch.search.SearchResult;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.AbstractMimeTypeResolver;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.problems.ForumImpl;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.artifacts.ArtifactSearch;
import com.ibm.ram.repository.fsearch.artifacts.SearchConfigImpl;
import com.ibm.ram.repository.fsearch.assets.AssetSearchEngine;
import com.ibm.ram.repository.fsearch.assets.AssetValidObjects;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.search.cache.SortCache;
import com.ibm.ram.repository.search.query.EntitlementQueryUtilities;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMCommunityEntitlementException;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BooleanQuery.TooManyClauses;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Singleton obtained through getInstance; its search fields are filled on first use and shared by
 * every caller afterwards.
 */
public class CommunityAssetManager {

	private static final Logger logger = Logger.getLogger(CommunityAssetManager.class);
	/**
	 * Both search methods clamp maxResults to this cap, and they also turn negative values into
	 * it, so -1 means "up to 1000" and 5000 becomes 1000.
	 */
	private static final int MAX_NUMBER_OF_RESULTS = 1000;
	public static final int DEFAULT_RESULTS_PER_PAGE = 10;
	/**
	 * Created on the first getInstance call and kept for the life of the class.
	 */
	private static CommunityAssetManager _instance = null;
	/**
	 * Asset index reference data, created by getValidObjects and refreshed at the start of each
	 * community search.
	 */
	private AssetValidObjects assetObjects;
	/**
	 * Artifact index reference data, created by getArtifactObjects; searchArtifacts reads this
	 * field directly after calling that getter.
	 */
	private ValidObjects artifactObjects;
	/**
	 * Built on the first community search from the current reference data; later searches only
	 * swap in refreshed data.
	 */
	private AssetSearchEngine assetSearcher;
	/**
	 * Built on the first artifact search and updated with refreshed data like assetSearcher.
	 */
	private ArtifactSearch artifactSearcher;
	/**
	 * Maps a sort field to "asc" or "desc" and is filled by the static block below;
	 * searchCommunities applies its own default-direction rule rather than reading this map.
	 */
	public static Map defaultSortDirection = new HashMap();
	public static final String SORT_POPULARITY = "_popularityScore_";

	static{
		defaultSortDirection.put(AssetManager.SORT_NAME, "asc");
		defaultSortDirection.put("score", "desc");
		defaultSortDirection.put("_popularityScore_", "desc");
	}
	
	/**
	 * Returns null for any field that has no entry in the map.
	 */
	public static String getDefaultSortDirection(String sortField){
		return (String)defaultSortDirection.get(sortField);
	}

	/**
	 * Synchronized, so concurrent first calls still produce a single instance.
	 */
	public static synchronized CommunityAssetManager getInstance() {
		if (_instance == null) {
			_instance = new CommunityAssetManager();
		}
		return _instance;
	}

	/**
	 * Loads the asset by its database id when the community records one and wraps the first
	 * returned asset; a failed SEARCH entitlement check is rethrown as
	 * RAMCommunityEntitlementException for this user and asset, and a community with no id gives
	 * AssetNotFoundException.
	 */
	public IAsset getCommunityAsset(IUser user, ResourceGroup community) throws AssetNotFoundException {

		if (community.isSetCommunityAssetId()) {
			IAsset compage = new RAMAsset((Asset_sdo) getRepositoryAccess().getAssetForId(
			        community.getCommunityAssetId().intValue()).getAssets().get(0));

			try {
				user.assertEntitled(compage, Entitlement.SEARCH_ASSET_LITERAL);
			}
			catch (RAMEntitlementException e) {
				throw new RAMCommunityEntitlementException(user, compage);
			}
			return compage;

		}

		throw new AssetNotFoundException("Community " + community.getName() + " does not have a home page");

	}

	/**
	 * Turns a missing resource group into AssetNotFoundException, so callers only handle one
	 * exception type.
	 */
	public IAsset getCommunityAsset(IUser user, int id) throws AssetNotFoundException {
		try {
			ResourceGroup community = getCommunity(user, id);
			return getCommunityAsset(user, community);
		}
		catch (ResourceGroupNotFoundException rnf) {
			throw new AssetNotFoundException("Community of id " + id + " does not exist");
		}

	}

	public ResourceGroup getCommunity(IUser user, int id) throws ResourceGroupNotFoundException {

		// The user argument is not consulted; the first resource group in the returned root is
		// used as is.
		ResourceGroup community = getRepositoryAccess().getResourceGroup(id).getResourceGroups().get(0);
		return community;
	}

	public IAssetInformation getCommunityAssetInformation(IUser user, int id) throws AssetNotFoundException {
		try {
			// Searches with the query "gid:(id)", which processAssetQueries rewrites to the
			// community id field; for id 42 the text becomes "\{_communityId_:(42)". The first hit
			// is returned.
			SearchResults results = searchCommunities(user, Collections
			        .singletonList("gid:(" + id + ")"), null, null, false, false);
			IAssetInformation[] info = results.getAssets();

			if (info.length > 0) {
				return info[0];
			}
			else {
				throw new AssetNotFoundException("Community does not have a home page");
			}
		}
		catch (InvalidQueryException e) {
			// An unparsable query is logged and reported the same way as a community that has no
			// page.
			logger.error(e.getLocalizedMessage(), e);
			throw new AssetNotFoundException("Community does not have a home page");
		}

	}

	/**
	 * @param user
	 *            the user
	 * @param id
	 *            the asset id
	 * @param version
	 *            the asset version
	 * @return the asset
	 */
	public IAsset getAsset(IUser user, String id, String version) throws AssetNotFoundException {
		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		// Looks the asset up by external id and version and wraps the first asset; the search
		// entitlement check runs before the asset is returned.
		RAMDataRoot root = repositoryAccess.getAssetForExternalId(id, version);
		Asset_sdo assetSDO = (Asset_sdo) root.getAssets().get(0);

		IAsset asset = new RAMAsset(assetSDO);
        assertSearch(user, asset);
		return asset;
	}

	/**
	 * Refreshes the asset reference data, then picks a default sort, clamps the page size and
	 * picks a sort direction. It ANDs in an optional entitlement filter and always ANDs in a
	 * community-style filter. When searchArtifacts is set, asset ids of matching artifacts are
	 * added as OR queries. The search is then run, with one retry on escaped text. Artifacts that
	 * matched are grouped per asset id and handed to SearchResults.
	 */
	public SearchResults searchCommunities(IUser user, List textQueries, List facetSelections, String sort,
	        String sortDirection, int offset, int maxResults, boolean searchArtifacts, boolean searchForums)
	        throws InvalidQueryException {
		// A null list is treated as empty, so the size check and the iterators below work.
		textQueries = (textQueries == null) ? Collections.EMPTY_LIST : textQueries;
		ValidObjects validObjects = null;
		FacetedSearchReferenceData fsData = null;
		SearchResult results = null;

		Map artifactMap = new HashMap();
		Map forumMap = new HashMap();

		logger.debug("Searching asset index");
		try {
			validObjects = getValidObjects();
			// The data returned by refresh can be null; then the existing searcher keeps its
			// current data (see below). IOException is rethrown unchecked.
			fsData = getValidObjects().refresh(false, false);
		}
		catch (IOException e) {
			throw new RAMRuntimeException(e);
		}

		// With no sort given, a search with text ranks by relevance ("score") and a search without
		// text uses AssetManager.DEFAULT_SORT.
		if (UtilitiesCommon.isEmptyString(sort)) {
			if (textQueries.size() > 0) {
				sort = "score";
			}
			else {
				sort = AssetManager.DEFAULT_SORT;
			}
		}

		if (maxResults < 0 || maxResults > MAX_NUMBER_OF_RESULTS) {
			maxResults = MAX_NUMBER_OF_RESULTS;
		}
		
		// With no direction given, the default sort, "score" and "_lastModified_" sort descending
		// and every other field sorts ascending.
		if (UtilitiesCommon.isEmptyString(sortDirection)){
			if (sort.equals(AssetManager.DEFAULT_SORT) || sort.equals("score") || sort.equals("_lastModified_")){
				sortDirection = "desc";
			} else {
				sortDirection = "asc";
			}
		}
		// Only the exact string "asc" gives ascending order; any other value, such as "ASC" or
		// "up", sorts descending.
		Sort luceneSort = SortCache.getSort(sort, sortDirection.equals("asc"));
		QueryList additionalQueries = new QueryList();
		// The entitlement filter, built on the "_roles_" field, is applied only when this
		// configuration property is true; otherwise hits are not limited by the user's roles.
		if (ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.communities.page.hide.noaccess")) {
			additionalQueries.getAndQueries().add(createEntitlementQuery(user, validObjects.getSearchReferenceData().getIndexConfig()));
		}
		// Limits hits to assets whose management style field holds the community style value.
		Query assetQuery = createAdditionalAssetQuery(user);

		if (assetQuery != null) {
			additionalQueries.getAndQueries().add(assetQuery);
		}
		
		
		if (searchArtifacts) {
			// Searches artifacts across all assets, by score, with the maximum page size (-1 is
			// clamped to 1000).
			IArtifact[] artifacts = searchArtifacts(null, textQueries, "score", null, 0, -1);

			if (artifacts.length > 0) {
				for (int i = 0; i < artifacts.length; i++) {
					SearchArtifact artifact = (SearchArtifact) artifacts[i];
					if (artifact != null) {
						// Groups the artifacts by the id of the asset that owns them; null entries
						// in the result array are skipped.
						List assetArtifacts = (List) artifactMap.get(artifact.getAssetId());
						if (assetArtifacts == null) {
							assetArtifacts = new ArrayList();
						}
						assetArtifacts.add(artifact);
						artifactMap.put(artifact.getAssetId(), assetArtifacts);
					}
				}
			}
			// Returns null when no artifact matched, so no OR clause is added in that case.
			Query artifactQuery = createArtifactQuery(artifactMap.keySet());
			if (artifactQuery != null) {
				additionalQueries.getOrQueries().add(artifactQuery);
			}
		}

		

		

		
		
		// The first call creates the engine from the current reference data; later calls pass in
		// refreshed data only when refresh returned some.
		if (assetSearcher == null) {
			assetSearcher = AssetSearchEngine.getInstance(validObjects.getSearchReferenceData());
		}
		else if (fsData != null) {
			assetSearcher.setSearchReferenceData(fsData);
		}

		try {
			// Try a normal lucene query
			results = assetSearcher.search(processAssetQueries(textQueries), facetSelections, luceneSort, offset, maxResults, facetSelections, additionalQueries,
					null, Intersector.MAX_FACET_MATCHES, false, null, false, FacetCounterVersion.PRE_7511, null);
		}
		catch (InvalidQueryException e) {
			// If the first attempt fails, try escaping special lucene chars and
			// querying again
			try {
				// The retry escapes the special Lucene characters in each raw query before the gid
				// rewrite. An InvalidQueryException from this second attempt is passed on to the
				// caller.
				List escapedQueries = new ArrayList();
				for (Iterator iter = textQueries.iterator(); iter.hasNext();) {
					escapedQueries.add(SearchUtil.escapeLuceneCharacters((String) iter.next()));
				}
				results = assetSearcher.search(processAssetQueries(escapedQueries), facetSelections, luceneSort, offset, maxResults, facetSelections,
				        additionalQueries, null, Intersector.MAX_FACET_MATCHES, false, null, false, FacetCounterVersion.PRE_7511, null);
			}
			catch (IOException e1) {
				throw new RAMRuntimeException(e1);
			}
			catch (TooManyClauses tmc) {
				throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), tmc); //$NON-NLS-1$
			}

		}
		catch (IOException e) {
			throw new RAMRuntimeException(e);
		}
		catch (TooManyClauses tmc) {
			throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), tmc); //$NON-NLS-1$
		}

		// forumMap is still empty at this point; the null slot is passed positionally to
		// SearchResults.
		SearchResults searchResults = new SearchResults(user, results, artifactMap, null, forumMap);

		return searchResults;
	}

	/**
	 * Refreshes the artifact reference data, applies defaults, optionally limits the search to one
	 * asset's artifacts, and rewrites field aliases. It then runs the query, retrying once with
	 * escaped text, and wraps each returned document as a SearchArtifact.
	 */
	public IArtifact[] searchArtifacts(IAssetInformation asset, List textQueries, String sort, String sortDirection, int offset, int maxResults)
	        throws InvalidQueryException {
		FacetedSearchReferenceData fsData = null;
		try {
			fsData = getArtifactObjects().refresh(false, false);
		}
		catch (IOException e) {
			throw new RAMRuntimeException(e);
		}

		// Only a null sort is replaced; an empty string is passed to SortCache unchanged.
		if (sort == null) {
			sort = "path";
		}

		if (maxResults < 0 || maxResults > MAX_NUMBER_OF_RESULTS) {
			maxResults = MAX_NUMBER_OF_RESULTS;
		}
		
		// With no direction given, "creationTime" sorts ascending and every other field sorts
		// descending; this is the reverse of the community default.
		if (sortDirection == null) {
			if (sort.equals("creationTime")){
				sortDirection = "asc";
			} else {
				sortDirection = "desc";
			}
		}
		Sort luceneSort = SortCache.getSort(sort, sortDirection.equals("asc"));
		
		QueryList additionalQueries = new QueryList();

		// Requires the indexed assetId field to equal the asset's database id, so only that
		// asset's artifacts match.
		if (asset != null) {
			BooleanQuery query = new BooleanQuery();
			query.add(new BooleanClause(new TermQuery(new Term("assetId", String.valueOf(asset.getDbId()))), Occur.MUST));
			additionalQueries.getAndQueries().add(query);
		}

		if (artifactSearcher == null) {
			// artifactObjects is non-null here because getArtifactObjects ran at the start of this
			// method.
			artifactSearcher = new ArtifactSearch(artifactObjects.getSearchReferenceData());
		}
		else if (fsData != null) {
			artifactSearcher.setSearchReferenceData(fsData);
		}

		DocListResult docList;
		try {
			docList = artifactSearcher.getMatchingDocs(processArtifactQueries(textQueries), Collections.EMPTY_LIST, luceneSort, offset, maxResults, additionalQueries,
			        false, false, false, null);
		}
		catch (InvalidQueryException e) {
			try {
				// Same escape-and-retry pattern as the community search; a second
				// InvalidQueryException is passed on to the caller.
				List allQueriesExcaped = new ArrayList();
				for (Iterator iter = textQueries.iterator(); iter.hasNext();) {
					allQueriesExcaped.add(SearchUtil.escapeLuceneCharacters((String) iter.next()));
				}
				docList = artifactSearcher.getMatchingDocs(processArtifactQueries(allQueriesExcaped), Collections.EMPTY_LIST, luceneSort, offset, maxResults,
				        additionalQueries, false, false, false, null);
			}
			catch (IOException e2) {
				throw new RAMRuntimeException(e2);
			}
			catch (TooManyClauses e2) {
				throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), e2); //$NON-NLS-1$
			}
		}
		catch (IOException e) {
			throw new RAMRuntimeException(e);
		}
		catch (TooManyClauses e) {
			throw new RAMRuntimeException(CoreMessages.getString("error_too_many_clauses"), e); //$NON-NLS-1$
		}
		// The array is sized by the reported document count and filled in the iteration order of
		// getDocs.
		IArtifact[] results = new SearchArtifact[docList.getDocCount()];
		int i = 0;
		for (Iterator iter = docList.getDocs().iterator(); iter.hasNext();) {
			Doc document = (Doc) iter.next();
			results[i] = new SearchArtifact(document);
			i++;
		}
		return results;
	}

	/**
	 * Synchronized, so concurrent first searches share one instance; it uses the artifact search
	 * configuration.
	 */
	private synchronized ValidObjects getArtifactObjects() {
		if (artifactObjects == null) {
			artifactObjects = new ValidObjects(new SearchConfigImpl());
		}
		return artifactObjects;
	}

	/**
	 * Same lazy creation, but with the asset-index SearchConfigImpl, which is a different class
	 * from the artifact one.
	 */
	private synchronized AssetValidObjects getValidObjects() {
		if (assetObjects == null) {
			assetObjects = new AssetValidObjects(new com.ibm.ram.repository.fsearch.assets.SearchConfigImpl());
		}
		return assetObjects;
	}

	/**
	 * Wraps a single MUST term clause as the only SHOULD clause of an outer query; in Lucene a
	 * query made only of SHOULD clauses needs at least one of them to match, so every hit must
	 * carry the term.
	 */
	private Query createAdditionalAssetQuery(IUser user) {
		BooleanQuery ramQuery = null;
		BooleanQuery compageQuery = null;
		BooleanQuery communityAssetQuery = null;

		compageQuery = new BooleanQuery();

		// The term value is the community management style's integer value written as a decimal
		// string.
		Term compageTerm = new Term("_shadowfromserver_", Integer.toString(ManagementStyle.COMMUNITY_LITERAL.getValue()));
		compageQuery.add(new BooleanClause(new TermQuery(compageTerm), Occur.MUST));

		communityAssetQuery = compageQuery;

		ramQuery = new BooleanQuery();
		ramQuery.add(new BooleanClause(communityAssetQuery, Occur.SHOULD));

		return ramQuery;
	}

	private Query createEntitlementQuery(IUser user, IndexConfig indexConfig)
    {
	    return EntitlementQueryUtilities.getEntitlementQuery(user, indexConfig.getSearchableField("_roles_"), false);
    }
	
	/**
	 * Rewrites the "gid:" prefix, including any whitespace before the colon, to the community id
	 * field; for example "gid : 7" becomes "\{_communityId_: 7". Queries without "gid" pass
	 * through unchanged.
	 */
	private List processAssetQueries(List textQueries){
		List processedQueries = new ArrayList();
		for(Iterator iter=textQueries.iterator();iter.hasNext();){
			String query = (String)iter.next();
			query = query.replaceAll("gid(\\s*:)", "\\\\{_communityId_:");
			processedQueries.add(query);
		}
		return processedQueries;
	}

	/**
	 * Maps query aliases to index fields: name, path and title keep their names, mime becomes
	 * primaryType and label becomes genre. Each alias gets the same "\{" prefix; "content" only
	 * loses the whitespace before its colon. For example "mime:text/xml" becomes
	 * "\{primaryType:text/xml".
	 */
	private List processArtifactQueries(List textQueries) {
		List processedQueries = new ArrayList();

		for (Iterator iter = textQueries.iterator(); iter.hasNext();) {
			String query = (String) iter.next();
			query = query.replaceAll("name(\\s*:)", "\\\\{name:");
			query = query.replaceAll("path(\\s*:)", "\\\\{path:");
			query = query.replaceAll("title(\\s*:)", "\\\\{title:");
			query = query.replaceAll("mime(\\s*:)", "\\\\{primaryType:");
			query = query.replaceAll("label(\\s*:)", "\\\\{genre:");
			query = query.replaceAll("content(\\s*:)", "content:");

			processedQueries.add(query);
		}

		return processedQueries;
	}

	/**
	 * Builds one SHOULD clause per asset id, each a MUST term on "_id_"; returns null for a null
	 * or empty set. The ids are cast to String, which matches the artifact asset ids used as map
	 * keys.
	 */
	private Query createArtifactQuery(Set assetIds) {
		BooleanQuery artifactQuery = null;
		if (assetIds != null && assetIds.size() > 0) {
			artifactQuery = new BooleanQuery();
			for (Iterator iter = assetIds.iterator(); iter.hasNext();) {
				BooleanQuery assetQuery = new BooleanQuery();
				String assetId = (String) iter.next();
				Term assetTerm = new Term("_id_", assetId);
				assetQuery.add(new BooleanClause(new TermQuery(assetTerm), Occur.MUST));
				artifactQuery.add(new BooleanClause(assetQuery, Occur.SHOULD));
			}
		}
		return artifactQuery;
	}

	public SearchResults searchCommunities(IUser user, List textQueries, String sort, String sortDirection, boolean searchArtifacts, boolean searchForums)
	        throws InvalidQueryException {
		// Uses no facet selections, offset 0 and maxResults -1, which is clamped to the
		// 1000-result cap.
		return searchCommunities(user, textQueries, Collections.EMPTY_LIST, sort, sortDirection, 0, -1, searchArtifacts, searchForums);
	}

	public boolean canUpdate(IUser user, IAsset asset) {
		// Updating a community page requires ADMIN entitlement on the asset, not only update
		// rights.
		return user.isEntitled(asset, Entitlement.ADMIN_LITERAL);
	}

	private IRepositoryAccess getRepositoryAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}

	public boolean hasAsset(IUser user, int id) {
		boolean hasAsset = false;

		try {
			// Uses the same gid search as getCommunityAssetInformation, so assets the user cannot
			// find (when the entitlement filter is on) count as absent; runtime failures still
			// propagate.
			SearchResults results = searchCommunities(user, Collections.singletonList("gid:(" + id + ")"), null, null, false, false);
			IAssetInformation[] info = results.getAssets();
			if (info.length > 0) {
				hasAsset = true;
			}

		}
		catch (InvalidQueryException e) {
			// an unparsable query means no community asset was found
		}

		return hasAsset;
	}

	/**
	 * Reloads the resource group and, only when it has no asset id, builds a version "1" manifest
	 * from its name and description plus a default overview artifact. It uploads that as a
	 * community-style asset in the Approved state and records the new asset id. A forum is added
	 * when the style allows one.
	 */
	public IAsset createNewCommunityAsset(IUser user, ResourceGroup community) throws AssetAlreadyExistsException, ResourceGroupNotFoundException {
		IRepositoryAccess repo = getRepositoryAccess();
		RAMDataRoot root = repo.getResourceGroup(community.getId());
		ResourceGroup updateCommunity = root.getResourceGroups().get(0);
		// Checks the freshly loaded group rather than the caller's object, so a stale argument
		// cannot cause a second page to be created.
		if (!updateCommunity.eIsSet(SDOPackage.eINSTANCE.getResourceGroup_CommunityAssetId())) {
			ResourceSet rset = repo.getResourceSet();
			ManifestBuilder manifestBuilder = new ManifestBuilder(rset, true, DataUtilities.copy(updateCommunity));
			// The delta file is written under the session temp folder; the builder is closed in
			// the finally block below.
			DeltaAssetFileBuilder deltaAssetBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler()
			        .getSessionTempFolder(), false);
			manifestBuilder.setName(updateCommunity.getName());
			manifestBuilder.setShortDescription(updateCommunity.getDescription());
			manifestBuilder.setVersion("1");

			// Places overview.xml at the root of the delta and also registers it as a manifest
			// artifact, so the manifest and the uploaded contents agree.
			File defaultOverview = copyDefaultFileIntoArtifactFile(deltaAssetBuilder, "overview.xml", getDefaultOverviewContent());
			deltaAssetBuilder.addFileToDelta(defaultOverview);
			manifestBuilder.addArtifact(null, defaultOverview, null);

			FileInputStream fis = null;
			try {
				try {
					fis = new FileInputStream(deltaAssetBuilder.createDeltaFile());

					IAsset newAsset = submitAssetWithState(user, manifestBuilder, ManagementStyle.COMMUNITY_LITERAL, fis, null);

					// Must follow the upload, because the stored value is the new asset's database
					// id; the caller's community object is updated only after the change is
					// applied.
					updateCommunity.setCommunityAssetId(((IInternalAsset) newAsset).getDbId());
					repo.applyResourceGroupChanges(root);
					community.setCommunityAssetId(updateCommunity.getCommunityAssetId());
					// Forums are created only for management styles that allow them; the forum is
					// private, has a localized title and an empty description.
					if (AssetUtil.allowsForums(newAsset.getManagementStyle())) {
						ForumImpl forum = new ForumImpl();
						forum.setAssets(new IAsset[] { newAsset });
						forum.setTitle(CoreMessages.getString("forum_default_title"));
						forum.setDescription("");
						forum.setOpenToEveryone(false);

						ForumManager.getInstance().createForum(user, forum, newAsset);
					}
					return newAsset;
				}
				catch (RepositoryException e) {
					// perhaps should be thrown back up to user?
					logger.error("Error creating community homepage for " + updateCommunity.getId(), e);
					// These failures are logged and reported to the caller as a null result rather
					// than an exception.
					return null;
				}
				catch (IOException e) {
					// perhaps should be thrown back up to user?
					logger.error("Error creating community homepage for " + updateCommunity.getId(), e);
					return null;
				}
				catch (AssetAlreadyExistsException e) {
					// perhaps should be thrown back up to user?
					logger.error("Error creating community homepage for " + updateCommunity.getId(), e);
					return null;
				}
				catch (CollisionDetectedException e) {
					// perhaps should be thrown back up to user?
					logger.error("Error creating community homepage for " + updateCommunity.getId(), e);
					return null;
				}
			}
			finally {
				// Failures while closing the stream are only logged, so they cannot hide the
				// method's result or exception.
				if (fis != null) {
					try {
						fis.close();
					}
					catch (IOException e) {
						logger.warn("Error closing delta file", e);
					}
				}
				deltaAssetBuilder.close();
			}
		}

		// Reached only when the reloaded group already has a community asset id; the message gives
		// the community name and id and the existing asset id.
		throw new AssetAlreadyExistsException(MessageFormat.format(
		        "Community asset already exists for {0} community (ID: {1}).  Asset ID is {2}.", new Object[] {
		                updateCommunity.getName(), Integer.valueOf(updateCommunity.getId()), updateCommunity.getCommunityAssetId() }),
		        updateCommunity.getCommunityAssetId(), null);

	}

	/**
	 * Uploads the asset and then moves it straight to the "Approved" state. If the asset is locked
	 * or missing during the state change, this is logged and a RAMRuntimeException is thrown.
	 */
	private IAsset submitAssetWithState(IUser user, ManifestBuilder bldr, ManagementStyle managementStyle, InputStream assetContents,
	        IUserInformation[] assetOwners) throws AssetAlreadyExistsException, RepositoryException, CollisionDetectedException {
		// The owners list goes into the access context; the creation path passes null here.
		AccessContext context = new AccessContext(user);
		context.setAssetOwners(assetOwners);

		IRepositoryAccess repositoryAccess = getRepositoryAccess();

		// File extensions are resolved through the resolver's built-in default MIME types.
		bldr.setFormatTypes(new AbstractMimeTypeResolver() {
			public String getMimeType(String extention) {
				return getDefaultMimeType(extention);
			}
		});
		Asset_sdo assetSDO = repositoryAccess.uploadAsset(bldr, managementStyle, assetContents, context);
		IAsset asset = null;
		try {
			// Looks up the review state by the name "Approved" and applies it right after the
			// upload, for this user.
			asset = new RAMAsset(repositoryAccess.changeAssetState(assetSDO, ReviewManager.getStateNamed("Approved"),
			        user));
		}
		catch (AssetLockedException e) {
			logger.warn("Shouldn't occur", e);
			throw new RAMRuntimeException(e);
		}
		catch (AssetNotFoundException e) {
			logger.warn("Shouldn't occur", e);
			throw new RAMRuntimeException(e);
		}

		return asset;

	}

	/**
	 * Reloads the group, loads its home page through getCommunityAsset (which checks entitlement),
	 * and copies the current name and description into the manifest. It then saves the page as a
	 * full update with no new contents. A missing group or a lock conflict is logged and gives
	 * null.
	 */
	public IAsset modifyCommunityAsset(IUser user, ResourceGroup community) throws AssetNotFoundException, DeadlockException, AssetAlreadyExistsException,
	        CollisionDetectedException {
		IRepositoryAccess repo = getRepositoryAccess();
		ResourceGroup updateCommunity;
		try {
			RAMDataRoot root = repo.getResourceGroup(community.getId());
			updateCommunity = root.getResourceGroups().get(0);
			// A community without a page is reported to the caller as AssetNotFoundException
			// instead of being given one here.
			if (!updateCommunity.eIsSet(SDOPackage.eINSTANCE.getResourceGroup_CommunityAssetId())) {
				throw new AssetNotFoundException("Community " + community.getName() + " does not have a home page");
			}

		}
		catch (ResourceGroupNotFoundException e1) {
			logger.warn("Community should of been found", e1);
			return null;
		}

		IAsset asset = getCommunityAsset(user, updateCommunity);
		// Only the manifest builder at index 0 is updated.
		ManifestBuilder mb = asset.getManifestBuilder(0);
		mb.setName(updateCommunity.getName());
		mb.setShortDescription(updateCommunity.getDescription());

		AccessContext context = new AccessContext(user);
		int assetDBId = getDbId(asset);
		IAsset assetAfterUpdate = null;
		try {
			assetAfterUpdate = new RAMAsset(repo.updateAsset(assetDBId, mb, null, asset.getManifestAccessor(), false, null, context));
		}
		catch (AssetLockedException e) {
			logger.warn("Shouldn't occur", e);

		}

		return assetAfterUpdate;
	}

	public IAsset updateAsset(IUser user, IAsset assetToUpdate, ManifestBuilder bldr, boolean delta, DeltaAssetFileBuilder assetContents) throws IOException,
	        RepositoryException, AssetNotFoundException, AssetAlreadyExistsException, CollisionDetectedException {
		// The update check runs before anything is written; the current state's display name is
		// copied into the builder, so the update keeps that state.
		AssetManager.getInstance().assertUpdate(user, assetToUpdate);
		
		if (assetToUpdate.getState() != null) {
			bldr.setState(SDOUtility.getStateDisplayName(assetToUpdate.getState()));
		}

		IRepositoryAccess repositoryAccess = getRepositoryAccess();
		AccessContext context = new AccessContext(user);
		int assetDBId = getDbId(assetToUpdate);
		IAsset assetAfterUpdate = null;
		try {
			// The delta flag and contents are passed through as given; on a lock conflict the
			// method returns null.
			assetAfterUpdate = new RAMAsset(repositoryAccess.updateAsset(assetDBId, bldr, null, assetToUpdate.getManifestAccessor(), delta, assetContents,
			        context));

		}
		catch (AssetLockedException e) {
			logger.warn("Shouldn't occur", e);
		}
		// Runs even when the update hit a lock, so the caller's asset object is reset in both
		// cases.
		assetToUpdate.resetAsset();

		return assetAfterUpdate;
	}

	

	/**
	 * Internal asset objects carry their database id directly; any other object costs a repository
	 * lookup by external id and version.
	 */
	private int getDbId(IAssetInformation asset) throws AssetNotFoundException {
		if (asset instanceof IInternalAssetInformation) {
			return ((IInternalAssetInformation) asset).getDbId();
		}
		RAMDataRoot root = getRepositoryAccess().getAssetForExternalId(asset.getId(), asset.getVersion());
		Asset_sdo sdo = (Asset_sdo) root.getAssets().get(0);
		return sdo.getId();
	}

	private String getDefaultOverviewContent() {
		// Fills the localized "overview.xml" template with the eighteen localized parts
		// overview.xml.0 to overview.xml.17, in placeholder order {0} to {17}.
		return MessageFormat.format(CoreMessages.getString("overview.xml"), new Object[] { // $NON-NLS-1$

		                CoreMessages.getString("overview.xml.0"), CoreMessages.getString("overview.xml.1"), CoreMessages.getString("overview.xml.2"), //$NON-NLS-3$
		                CoreMessages.getString("overview.xml.3"), CoreMessages.getString("overview.xml.4"), CoreMessages.getString("overview.xml.5"), //$NON-NLS-3$
		                CoreMessages.getString("overview.xml.6"), CoreMessages.getString("overview.xml.7"), CoreMessages.getString("overview.xml.8"), //$NON-NLS-3$
		                CoreMessages.getString("overview.xml.9"), CoreMessages.getString("overview.xml.10"), CoreMessages.getString("overview.xml.11"), //$NON-NLS-1$
		                CoreMessages.getString("overview.xml.12"), CoreMessages.getString("overview.xml.13"), CoreMessages.getString("overview.xml.14"), //$NON-NLS-1$
		                CoreMessages.getString("overview.xml.15"), CoreMessages.getString("overview.xml.16"), CoreMessages.getString("overview.xml.17") //$NON-NLS-1$  //$NON-NLS-3$
		});
	}

	/**
	 * Writes the text as UTF-8 into a new artifact file at the builder's root. An IOException is
	 * logged and rethrown as a RAMRuntimeException.
	 */
	private File copyDefaultFileIntoArtifactFile(DeltaAssetFileBuilder deltaAssetBuilder, String fileName, String contents) {
		// The empty first argument puts the file at the root of the delta builder's artifact
		// folder.
		File file = deltaAssetBuilder.createArtifactFile("", fileName);
		FileOutputStream out = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(contents.getBytes("UTF-8"));
			out = new FileOutputStream(file);
			UtilitiesCommon.copyStreams(bis, out, null, true, true);
			return file;
		}
		catch (IOException e) {
			logger.error("Error copying temp file", e);
			throw new RAMRuntimeException(e);
		}
	}
    public InputStreamInformation downloadArtifact(IUser user, IAsset asset, String artifactPath, String artifactName) throws IOException,
            AssetNotFoundException, FileNotFoundException
    {
        // The search entitlement check runs before the storage location is read.
        assertSearch(user, asset);
        InputStreamInformation isInfo = null;

        try
        {
            // The asset's storage URI string is parsed as a URI; a malformed one becomes an
            // IOException that includes the string.
            URI assetURI = new URI(getAssetSDO(asset).getStorageURI());
            isInfo = new StorageAccess().downloadArtifact(assetURI, artifactPath, artifactName, false);
        }
        catch (URISyntaxException e)
        {
            throw new IOException("Unable to determine asset storage location:" + getAssetSDO(asset).getStorageURI());
        }

        return isInfo;

    }

    private Asset_sdo getAssetSDO(IAsset asset) throws AssetNotFoundException
    {
        // The cast needs an IInternalAsset implementation; an asset without SDO data gives
        // AssetNotFoundException.
        Asset_sdo a = ((IInternalAsset) asset).getAssetSDO();
        if (a == null)
        {
            throw new AssetNotFoundException("Asset not found");
        }
        return a;
    }
    
    public void assertSearch(IUser user, IAsset asset)
    {
    	// Asset validation runs first, then the SEARCH entitlement check; both run for every
    	// lookup and download in this class.
    	AssetManager.validateUserAssetForEntitlement(user, asset);
        user.assertEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL);
    }

}
