/*
 * Holds three lists of Lucene queries: AND queries, OR queries and a third list returned by
 * getOrExcludeFacetQueries. Only the AND list gains entries through this class, each as an exact
 * term query.
 */
package com.ibm.fsearch.search;

import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;

public class QueryList {
	private List<Query> andQueries = new ArrayList<Query>();
	private List<Query> orQueries;
	private List<Query> orExcludeFacetQueries;
	
	public QueryList() {
		orQueries = new ArrayList<Query>();
		orExcludeFacetQueries = new ArrayList<Query>();
	}
	
	/**
	 * Starts the AND list with one exact term query on the given field and value.
	 */
	public QueryList(String fieldName, String fieldValue) {
		orQueries = new ArrayList<Query>();
		orExcludeFacetQueries = new ArrayList<Query>();
		Query q = new TermQuery(new Term(fieldName, fieldValue));
		andQueries.add(q);
	}
	
	/**
	 * Returns the list held by this object itself, so changes a caller makes to it change this
	 * object.
	 */
	public List<Query> getAndQueries() {
		return andQueries;
	}
	
	public void addAndQuery(String fieldName, String fieldValue) {
		Query q = new TermQuery(new Term(fieldName, fieldValue));
		andQueries.add(q);
	}
	
	public List<Query> getOrQueries() {
		return orQueries;
	}
	
	public List<Query> getOrExcludeFacetQueries() {
		return orExcludeFacetQueries;
	}
}
