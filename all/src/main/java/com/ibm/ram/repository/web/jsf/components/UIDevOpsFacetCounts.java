package com.ibm.ram.repository.web.jsf.components;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

/**
 * <P>
 * UIDevOpsFacetCounts renders a list of facets and the items that matched the search
 * query within that facet.
 */
public class UIDevOpsFacetCounts extends UIFacetCounts2 {

	private static Logger logger = Logger
			.getLogger(UIDevOpsFacetCounts.class);

	String type = "";
	
	private DevOpsManager devOpsManager;

	public class DevopsTypeFacet extends Facet {
		public DevopsTypeFacet(Facet facet) {
			// The name fDType is what encodeBegin looks for among the current facet selections to
			// decide whether this aggregated type facet is shown.
			super("fDType", facet.getItems());
			processItems();
		}
		
		/**
		 * Create the three items for the Component, Package, and Environment facet items in the Type facet 
		 */
		private void processItems(){
			// The raw type items are replaced by exactly three items, always in the order
			// Component, Package, Environment, each starting at 0. Raw items matching none of the
			// three kinds are dropped.
			List<FacetItem>items = getItems();
			List<FacetItem> processedItems = new ArrayList();
			
			FacetItem componentFacetItem = new FacetItem(getFacetName(),"Component",null,null,0);
			FacetItem packageFacetItem = new FacetItem(getFacetName(),"Package",null,null,0);
			FacetItem platformFacetItem = new FacetItem(getFacetName(),"Environment",null,null,0);
			
			processedItems.add(componentFacetItem);
			processedItems.add(packageFacetItem);
			processedItems.add(platformFacetItem);
			
			for (FacetItem item:items){
				// The checks run in this order, so an item that matches more than one kind is
				// counted only once, under the first match.
				if (DevOpsManager.isDeliverableTypeItem(item.getItemName())){
					componentFacetItem.setCount(componentFacetItem.getCount() + item.getCount());
				} else if (getDevOpsManager().isPackageTypeItem(item.getItemName())){
					packageFacetItem.setCount(packageFacetItem.getCount() + item.getCount());
				} 
				else if (DevOpsManager.isEnvironmentTypeItem(item.getItemName())) {
					platformFacetItem.setCount(platformFacetItem.getCount() + item.getCount());
				}
			}
			
			// Items with a count of 0 are kept, so all three entries always appear.
			setItems(processedItems);
		}
	}
	
	public class DevopsEnvironmentFacet extends Facet {
		String type;
	    IUser ramUser;
	    SearchNode searchNode;

		/**
		 * The type argument selects the query kind. Only "Environment" uses the environment query;
		 * any other value, including an empty one, uses the component environment query.
		 */
		public DevopsEnvironmentFacet(String type,SearchNode searchNode) {
			super("fDEnvType", null);
			this.type = type;
			this.searchNode = searchNode;
			processItems();
		}
		
		/**
		 * Create one facet item per stage that has matching assets for the current search
		 */
		private void processItems(){
			List<FacetItem> processedItems = new ArrayList();
			// One search is run per stage, so the cost grows with the number of stages.
			List<String> stages = getDevOpsManager().getStageNames();
			String query = null;

			for (String stage:stages){
				if (type.equals("Environment")) {
					query = getDevOpsManager().getEnvironmentQuery(stage);
				} else {
					query = getDevOpsManager().getComponentEnvironmentQuery(stage);					
				}
				
                SearchNode localSearchNode = null;
                
                if (searchNode != null){
                    // A new node is built from the string form of the current search for each
                    // stage. This keeps the stage query from being added to the shared search
                    // node, and keeps stage queries from piling up across iterations.
                    String searchNodeString = searchNode.toString();
                    localSearchNode = new SearchNode(searchNodeString, null);
                    localSearchNode.getTextQueries().add(query);
                } else {
                    localSearchNode = new SearchNode(query, null);
                }
                QueryBuilder queryBuilder = new QueryBuilder(getRAMUser(),
                        localSearchNode);  
                SearchResults searchResult = null;              
                // A failed query is logged, and that stage is left out rather than stopping the
                // whole facet.
                try {
					searchResult = AssetManager.getInstance().searchAssets(queryBuilder);	
				} catch (InvalidQueryException e) {
					logger.error(e.getMessage(), e);
				}
				// Stages with no matching assets are omitted, so this facet can end up with no
				// items.
				if (searchResult!=null && searchResult.getAssetCount() >0){
	                FacetItem facetItem = new FacetItem(getFacetName(),stage,null,null,searchResult.getAssetCount());
	                processedItems.add(facetItem);
				}
			}
			setItems(processedItems);  
		}
		
	    /**
	     * Returns a reference to the ramUser bean
	     * 
	     * @return
	     */
	    public IUser getRAMUser() {
	        // The user is looked up through the loginUser bean only once per facet instance and
	        // then cached.
	        if (ramUser != null) {
	            return ramUser;
	        }
	        Login login = (Login) getManagedBean("#{loginUser}");
	        ramUser = login.getUser();
	        return ramUser;
	    }

	    /**
	     * Retrieves a managed Bean property
	     * 
	     * @param bindingString
	     *            The managed bean binding string
	     * @return The managed bean
	     */
	    public Object getManagedBean(String bindingString) {
	        return PageCodeBase.getManagedBean(bindingString, getFacesContext());
	    }		
	}
	
	public class TestTypeFacet extends Facet {
		String type;
	    IUser ramUser;
	    SearchNode searchNode;

		public TestTypeFacet(String type, SearchNode searchNode) {
			super("fTType", null);
			this.type = type;
			this.searchNode = searchNode;
			processItems();
		}

		/**
		 * Create the Passed and Failed items counting the matching assets for the current search
		 */
		private void processItems(){
			// Unlike the environment facet, Passed and Failed are always both present, even when
			// their counts are 0.
			List<FacetItem> processedItems = new ArrayList();
			String passQuery = getDevOpsManager().getPassQuery();
			String failQuery = getDevOpsManager().getFailQuery();

			SearchNode localSearchPassNode = null;
			SearchNode localSearchFailNode = null;
            
            // The current search is copied through its string form for each query, so the pass and
            // fail queries stay apart from each other and from the shared node.
            if (searchNode != null){
                String searchNodeString = searchNode.toString();
                localSearchPassNode = new SearchNode(searchNodeString, null);
                localSearchFailNode = new SearchNode(searchNodeString, null);
                localSearchPassNode.getTextQueries().add(passQuery);
                localSearchFailNode.getTextQueries().add(failQuery);
            } else {
                localSearchPassNode = new SearchNode(passQuery, null);
                localSearchFailNode = new SearchNode(failQuery, null);
            }
            QueryBuilder passQueryBuilder = new QueryBuilder(getRAMUser(),
                    localSearchPassNode);  
            QueryBuilder failQueryBuilder = new QueryBuilder(getRAMUser(),
                    localSearchFailNode);  
            SearchResults searchPassResult = null;      
            SearchResults searchFailResult = null;

            // If the pass search throws, the fail search is never run and both counts fall back to
            // 0. If only the fail search throws, the pass count is kept.
            try {
				searchPassResult = AssetManager.getInstance().searchAssets(passQueryBuilder);
				searchFailResult = AssetManager.getInstance().searchAssets(failQueryBuilder);
			} catch (InvalidQueryException e) {
				logger.error(e.getMessage(), e);
			}
            
			FacetItem passFacetItem = new FacetItem(getFacetName(),"Passed",null,null,searchPassResult != null ? searchPassResult.getAssetCount() : 0);
			FacetItem failFacetItem = new FacetItem(getFacetName(),"Failed",null,null,searchFailResult != null ? searchFailResult.getAssetCount() : 0);
			processedItems.add(passFacetItem);
			processedItems.add(failFacetItem);
			setItems(processedItems);
		}
		
	    /**
	     * Returns a reference to the ramUser bean
	     * 
	     * @return
	     */
	    public IUser getRAMUser() {
	        if (ramUser != null) {
	            return ramUser;
	        }
	        Login login = (Login) getManagedBean("#{loginUser}");
	        ramUser = login.getUser();
	        return ramUser;
	    }

	    /**
	     * Retrieves a managed Bean property
	     * 
	     * @param bindingString
	     *            The managed bean binding string
	     * @return The managed bean
	     */
	    public Object getManagedBean(String bindingString) {
	        return PageCodeBase.getManagedBean(bindingString, getFacesContext());
	    }		
		
	}
	
	/**
	 * 
	 * Find the facet that was added by the search request handler so we can
	 * determine what values to display in the list of facets
	 * 
	 * @return a List of com.ibm.fsearch.search.Facet objects. They represent a
	 *         list of facets and their values that were returned by the search.
	 */
	private List<Facet> getSearchFacets() {
		// get the component's value that was added by the searchRequestHandler
		Object val = getValue();
		// A null value means no search has run yet. Callers treat null as "render nothing".
		if (val == null) {
			return null;
		}

		// Any value other than FacetResults is rejected with an exception instead of being
		// ignored.
		if (val instanceof FacetResults) {
			FacetResults facetList = (FacetResults) val;
			return facetList.getFacets();

		} else {
			logger.fatal("Component's value must be: List");
			throw new IllegalArgumentException("Component's value must be: List");
		}
	}

	/**
	 * Nothing is rendered here; all output is written in encodeBegin.
	 */
	@Override
	public void encodeEnd(FacesContext context) throws IOException {
	}

	/**
	 * Renders the data displayed by the component. The component is designed to
	 * render a <code>div</code> which contains a list of facets and the items
	 * related to the facets.
	 * <p>
	 * In order for the component to know which data to render, the value
	 * attribute of the component must contain data set by the
	 * SearchRequestHandler. The selected facets are also stored in the
	 * SearchNode object. These are searched for, in order to determine which
	 * facets are to be displayed within the list.
	 * </p>
	 * 
	 * @param context
	 */
	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		if (!isRendered()) {
			return;
		}
		ResponseWriter w = context.getResponseWriter();

		List<Facet> facets = getSearchFacets();

		if (facets == null || facets.isEmpty()) {
			// if no search has been performed or the facet results are empty we
			// dont need to show anything.
			return;
		}

		/* Retrieve the schemas currently selected */
		Set<String> selectedSchemas = new HashSet<String>();

		List<SearchNode.SearchEntry> searchEntries = getCurrentFacets();
		boolean fDTypeExist = false;
		boolean fTestTypeExist = false;
		boolean isPackageType = false;
		boolean fEnvironmentTypeExist = false;
		String type = ""; 
		// After this loop, type holds the last item of the fDType selection, and isPackageType is
		// true if any selected item was Package.
		for (SearchNode.SearchEntry entry : searchEntries) {
			if (entry.getFacetName().equals("fDType")) {
				fDTypeExist = true;
				List<String> types = entry.getItemList();
				for(String searchType:types){
					if (searchType.equals("Package")) {
						isPackageType = true;
					}
					type=searchType;
				}
			}
			if (entry.getFacetName().equals("fTType")) {
				fTestTypeExist = true;
			}			
			if (entry.getFacetName().equals("fDEnvType")) {
				fEnvironmentTypeExist = true;
			}			
			if ("Classification".equals(entry.getFacetName())) {
				List<FacetSelection> facetSelections = entry
						.getFacetSelections();
				for (FacetSelection selection : facetSelections) {
					if ("Classification".equals(selection.getFacetName())) { 
						selectedSchemas.add(selection.getItem());
					}
				}
			}
		}
		IFacetMappingsSet facetMappingsSet = AssetManager.getInstance()
				.getFacetMappingsSet();
		FacetMappings facetMappings = null;
		if (facetMappingsSet != null) {
			facetMappings = facetMappingsSet.getMappings();
		}

		Map requestMap = context.getExternalContext().getRequestMap();

		w.startElement("div", this);

		// set the id attribute if one was set for the component
		if (getId() != null) {
			w.writeAttribute("id", getId(), null);
		}
		List<Facet> categoryFacets = new ArrayList();
		List<Facet> nonCategoryFacets = new ArrayList();

		// Contains searchedCategoryPaths
		Set<String> categoryPathData = null;
		// Which fType facet is shown depends on the selection. With no fDType selection, the
		// aggregated three-item facet is shown. With Package selected, the raw fType facet is
		// shown. Otherwise no fType facet is shown. Only fState and fGroup pass through among the
		// other facets.
		for (Facet currentFacetData : facets) {
			String facetName = currentFacetData.getFacetName();
			if (facetName.equals("fType") && !fDTypeExist) {
				DevopsTypeFacet typeFacet = new DevopsTypeFacet(currentFacetData);
				nonCategoryFacets.add(typeFacet);
			}
			else if (facetName.equals("fType") && isPackageType ) {
				nonCategoryFacets.add(currentFacetData);
			}
			else if (facetName.equals("fState") || facetName.equals("fGroup")) {
					nonCategoryFacets.add(currentFacetData);
				}	
			// These checks sit inside the facet loop, but setting the flags to true makes each
			// extra facet get added at most once, on the first pass. They are added only when a
			// fDType selection exists and the facet is not already selected.
			if (!fEnvironmentTypeExist && fDTypeExist) {
				DevopsEnvironmentFacet envTypeFacet = new DevopsEnvironmentFacet(type, getSearchNode());
				if (envTypeFacet.getItems() !=null && envTypeFacet.getItems().size()>0)nonCategoryFacets.add(envTypeFacet);
				fEnvironmentTypeExist = true;
			}
			if (!fTestTypeExist && fDTypeExist) {
				TestTypeFacet testTypeFacet = new TestTypeFacet(type, getSearchNode());
				nonCategoryFacets.add(testTypeFacet);
				fTestTypeExist = true;
			}
		}
		
		

		categoryPathData = new HashSet<String>();

		// Encode the hidden field.
		if (categoryPathData != null && categoryPathData.size() > 0) {
			w.startElement("input", this);
			w.writeAttribute("type", "hidden", null);
			w.writeAttribute("id", "categoryPathData", null);

			StringBuilder categoryPathDataFieldValue = new StringBuilder();
			for (String path : categoryPathData) {
				categoryPathDataFieldValue.append(path).append(" ");
			}
			w.writeAttribute("value", categoryPathDataFieldValue.toString()
					.trim(), null);
			w.endElement("input");
		}
		
		// Items are keyed by item name plus facet name across every facet rendered here. An item
		// already written, even under an earlier facet with the same key, is skipped.
		Set itemSet = new HashSet();
		for (Facet facet : nonCategoryFacets) {

			// get the list of items related to the facet and displays them
			// within a title
			
			w.startElement("div", this);
			if (facetNameStyle != null) {
				w.writeAttribute("class", facetNameStyle, null);
			}
			w.writeAttribute("id", "facetTitle" + facet.getFacetName(), null);

			// write the text to display

			String facetDisplayName = getFacetDisplayName(facetMappings, facet);
			w.writeText(facetDisplayName, "");
			w.endElement("div"); // Start writing children of ul element.

			w.startElement("ul", this);

			// set the list ID.
			if (listStyle != null) {
				w.writeAttribute("class", listStyle, null);
			}
			w.writeAttribute("id", facet.getFacetName(), null);

			// iterate over the list and display each item. Note that items can
			// be selected
			// by users.

			List<FacetItem> facetItems = facet.getItems();

			for (FacetItem item : facetItems) {
				
				if (!itemSet.contains(item.getItemName()+item.getFacetName())){
					itemSet.add(item.getItemName()+item.getFacetName());
					
					w.startElement("li", this);
	
	
					// Set the facet item into the request as an attribute for usage
					// within the page.
					if (var != null) {
						requestMap.put(var, item);
					}		
						
					// When mappings are available, the request attribute holds the mapped label,
					// which may be null. Otherwise it holds the raw item name.
					if (mapping != null) {
						String mapItem = null;
						if (facetMappings != null) {
							mapItem = facetMappings.getMapping(item.getFacetName(), item
									.getItemName());
							requestMap.put(mapping, mapItem);
						} else {
							requestMap.put(mapping, item.getItemName());
						}
	
					}
	
					encodeChildren(context, this);
					w.endElement("li");
				} //if
			}

			// Remove the 'var
			requestMap.remove(var);
			// Remove the 'mapping'
			requestMap.remove(mapping);

			UIComponent moreLink = getFacet("moreLink");
			// The more link is compared against the full item count, including any duplicates that
			// were skipped above.
			if (moreLink != null && maxItems > 0 && facet.getItems().size() > maxItems) {
				// The facetName and moreLinkStyle attributes exist only while the more link is
				// encoded, and are removed right after.
				requestMap.put("facetName", facet.getFacetName());
				requestMap.put("moreLinkStyle", "moreLink");

				w.startElement("li", this);
				w.writeAttribute("id", facet.getFacetName() + "more", null);
				try {
					moreLink.encodeBegin(context);
					if (moreLink.getRendersChildren()) {
						moreLink.encodeChildren(context);
					}
					moreLink.encodeEnd(context);
				} catch (IOException e) {
					logger.error("Error while encoding moreLink facet",e);
				}

				requestMap.remove("moreLinkStyle");
				requestMap.remove("facetName");
				w.endElement("li");
			}

			w.endElement("ul");
		}
		
		itemSet = null;

		w.endElement("div");

		w.flush();
	}

	private String getFacetDisplayName(FacetMappings facetMappings, Facet facet) {
		// The fType facet takes its title from the fPType mapping. Every other facet is titled by
		// mapping its own name. Without mappings the raw facet name is used.
		if (facetMappings == null) {
			return facet.getFacetName();
		}
		if (facet.getFacetName().equals("fType")) {
			return facetMappings.getMapping("fPType", "fPType");
		} else {
			return facetMappings.getMapping(facet.getFacetName(), facet
					.getFacetName());
		}
	}
	
	/**
	 * getter for the DevopsManager
	 * 
	 */
    private DevOpsManager getDevOpsManager() {
    	// One DevOpsManager is created lazily per component instance and shared by the inner facet
    	// classes.
    	if (devOpsManager==null){
    		devOpsManager = new DevOpsManager();
    	}
		return devOpsManager;   	
    }
}
