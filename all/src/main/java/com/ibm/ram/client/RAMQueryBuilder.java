package com.ibm.ram.client;

import com.ibm.ram.common.data.SearchQuery;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.bundles.ClientMessages;

/**
 * Base for query builders. Queries are composed through the builder API, so a raw query string is
 * rejected.
 */
public abstract class RAMQueryBuilder extends SearchQuery {

	private RAMSession fSession;
	private boolean fMatchAnyQueryField;

	protected static final String QUERY_FIELD_TEXT = "AS_IS_TEXT";


	/**
	 * Special value which can be used to signify to 
	 * setMaxResults method instance should return all 
	 * available results
	 */
	public static final int UNLIMITED_RESULTS = -1;
	
	/**
	 * Any OR queries should be delimiters using the following
	 * value (match any of the specified values for the query field)
	 */
	public static final String OR_OPERATOR = " || ";
	
	/**
	 * Any AND queries should be delimiters using the following
	 * value (match all of the specified values for the query field)
	 */
	public static final String AND_OPERATOR = " && ";
		
	/**
	 * Constructs the <code>RAMQueryBuilder</code> for the given session.
	 * 
	 * @param session
	 *            the <code>RAMSession</code> represents a connection to the
	 *            server
	 */
	public RAMQueryBuilder(RAMSession session) {
		super();
		this.fSession = session;
	}
	/**
	 * Returns whether the query will match any or all of its query term fields
	 */
	public boolean isMatchAnyQueryField() {
		// The field is not initialized, so it defaults to false, meaning all query fields must
		// match.
		return this.fMatchAnyQueryField;
	}
	/**
	 * If set to <code>true</code> then the query will match any of its query term fields.
	 * Defaults to <code>false</code>
	 * 
	 * @param matchAnyQueryField
	 */
	public void setMatchAnyField(boolean matchAnyQueryField) {
		this.fMatchAnyQueryField = matchAnyQueryField;
	}
	/**
	 * Invalidates the query, forcing the results to be lazy fetched again
	 */
	protected abstract void invalidateQuery();
	
	/**
	 * Method for getting the session of the query
	 * @return the session
	 */
	RAMSession getSession(){
	    return this.fSession;
	}
	
	/**
	 * Not implemented, the query should be configured using only the query builder API.
	 * 
	 * @param queryString
	 * @throws RAMRuntimeException
	 */
	public void setQueryString(String queryString) {
		// Always throws, whatever string is passed.
		throw new RAMRuntimeException(ClientMessages.getString("RAMQueryBuilder.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}
}
