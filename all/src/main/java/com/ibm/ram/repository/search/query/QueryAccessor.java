/*
 * Holds the settings of one search, read through getters only; every field is protected, so the
 * subclass QueryBuilder or code in this package sets them. Text terms live in StringBuffers that
 * QueryBuilder appends to, and the getters return a string snapshot of them, or null when nothing
 * has been added. The list and set getters return the stored objects themselves, so callers share
 * them with the query.
 */
package com.ibm.ram.repository.search.query;

import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.search.Intersector;
import com.ibm.ram.repository.security.IUser;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/* Use protected modifier so users of this class can only get references to its values.  If read/write is needed, a new class should be written
 * NOTE: QueryBuilder is a subclass of this class that is intended for use with the assets search class.
*/
public class QueryAccessor {

	protected IUser user = null;
	
	/**
	 * Stays null until a query with a non-empty term is added; getTerms then returns null rather
	 * than an empty string.
	 */
	protected StringBuffer terms = null;
	protected StringBuffer artifactOnlyTerms = null;
	
	protected List<FacetSelection> facetSelections = null;
	
	protected String sort = null;
	protected String sortDirection = null;

	/**
	 * Both stay -1 until set through QueryBuilder.
	 */
	protected int offSet = -1;
	protected int maxResults = -1;

	protected boolean searchArtifacts = false;
	protected boolean searchForums = false;
	protected boolean searchShadowAssets = false;
	
	protected boolean recordSearch = false;
	
	/**
	 * On by default; QueryBuilder turns it off for one specific uid.
	 */
	protected boolean userSearchableAssetsOnly = true;
	protected boolean calculateFacetMatches = false;
	protected boolean searchForFacetCountsOnly = false;
	/**
	 * Defaults come from Intersector constants unless overridden.
	 */
	protected int maxFacetMatches = Intersector.MAX_FACET_MATCHES;
	protected boolean groupVersions = false;
	protected Locale locale = null;
	protected boolean synchronizedSearch = false;
	protected Intersector.FacetCounterVersion facetCounterVersion = Intersector.FacetCounterVersion.PRE_7511;

	// Restrict asset searches to assets the current user may update, download or read.
	protected boolean searchOnlyAssetsUpdatableByCurrentUser = false;
	protected boolean searchOnlyAssetsDownloadableByCurrentUser = false;
	protected boolean searchOnlyAssetsReadableByCurrentUser = false;

	/**
	 * Set of Lucene field names, per the inline note; null until set.
	 */
	protected Set<String/*lucene name*/> customAttributeFieldsToLoad = null;

	/**
	 * Protected, so instances are created only through a subclass or from this package.
	 */
	protected QueryAccessor() { }

	public IUser getUser() {
		return user;
	}

	public String getTerms() {
		if (terms != null) {
			// Each call builds a new String from the buffer, so text added later does not show up
			// in a value already returned.
			return terms.toString();
		}
		return null;
	}

	public String getArtifactOnlyTerms() {
		if (artifactOnlyTerms != null) {
			return artifactOnlyTerms.toString();
		}
		return null;
	}

	public List<FacetSelection> getFacetSelections() {
		return facetSelections;
	}

	public String getSort() {
		return sort;
	}

	public String getSortDirection() {
		return sortDirection;
	}

	public int getOffSet() {
		return offSet;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public boolean isSearchArtifacts() {
		return searchArtifacts;
	}

	public boolean isSearchForums() {
		return searchForums;
	}

	public boolean isSearchShadowAssets() {
		return searchShadowAssets;
	}

	public boolean isRecordSearch() {
		return recordSearch;
	}

	public boolean isUserSearchableAssetsOnly() {
		return userSearchableAssetsOnly;
	}

	public boolean isCalculateFacetMatches() {
	    return calculateFacetMatches;
	}

	public boolean isSearchForFacetCountsOnly() {
	    return searchForFacetCountsOnly;
	}

	public int getMaxFacetMatches() {
	    return maxFacetMatches;
	}
	
	public boolean isGroupVersions() {
	    return groupVersions;
	}
	
	public Locale getLocale() {
	    return locale;
	}

	public boolean isSynchronizedSearch() {
	    return synchronizedSearch;
	}
	
	public Intersector.FacetCounterVersion getFacetCounterVersion() {
	    return facetCounterVersion;
	}

	public boolean isSearchOnlyAssetsUpdatableByCurrentUser() {
	    return searchOnlyAssetsUpdatableByCurrentUser;
	}

	public boolean isSearchOnlyAssetsDownloadableByCurrentUser() {
	    return searchOnlyAssetsDownloadableByCurrentUser;
	}
	
	public boolean isSearchOnlyAssetsReadableByCurrentUser() {
	    return searchOnlyAssetsReadableByCurrentUser;
	}
	
	public Set<String> getCustomAttributeFieldsToLoad() {
		return customAttributeFieldsToLoad;
	}
}
