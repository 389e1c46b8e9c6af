package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A search for assets: the query string with its facet selections, the sort order, the page of
 * results wanted and the search modes. A negative maximum returns all results.
 */
public class SearchQuery implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String LUCENE_SPECIAL_CHARACTERS = "\\+-!():^[]\"{}~*?|&/"; //$NON-NLS-1$

	private String queryString;
	private String sortByField;
	private boolean sortAscending;
	private int resultsStartIndex;
	private int maxResults = -1;
	private int searchModes;
	private boolean thisSearchRecorded;

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public String getSortByField() {
		return sortByField;
	}

	public void setSortByField(String sortByField) {
		this.sortByField = sortByField;
	}

	public boolean isSortAscending() {
		return sortAscending;
	}

	public void setSortAscending(boolean sortAscending) {
		this.sortAscending = sortAscending;
	}

	public int getResultsStartIndex() {
		return resultsStartIndex;
	}

	public void setResultsStartIndex(int resultsStartIndex) {
		this.resultsStartIndex = resultsStartIndex;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	public int getSearchModes() {
		return searchModes;
	}

	public void setSearchModes(int searchModes) {
		this.searchModes = searchModes;
	}

	public boolean isThisSearchRecorded() {
		return thisSearchRecorded;
	}

	public void setThisSearchRecorded(boolean thisSearchRecorded) {
		this.thisSearchRecorded = thisSearchRecorded;
	}

	/**
	 * Escapes the characters that have a meaning in the query syntax (e.g. <code>+ - ! ( ) : ^ [ ] " { } ~ * ? | & \ /</code>)
	 * with a backslash, so that the text is searched for as it is.
	 */
	public static String escapeLuceneCharacters(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length() + 8);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (LUCENE_SPECIAL_CHARACTERS.indexOf(c) >= 0)
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}
}
