/*
 * Finds category facet items whose key matches the "term" parameter and that sit under one of the
 * category paths in "paths", grouping them by facet path. Both parameters must be non-empty, or an
 * empty map is returned. The paths are split on spaces and have "~" stripped before matching. Map
 * keys are ordered case-insensitively with the session locale's Collator, and each set is ordered
 * by display name.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.fsearch.search.FacetItem;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.IUser;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

@InternalService
public class CategorySearchService {
	
	public static class CategorySearchServiceResult{
		private String schema = null;
		private String facetName = null;
		private String itemName = null;
		private String displayName = null;
		private String path = null;
		
		public CategorySearchServiceResult(String schema, String facetName, String itemName, String displayName, String path){
			this.schema = schema;
			this.facetName = facetName;
			this.itemName = itemName;
			this.displayName = displayName;
			this.path = path;
		}
		
		public String getSchema() {
			return schema;
		}
		
		public String getFacetName() {
			return facetName;
		}
		
		public String getItemName() {
			return itemName;
		}
		
		public String getDisplayName(){
			return displayName;
		}
		
		public String getPath() {
			return path;
		}
	}
	
	/**
	 * Every requested path has this character removed before it is compared against facet paths.
	 */
	public static final Pattern RELATED_CATEGORY_PATTERN = Pattern.compile("~");
	public static final Pattern CATEGORY__DELIM_PATTERN = Pattern.compile("_>_");
	
	@InternalServiceGet
	public Map<String, Set<CategorySearchServiceResult>> search(IUser user, Map parameters) {

		final Locale locale = RepositorySessionHandler.getSessionHandler().getLocale();
		
        // Keys are facet paths compared lower-cased with the locale Collator, so keys differing
        // only in case land on the same entry.
        Map<String, Set<CategorySearchServiceResult>> results =
        	new TreeMap<String, Set<CategorySearchServiceResult>>(
            new Comparator<Object>() {
                private Collator collator = Collator.getInstance(locale);
                public int compare(Object o1, Object o2) {
                    return collator.compare(((String)o1).toLowerCase(), ((String)o2).toLowerCase());
                }
            });

		String term = (String)parameters.get("term");
		if(term != null && term.length() > 0){
			String pathData = (String)parameters.get("paths");
			if(pathData != null && pathData.length() > 0){
				// Example: "a~/b c" splits into "a~/b" and "c", and the loop below turns the first
				// into "a/b".
				String[] paths = pathData.split(" ");
		    	for (int i=0; i<paths.length; i++) {
		    		paths[i] = RELATED_CATEGORY_PATTERN.matcher(paths[i]).replaceAll("");
		    	}
				Map<String, Set<FacetItem>> categoryFacetItemMap = AssetManager.getInstance().getFacetData().getCategoryFacetItemMap();
				
				// A TreeSet with this comparator keeps only one result per lower-cased display
				// name, so a later item that collates equal is dropped.
				Comparator<Object> categorySearchServiceResultComparator = new Comparator<Object>() {
	                private Collator collator = Collator.getInstance(locale);
	                public int compare(Object o1, Object o2) {
	                    String facetItem1Name = ((CategorySearchServiceResult)o1).getDisplayName().toLowerCase();
	                    String facetItem2Name = ((CategorySearchServiceResult)o2).getDisplayName().toLowerCase();
	                    return collator.compare(facetItem1Name, facetItem2Name);
	                }
	            };
				
				for(String key : categoryFacetItemMap.keySet()){
					// A key matches when the term is its prefix or starts any later
					// space-separated word. For example, "ser" matches "Services" and "Web
					// services" but not "User".
					if(key.toLowerCase().startsWith(term.toLowerCase()) || key.toLowerCase().contains(" "+term.toLowerCase())){
						Set<FacetItem> facetItemSet = categoryFacetItemMap.get(key);
						for(FacetItem facet : facetItemSet){
							String facetPath = facet.getInternalPath();
							StringBuilder fullFacetPathBuilder = new StringBuilder(facetPath);
							fullFacetPathBuilder.append("/");
							fullFacetPathBuilder.append(facet.getItemName());
							String fullFacetPath = fullFacetPathBuilder.toString();
							
							for(String path : paths){
								// A facet qualifies when its internal path lies under a requested
								// path or when the requested path names the item itself. The break
								// adds each facet only once even if several paths match.
								if(facetPath.startsWith(path) || fullFacetPath.equals(path)){
									Set<CategorySearchServiceResult> categorySearchServiceResultSet = results.get(facet.getPath());
									if(categorySearchServiceResultSet == null){
										categorySearchServiceResultSet = new TreeSet<CategorySearchServiceResult>(categorySearchServiceResultComparator);
										results.put(facet.getPath(), categorySearchServiceResultSet);
									}
									
									// The display name is the matched key, and the schema is the
									// first entry of getSchemas(), so that list must not be empty.
									CategorySearchServiceResult categorySearchServiceResult = new CategorySearchServiceResult(facet.getSchemas().get(0), facet.getFacetName(), facet.getItemId(), key, facet.getPath());
									categorySearchServiceResultSet.add(categorySearchServiceResult);
									break;
								}
							}
						}
					}
				}		    	
			}
		}
		
		return results;
	}
}
