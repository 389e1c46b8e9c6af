package com.ibm.ram.repository.dla;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * This class is used to search for and return the Assets that match a Rational Asset Manager query.
 * 
 *
 */
public class RAMDLASession {
	
	private SearchNode searchNode;
	private static Logger logger = Logger.getLogger(RAMDLASession.class);
	private IUser user;
	
	/**
	 * The query string is parsed once here into text queries and facet selections; every getAssets
	 * call reuses that parse.
	 */
	public RAMDLASession(IUser user, String ramQuery) {
		this.user = user;
		FacetMappings mappings = AssetManager.getInstance().getFacetMappingsSet().getMappings();
		searchNode = new SearchNode(ramQuery, mappings);		
	}
	
	/**
	 * Runs the query and returns one page of matching assets, or an empty array if there are no results.
	 * @param offset		- index of the first result
	 * @param maxResults	- maximum number of results to return
	 */
	public IAssetInformation[] getAssets(int offset, int maxResults) throws RAMDiscoveryLibraryException{
		List<String> textQueries = searchNode.getTextQueries();
		List<FacetSelection> facetSelections = searchNode.getFacetSelections();
		QueryBuilder qb = new QueryBuilder(user);
		for (String query : textQueries){
			qb.addQuery(new BasicQuery(query));
		}
		qb.setFacetSelections(facetSelections);
		// Paging is applied by the search itself, so an offset past the last match returns no
		// assets.
		qb.setOffSet(offset);
		qb.setMaxResults(maxResults);
		try {
			SearchResults results = AssetManager.getInstance().searchAssets(qb);
			if (results!=null)
				return results.getAssets();
		} catch (InvalidQueryException e) {
			logger.error(e.getLocalizedMessage(), e);
			throw new RAMDiscoveryLibraryException(e.getLocalizedMessage());
		}
		// A null SearchResults yields an empty array rather than null.
		return new IAssetInformation[]{};
	}

}
