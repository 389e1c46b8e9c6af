package com.ibm.ram.repository.web.internal.services;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.search.Intersector;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Get a list of facets given the input search parameters and context using the selected facets.
 * If the query and facets are not specified, then the facets for the splash page are returned.
 */
@InternalService
public class FacetService {
	
	public static class _Facet {
		String facetName;
		String displayName;
		List<_FacetItem> items;
		
		public _Facet (String facetName, String displayName, List<_FacetItem> items) {
			this.facetName = facetName;
			this.displayName = displayName;
			this.items = items;
		}
	}
	
	public static class _FacetItem {
		String facetName;
		String itemName;
		String displayName;
		String facetDisplayName;
		int count;
		
		public _FacetItem (String facetName, String facetDisplayName, String itemName, String displayName, int count) {
			this.facetName = facetName;
			this.facetDisplayName = facetDisplayName;
			this.itemName = itemName;
			this.displayName = displayName;
			this.count = count;
		}
	}

	private static Logger logger = Logger.getLogger(FacetService.class);

	/**
	 * Get the facets using the supplied query string and facet selections. If these are not specified,
	 * then the splash page facet results are returned.
	 * 
	 * @return
	 * 		the list of facets for the given context
	 */
	@InternalServiceGet
	public List<_Facet> getFacets (IUser user, Map parameters) {
		String query = (String)parameters.get("query");
		String selectedFacets = (String)parameters.get("selectedFacets");
		
		try {
			SearchResults searchResults = null;
			if (UtilitiesCommon.isEmptyString(query) && UtilitiesCommon.isEmptyString(selectedFacets))
				searchResults = AssetManager.getInstance().searchSplashPageResults(user, Intersector.FacetCounterVersion.PRE_7511);
			else {
				QueryBuilder qb = new QueryBuilder(user);
				qb.setSearchForFacetCountsOnly(true);
				qb.addQuery(new BasicQuery(query));
				
				if (!UtilitiesCommon.isEmptyString(selectedFacets))
					qb.setFacetSelections(getSelectedFacets(selectedFacets));
				
				searchResults = AssetManager.getInstance().searchAssets(qb);
			}
			
			return getFacets(searchResults.getFacets());
		} catch (InvalidQueryException e) {
			logger.error("Error getting facets", e);
			return null;
		}
	}



	private List<FacetSelection> getSelectedFacets(String param) {
		
		List<String[]> parsedFacets = parseFacetParam(param);
		List<FacetSelection> facetList = new ArrayList<FacetSelection>();

		for (String[] parsedFacet : parsedFacets) {
			facetList.add(new FacetSelection(parsedFacet[0], parsedFacet[1]));
		}

		return facetList;
	}

	private List<String[]> parseFacetParam (String param) {
		
		List<String[]> facetList = new ArrayList<String[]>();
		
		String[] selectedFacets = param.split(",");
		for (String selectedFacet : selectedFacets) {
			int colonIndex = selectedFacet.indexOf(':');
			if (colonIndex > 0 && colonIndex < (selectedFacet.length() - 1)) {
				String facetName = selectedFacet.substring(0, colonIndex);
				String itemName = selectedFacet.substring(colonIndex + 1);
				facetList.add(new String[]{facetName, itemName});
			} 
		}
		
		return facetList;
	}

	
	
	private List<_Facet> getFacets (List<Facet> facets) {
		List<_Facet> _facets = new ArrayList<_Facet>(facets.size());
		FacetMappings mappings = AssetManager.getInstance().getFacetMappingsSet().getMappings();
		
		for (Facet facet : facets) {
			List<_FacetItem> _items = new ArrayList<_FacetItem>(facet.getItems().size());
			for (FacetItem item : facet.getItems()) {
				_items.add(new _FacetItem(item.getFacetName(), mappings.getMapping(facet.getFacetName(), facet.getFacetName()), item.getItemName(), mappings.getMapping(item.getFacetName(), item.getItemName()), item.getCount()));
			}
			_facets.add(new _Facet(facet.getFacetName(), mappings.getMapping(facet.getFacetName(), facet.getFacetName()), _items));
		}
		
		return _facets;
	}
	
	/**
	 * Return a list of facet items which match the specified filter. If no items match the filter, then an empty
	 * list is returned. The filter is a comma separated list of <code>facetName:itemName</code> pairs, and each
	 * pair must exactly match the (converted) facet name and item name of a facet item.
	 * 
	 * @param parameters
	 * 		the parameters:
	 * 		<ul>
	 * 		<li> filter - the filter to pass over all facet items
	 * 		</ul>
	 * @return
	 * 		the list of facet items that match the filter
	 */
	@InternalServiceGet
	public List<_FacetItem> getFilteredFacets (IUser user, Map parameters) {
		String filter = (String) parameters.get("filter");
		
		List<String[]> parsedFacets = parseFacetParam(filter);
		List<_FacetItem> facetItems = new ArrayList<_FacetItem>();
		
		QueryBuilder qb = new QueryBuilder(user);
		qb.setSearchForFacetCountsOnly(true);
		qb.addQuery(new BasicQuery(""));

		List<Facet> facets = null;
		try {
			facets = AssetManager.getInstance().searchAssets(qb).getFacets();
		} catch (InvalidQueryException e) {
			logger.error("Error getting facets", e);
			return null;
		}

		FacetMappings mappings = AssetManager.getInstance().getFacetMappingsSet().getMappings();
		
		for (String[] parsedFacet : parsedFacets) {
			String facetName = parsedFacet[0];

			if (!FacetConverter.FACET_TITLE_KEY_MAP.containsKey(facetName)) {
				facetName = FacetConverter.convertFacetName(facetName);
			}
			
			String facetValue = FacetConverter.convertFacetValue(parsedFacet[1]);

			Facet facet = null;
			for (Facet f : facets) {
				if (f.getFacetName().equals(facetName)) {
					facet = f;
					break;
				}
			}
			
			if (facet == null)
				continue;

			List<FacetItem> items = facet.getItems();

			FacetItem item = null;
			for (FacetItem i : items) {
				if (i.getItemName().equals(facetValue)) {
					item = i;
					break;
				}
			}
			
			if(item != null) {
				facetItems.add(new _FacetItem(facet.getFacetName(), mappings.getMapping(facet.getFacetName(), facet.getFacetName()), item.getItemName(), mappings.getMapping(item.getFacetName(), item.getItemName()), item.getCount()));
			}
		}		
		
		return facetItems;
	}
}
