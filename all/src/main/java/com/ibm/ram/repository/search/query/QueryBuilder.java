/*
 * Fills in the search settings kept by QueryAccessor: setters write single fields, while addQuery
 * folds each IQuery's term and artifact term into two running strings. Queries are joined in the
 * order added, with OR between them unless the added query is an and query. The constructor taking
 * a SearchNode copies the node's flags and facet selections and turns its text queries into one
 * BasicQuery.
 */
package com.ibm.ram.repository.search.query;

import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.search.Intersector;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.security.IUser;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class QueryBuilder extends QueryAccessor {

	/**
	 * The trailing space lets it sit directly before the next term, as in a OR b.
	 */
	public final static String OR = "OR ";		
	public final static String WILDCARD = "*";		

	/**
	 * Construct and initialize a new query builder with the given user.
	 * 
	 */
	public QueryBuilder(IUser user) {
		this.user = user;
		
		// A user whose uid equals this literal is not limited to user-searchable assets; every
		// other user keeps the default true. A null user throws NullPointerException here.
		if ("ram.rtp.admin".equals(user.getUid())) {
			setUserSearchableAssetOnly(false);
		}
	}
	
	/**
	 * Construct and initialize a new query builder with a given user and a existing search node
	 * 
	 *
	 */
	public QueryBuilder(IUser user, SearchNode searchNode) {
		// Runs the user constructor first, so the uid check applies before the node's settings.
		this(user);
		if (searchNode != null) {
			setSearchArtifacts(searchNode.isSearchArtifacts());
			setSearchShadowAssets(searchNode.isSearchShadowAssets());
			setSearchForums(searchNode.isSearchForums());		
			setFacetSelections(searchNode.getFacetSelections());
			
			//set the searchables
			List<String> textQueries = searchNode.getTextQueries();
			
			if(textQueries != null && textQueries.size() > 0) {
				StringBuilder query = new StringBuilder();
				// Example: text queries x and y z are joined as x y z and added as a single and
				// search.
				for (int i = 0; i < textQueries.size(); i++) {
					query.append(textQueries.get(i));
					query.append(" ");
				}				
				addQuery(new BasicQuery(query.toString().trim()));
			}
			
			
		}
	}

	/**
	 * Add a section of the query to the builder.  Queries added after the first are prefixed with OR unless they are and queries
	 * 
	 */
	public void addQuery(IQuery query) {
		if (query != null) {
			// getTerm is called up to three times; BasicQuery caches it, so the calls return the
			// same text. Queries with a null or empty term add nothing to terms.
			if (query.getTerm() != null && query.getTerm().length() > 0) {
				if (this.terms == null) {
					this.terms = new StringBuffer();
				}

				// Example: adding a, then a non-and query b, then an and query c yields a OR b c.
				// The first query gets neither separator nor OR.
				this.terms.append(this.terms.length() == 0 ? "" : " ");
				// Reads the length after the space above, so OR is written only when an earlier
				// term exists.
				this.terms.append(this.terms.length() == 0 ? "" : (query.isAndQuery() ? "" : OR));
				this.terms.append(query.getTerm());				
			}
			
			// Artifact terms are kept apart in artifactOnlyTerms with the same joining rule.
			if (query.getArtifactTerm() != null && query.getArtifactTerm().length() > 0) {
				if (this.artifactOnlyTerms == null) {
					this.artifactOnlyTerms = new StringBuffer();
				}
				
				this.artifactOnlyTerms.append(this.artifactOnlyTerms.length() == 0 ? "" : " ");
				this.artifactOnlyTerms.append(this.artifactOnlyTerms.length() == 0 ? "" : (query.isAndQuery() ? "" : OR));
				this.artifactOnlyTerms.append(query.getArtifactTerm());				
			}
			
			// Only ever turns artifact search on; a query that does not require it leaves the
			// earlier setting unchanged.
			if (query.isRequiredArtifactQuery()) {
				setSearchArtifacts(true);	
			}
		}
	}

	/**
	 * Set the user making the query.
	 * 
	 */	
	public void setUser(IUser user) {
		this.user = user;
	}
	
	public void setFacetSelections(List<FacetSelection> facetSelections) {		
		this.facetSelections = facetSelections;
	}
	
	public void setSortAscending() {
		this.sortDirection = "asc";
	}

	/**
	 * Sets the literal desc; setSortDirection stores any string as given.
	 */
	public void setSortDecending() {
		this.sortDirection = "desc";
	}

	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setOffSet(int offSet) {
		this.offSet = offSet;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public void setSearchArtifacts(boolean searchArtifacts) {
		this.searchArtifacts = searchArtifacts;
	}

	public void setSearchForums(boolean searchForums) {
		this.searchForums = searchForums;
	}

	public void setSearchShadowAssets(boolean searchShadowAssets) {
		this.searchShadowAssets = searchShadowAssets;
	}

	public void setRecordSearch(boolean recordSearch) {
		this.recordSearch = recordSearch;
	}

	public void setUserSearchableAssetOnly(boolean userSearchableAssetsOnly) {
		this.userSearchableAssetsOnly = userSearchableAssetsOnly;
	}

	public void setCalculateFacetMatches(boolean calculateFacetMatches) {
	    this.calculateFacetMatches = calculateFacetMatches;
	}

	public void setSearchForFacetCountsOnly(boolean searchForFacetCountsOnly) {
	    this.searchForFacetCountsOnly = searchForFacetCountsOnly;
	}

	public void setMaxFacetMatches(int maxFacetMatches) {
	    this.maxFacetMatches = maxFacetMatches;
	}

	public void setGroupVersions(boolean groupVersions) {
	    this.groupVersions = groupVersions;
	}
	
	public void setLocale(Locale locale) {
	    this.locale = locale;
	}

	public void setSynchronizedSearch(boolean synchronizedSearch) {
	    this.synchronizedSearch = synchronizedSearch;
	}
	
	public void setFacetCounterVersion(Intersector.FacetCounterVersion facetCounterVersion) {
	    this.facetCounterVersion = facetCounterVersion;
	}

	public void setSearchOnlyAssetsUpdatableByCurrentUser(boolean searchOnlyAssetsUpdatableByCurrentUser) {
	    this.searchOnlyAssetsUpdatableByCurrentUser = searchOnlyAssetsUpdatableByCurrentUser;
	}

	public void setSearchOnlyAssetsDownloadableByCurrentUser(boolean searchOnlyAssetsDownloadableByCurrentUser) {
	    this.searchOnlyAssetsDownloadableByCurrentUser = searchOnlyAssetsDownloadableByCurrentUser;
	}
	
	public void setSearchOnlyAssetsReadableByCurrentUser(boolean searchOnlyAssetsReadableByCurrentUser) {
	    this.searchOnlyAssetsReadableByCurrentUser = searchOnlyAssetsReadableByCurrentUser;
	}

	public void setCustomAttributeFieldsToLoad(Set<String> customAttributeFieldsToLoad) {
	    this.customAttributeFieldsToLoad = customAttributeFieldsToLoad;
	}
}
