package org.melmezo.asset.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the results of an OSLC query, as the services answer it in JSON.
 */
public class QueryResult<T> {

	private String about;

	private String base;

	private String title;

	private int startIndex;

	private int pageSize;

	private int totalCount;

	private String nextPage;

	private String previousPage;

	private List<T> results = new ArrayList<T>();

	public void setAbout(String about) {
		this.about = about;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the index of the first result of this page in all results
	 */
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the number of all results
	 */
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public void setPreviousPage(String previousPage) {
		this.previousPage = previousPage;
	}

	public List<T> getResults() {
		return results;
	}
}
