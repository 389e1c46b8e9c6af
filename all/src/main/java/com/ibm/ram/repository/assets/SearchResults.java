package com.ibm.ram.repository.assets;

import com.ibm.fsearch.Doc;
import com.ibm.fsearch.search.DocListResultImpl;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetCountResult;
import com.ibm.fsearch.search.FacetCountResultImpl;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.search.SearchResult;
import com.ibm.fsearch.search.SearchResultImpl;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RepositoryRoleInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wraps a search result together with the artifacts, shadow assets and forum posts of its assets.
 * 
 * @see com.ibm.fsearch.search.SearchResult
 */
public class SearchResults {

	/**
	 * Shared instance with no user and null artifact, shadow and forum maps, so
	 * getAssetArtifacts() and the related getters return null for it.
	 */
	public final static SearchResults EMPTY_RESULTS = new SearchResults();

	private SearchResult result;
	private AbstractSearchAsset[] assets;
	private Map assetArtifacts;
	private Facet tags;
	private IUser user;
	private List assetList;

	// map of asset ids to lists of shadow assets
	private Map shadowAssets;
	private Map forumPosts;

	/**
	* Constructs a <code>SearchResults</code> instance from a <code>FacetCountResults</code> object, and artifacts to attach to the resulting assets in calls to
	 * {@link #getAssets()} and {@link #getAssets(Comparator)}
	 * @param user the user based on which users details can be determined for instance which asset to show
	 * @param facetCountResults facet information on which assets are to be based
	 * @param artifacts a mapping of unique asset identifiers to {@link SearchArtifact}s
	 * @param shadowAssets a map of {@link SearchShadowAsset}
	 */
	protected SearchResults(IUser user, FacetCountResult facetCountResults, Map artifacts, Map shadowAssets, Map forumPosts) {
		// Pairs the facet counts with an empty doc list, so this instance has facets but no
		// assets.
		this(user, new SearchResultImpl(facetCountResults, new DocListResultImpl()), artifacts, shadowAssets, forumPosts);
	}

	/**
	 * Constructs a <code>SearchResults</code> instance from a <code>SearchResult</code>, an asset based facet object, and artifacts to attach to the resulting assets in calls to {@link #getAssets()} and {@link #getAssets(Comparator)}
	 * @param user the requesting user
	 * @param result the scoped search result for which additional information is required
	 * @param tagFacet a facet object corresponding to tag data in the set of documents referred to by the first parameter
	 * @param artifacts a mapping of unique asset identifiers to {@link SearchArtifact}s
	 */
	protected SearchResults(IUser user, SearchResult result, Facet tagFacet, Map artifacts, Map shadowAssets, Map forumPosts) {
		// The tag facet is taken as given: it is neither removed from the result's facets nor
		// sorted.
		this.result = result;
		this.assetArtifacts = artifacts != null ? artifacts : Collections.EMPTY_MAP;
		this.shadowAssets = shadowAssets != null ? shadowAssets : Collections.EMPTY_MAP;
		this.forumPosts = forumPosts != null ? forumPosts : Collections.EMPTY_MAP;
		this.user = user;
		this.tags = tagFacet;
	}

	/**
	 * Constructs a <code>SearchResults</code> instance from a <code>SearchResult</code> and artifacts to attach to the resulting assets in calls to
	 * {@link #getAssets()} and {@link #getAssets(Comparator)}
	 * @param user the requesting user 
	 * @param result a scoped search results for which additional information is required
	 * @param artifacts a mapping of unique asset identifiers to {@link SearchArtifact}s
	 */
	protected SearchResults(IUser user, SearchResult result, Map artifacts, Map shadowAssets, Map forumPosts) {
		this.result = result;
		this.assetArtifacts = artifacts != null ? artifacts : Collections.EMPTY_MAP;
		this.shadowAssets = shadowAssets != null ? shadowAssets : Collections.EMPTY_MAP;
		this.forumPosts = forumPosts != null ? forumPosts : Collections.EMPTY_MAP;
		this.user = user;
		// Only the first facet named "fTag" or its peer name is taken. It is removed from the
		// result's own facet list, so getFacets() no longer includes it.
		Iterator iter = this.result.getFacets().iterator();
		while (iter.hasNext()) {
			Facet facet = (Facet) iter.next();
			if (facet.getFacetName().equals("fTag") || facet.getFacetName().equals(FacetSelection.getPeerFacetName("fTag"))) { //$NON-NLS-1$ //$NON-NLS-2$
				iter.remove();
				this.tags = facet;
				break;
			}
		}
		if (this.tags != null) {
			// Sorts the tag items in place by name with String.compareTo, which is case-sensitive;
			// a null item name throws.
			Collections.sort(this.tags.getItems(), new Comparator() {
				public int compare(Object item, Object item2) {
					return ((FacetItem) item).getItemName().compareTo(((FacetItem) item2).getItemName());
				}

			});
		}
	}

	/**
	 * Constructs an empty <code>SearchResults</code> instance.
	 */
	private SearchResults() {
		this.result = new SearchResultImpl(new FacetCountResultImpl(), new DocListResultImpl());
		this.tags = new Facet("fTag", Collections.EMPTY_LIST); //$NON-NLS-1$
	}

	/**
	 * Returns an array of {@link AbstractSearchAsset}s in result order.
	 * @return an array of {@link AbstractSearchAsset}
	 */
	public AbstractSearchAsset[] getAssets() {
		return getSortedAssets(null);
	}

	/**
	 * Returns an array of SearchAssetInformations, sorted with the given comparator.
	 * @param comparator a comparator used to sort the resulting asset array
	 * @return an array of {@link AbstractSearchAsset}s
	 */
	public AbstractSearchAsset[] getAssets(Comparator<? super AbstractSearchAsset> comparator) {
		return getSortedAssets(comparator);
	}

	/**
	 * The array is built only once, in result order. Calls with a comparator get a sorted copy of
	 * it.
	 */
	private AbstractSearchAsset[] getSortedAssets(Comparator<? super AbstractSearchAsset> comparator) {
		if (this.assets == null) {
			List<AbstractSearchAsset> assetList = new ArrayList<AbstractSearchAsset>();
			List roleList = buildRoleList();
			int idx = 0;
			// At most 1000 docs become assets; any further docs are left out of the array.
			for (Iterator iter = this.result.getDocs().iterator(); iter.hasNext() && idx < 1000; idx++) {
				Doc indexDoc = (Doc) iter.next();
				List forumPostsList = null;
				if (forumPosts != null && !forumPosts.isEmpty()){
					String forumIdField = indexDoc.getField("_forumId_"); //$NON-NLS-1$
					if (forumIdField != null && forumIdField.length()>0) {
						String[] forumIds = indexDoc.getField("_forumId_").split(" "); //$NON-NLS-1$ //$NON-NLS-2$
						forumPostsList = new ArrayList();
						for (int i = 0; i < forumIds.length; i++) {
							List posts = (List)forumPosts.get(forumIds[i]);
							if (posts!=null)
								forumPostsList.addAll(posts);
						}
					}
				}
				assetList.add(new SearchAssetInformation(roleList, indexDoc, (List) this.assetArtifacts.get(indexDoc.getField("_id_")), (List) this.shadowAssets.get(indexDoc.getField("_id_")),forumPostsList, this.result.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// The cached array itself is returned when no comparator is given, so changes a caller
			// makes to it show up in every later such call.
			this.assets = assetList.toArray(new AbstractSearchAsset[assetList.size()]);
		}
		if (comparator == null) {
			return this.assets;
		}
		AbstractSearchAsset[] sorted = this.assets.clone();
		Arrays.sort(sorted, comparator);
		return sorted;
	}

	/**
	 * Returns a List of {@link AbstractSearchAsset}s.
	 * 
	 * @return a list of {@link AbstractSearchAsset}s
	 */
	public List<AbstractSearchAsset> getAssetList() {
		// Unlike getAssets(), this list covers every doc with no 1000 cap and no sorting, and
		// builds assets lazily.
		if(assetList == null) {
			assetList = new SearchAssetInformationList(result.getDocs(), this.buildRoleList(), assetArtifacts, shadowAssets, forumPosts, result.getLocale());
		}
		return assetList;
	}

	/**
	 * Role ids matched against the docs: "u0" for everyone, "u1" if registered, "u" plus the
	 * database user id, bare ids of entitlement and asset roles, and "ug" plus each group id. For
	 * example, registered user 42 in group 7 gives ["u0", "u1", "u42", "ug7"].
	 */
	private List<String> buildRoleList() {
		List<String> roleList = new ArrayList<String>();
		roleList.add("u0"); //$NON-NLS-1$
		if (this.user != null) {
			// add role id for registered users
			if (this.user.isRegistered()) {
				roleList.add("u1"); //$NON-NLS-1$
			}
			// add asset user role id
			roleList.add("u" + ((IInternalUser) this.user).getDBUser().getId()); //$NON-NLS-1$
			// add role ids from any entitlement and/or asset related roles
			RepositoryRoleInfo[] entitlements = this.user.getAllUserSpecificRoleInfo();
			for (RepositoryRoleInfo role : entitlements) {
				if (role.isEntitlementTest() || role.isAssetTest()) { // only entitlement or asset tests role entitlements should be added
					roleList.add(String.valueOf(role.getId()));
				}
			}
			// add role ids from any user groups
			int[] usergroups = this.user.getUserGroupIds();
			for (int usergroup : usergroups) {
				roleList.add("ug" + usergroup); //$NON-NLS-1$
			}
		}
		
		return roleList;
	}

	/**
	 * Writes doc GUIDs from position offset to the end of guidArray. For example, length 10 and
	 * offset 8 fill slots 8 and 9 from the first two docs. An offset at or past the length writes
	 * nothing, and a negative offset throws.
	 */
	public String[] getAssetGUIDs(String[] guidArray, int offset) {
		int idx = 0 + offset;
		for (Iterator iter = result.getDocs().iterator(); iter.hasNext() && idx < guidArray.length; idx++) {
			Doc doc = (Doc) iter.next();
			guidArray[idx] = doc.getField("_guid_"); //$NON-NLS-1$
		}
		return guidArray;
	}

	/**
	 * Returns the total number of matches for all the result documents.
	 * @see #getTotalMatchesIncludingGroupedVersions()
	 * @return number of matches
	 */
	public int getTotalMatches() {
		return result.getTotalMatches();
	}

	/**
	 * Returns the total number of matches for all the result documents, including grouped versions.
	 * @see #getTotalMatches()
	 * @return number of matches, including grouped versions
	 */
	public int getTotalMatchesIncludingGroupedVersions() {
		return result.getTotalMatchesIncludingGroupedVersions();
	}

	public int getOffset() {
		return result.getOffset();
	}

	public int getAssetCount() {
		return result.getDocCount();
	}

	/**
	 * Returns a formatted message representing the number of assets found in the search results. For example "18 assets found."
	 */
	public String getFooterMessage() {
		// Uses the total match count, not the number of docs on this page.
		return MessageFormat.format(CoreMessages.getString("text_assets_found"), new Object[] { Integer.valueOf(getTotalMatches()) }); //$NON-NLS-1$
	}

	public List<Facet> getFacets() {
		return this.result.getFacets();
	}

	public Facet getFacet(String facetName) {
		return this.result.getFacet(facetName);
	}

	public Facet getTags() {
		return this.tags;
	}

	/**
	 * Returns 0 when no tag facet was found.
	 */
	public int getTagCount() {
		if (this.tags == null) {
			return 0;
		}
		return this.tags.getItems().size();
	}

	public Map getAssetArtifacts() {
		return assetArtifacts;
	}

	public SearchResult getResult() {
		return this.result;
	}

	public IUser getUser() {
		return this.user;
	}

	public Map getShadowAssets() {
		return this.shadowAssets;
	}

	public Map getForumPosts() {
		return this.forumPosts;
    }

}
