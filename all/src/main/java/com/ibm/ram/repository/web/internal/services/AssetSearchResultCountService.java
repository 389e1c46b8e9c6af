package com.ibm.ram.repository.web.internal.services;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.IndexerUpdatingException;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Service used to get the number of results from an asset search query. The text to query on is
 * passed in as a parameter.
 */
@InternalService
public class AssetSearchResultCountService {

	private static final Logger LOGGER = Logger.getLogger(AssetSearchResultCountService.class);
	
	/**
	 * Get the number of matches from an asset search query.
	 * 
	 * @param parameters	
	 * 		the parameters containing the text to search for under "text"
	 * @return
	 * 		the number of assets that match the search query
	 */
	@SuppressWarnings("unchecked")
	@InternalServiceGet
	public int getAssetSearchResultCount (IUser user, Map parameters) {
		int resultCount = 0;
		String text = (String) parameters.get("text");
		if ( text != null && text.length() > 0 ) {
			QueryBuilder qb = new QueryBuilder(user);
			qb.addQuery(new BasicQuery(text));
			if ("true".equals(parameters.get("synchronizedSearch")))
				qb.setSynchronizedSearch(true);

			try {
				SearchResults results = AssetManager.getInstance().searchAssets(qb);
				if (results != null)
					resultCount = results.getTotalMatches();
			} catch (InvalidQueryException e) {
				LOGGER.info("Invalid query", e); 
			} catch (IndexerUpdatingException e) {
				LOGGER.info("Indexer is updating, synchronized search timed out", e);
			}
		}
		return resultCount;
	}
}
