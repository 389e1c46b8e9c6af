package com.ibm.ram.client.status;

import java.util.Map;

/**
 * A query that can be sent to the OSLC asset search of the server.
 * 
 * @param <T> the form of the query string
 */
public interface AssetQueryParser<T> {

	/**
	 * @return the query as the properties of an OSLC query
	 */
	public Map<String, String> toAssetQuery();

	/**
	 * @return the query as one OSLC query string
	 */
	public T toAssetQueryString();

	/**
	 * @return the search mode, page size and start index of the query
	 */
	public Map<String, Object> getQueryProperties();
}
