/*
 * Renders search facets as HTML lists inside one div, in a JSF component whose value must be a
 * FacetResults holder. encodeBegin splits the facets into classification-style ones and flat ones.
 * The classification-style facets are built into a tree of schema, facet-name, path-segment and
 * item nodes, which writeCategories writes recursively; each flat facet is written as its own
 * list. For each item it places the FacetItem and its mapped display text in the request map under
 * the names held by var and mapping, then encodes the child components, so the children act as a
 * per-item template. When maxItems is positive, getHiddenFacetItems picks items to mark with class
 * hidden, and a facet named moreLink renders a link after long lists.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.fsearch.util.FacetComparators;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.fsearch.assets.SearchNode.SearchEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.log4j.Logger;

/**
 * Renders itself without a renderer; the bound value supplies the data and the fields below hold
 * the tag settings that saveState and restoreState carry across requests.
 */
public class UIFacetCounts2 extends UIOutput {
	/**
	 * Class static logger
	 */
	private static Logger logger = Logger.getLogger(UIFacetCounts2.class);

	/**
	 * Component fields
	 */
	protected String facetNameStyle = null;
	/**
	 * CSS class for each flat facet's ul; category lists get no class.
	 */
	protected String listStyle = null;
	/**
	 * Request-map key under which the current FacetItem is placed while the children are encoded;
	 * when null no item is exposed.
	 */
	protected String var = null;
	/**
	 * Request-map key for the item's display text, taken from the facet mappings when they exist
	 * and from the raw item name otherwise.
	 */
	protected String mapping = null;
	/**
	 * Threshold for hiding items and writing more links; 0 or less turns both off, except the top
	 * category list's forced more link.
	 */
	protected int maxItems = 0;
	
	/**
	 * Name of the JSF facet whose component is rendered as the more link; it can read the
	 * facetName and moreLinkStyle request attributes set just before it is encoded.
	 */
	public static final String MORE_LINK_FACET = "moreLink";
	
	
	/**
	 * Value object the component expects from its value binding: the facets to draw, the current
	 * search entries whose Classification selections decide which schemas show, and the search
	 * node.
	 */
	public static class FacetResults {
		protected List<Facet> facets;
		protected List<SearchEntry> currentFacets;
		private SearchNode searchNode;

		public FacetResults(List<Facet> facets, List<SearchEntry> currentFacets, SearchNode searchNode){
			this.facets = facets;
			this.currentFacets = currentFacets;
			this.searchNode = searchNode;
		}
		
		public List<Facet> getFacets(){
			return facets;
		}
		
		public void setFacets(List<Facet> facets){
			this.facets = facets; 
		}
		
		public List<SearchEntry> getCurrentFacets(){
			return currentFacets;
		}
		
		public void setCurrentFacets(List<SearchEntry> currentFacets){
			this.currentFacets = currentFacets;
		}
		
		public SearchNode getSearchNode() {
			return searchNode;
		}

		protected void setSearchNode(SearchNode searchNode) {
			this.searchNode = searchNode;
		}
	}
	
	/**
	 * Orders subcategory keys by the text shown for their nodes, ignoring case. Each compared key
	 * must be present in the map given here, since the node is looked up by key. Keys whose
	 * display texts are equal ignoring case count as one key in a TreeMap using this comparator,
	 * so only one such node is kept.
	 */
	public static class SubCategoryComparator implements Comparator {

		Map<String, CategoryTreeFacet> subCategories;
		protected FacetMappings mappings;

		public SubCategoryComparator(Map<String, CategoryTreeFacet> subCategories, FacetMappings mappings) {
			super();
			this.subCategories = subCategories;
			this.mappings = mappings;
		}

		public int compare(Object a, Object b) {
			CategoryTreeFacet facetA = subCategories.get(a);
			CategoryTreeFacet facetB = subCategories.get(b);
			String stringA, stringB;
			if (facetA.getItem() != null){
				// Item nodes compare by the mapped item name when mappings exist; heading nodes
				// compare by their stored display item.
				stringA = mappings != null ? mappings.getMapping(facetA.getItem().getFacetName(), facetA.getItem().getItemName()) : facetA.getItem().getItemName();
			}
			else {
				stringA = facetA.getDisplayItem();
			}
			if (facetB.getItem() != null){
				stringB = mappings != null ? mappings.getMapping(facetB.getItem().getFacetName(), facetB.getItem().getItemName()) : facetB.getItem().getItemName();
			}
			else {
				stringB = facetB.getDisplayItem();
			}
			return (stringA.compareToIgnoreCase(stringB));
		}

	}
	
	/**
	 * Node of the category tree. Built from a FacetItem it is an item leaf; built from two strings
	 * it is a heading such as a schema, facet name or path segment. Children are keyed by name.
	 */
	public static class CategoryTreeFacet {
		
		protected FacetItem item;
		
		protected String displayFacet;
		
		protected String displayItem;
		
		protected Map<String, CategoryTreeFacet> subCategorues;
		
		protected Map<String, CategoryTreeFacet> sortedSubCategories;

		public CategoryTreeFacet(FacetItem item) {
			this.item = item;
		}
		public CategoryTreeFacet(String displayFacet, String displayItem) {
			this.displayFacet = displayFacet;
			this.displayItem = displayItem;
		}

		/**
		 * Created on first use, so callers may add children without checking for null.
		 */
		public Map<String, CategoryTreeFacet> getSubCategories() {
			if (subCategorues == null){
				subCategorues = new HashMap<String, CategoryTreeFacet>();
			}
			return subCategorues;
		}
		
		/**
		 * Built once and cached, so it must be requested only after all children are added; later
		 * additions to the plain map do not appear here. Sorted by display text rather than by
		 * key, so siblings appear in the order of the text the user sees.
		 */
		public Map<String, CategoryTreeFacet> getSortedSubCategories(FacetMappings mappings){
			if (sortedSubCategories == null){
				sortedSubCategories = new TreeMap<String, CategoryTreeFacet>(new SubCategoryComparator(this.getSubCategories(), mappings));
				sortedSubCategories.putAll(this.getSubCategories());
			}
			return sortedSubCategories;
		}
		
		public FacetItem getItem() {
			return item;
		}
		public String getDisplayFacet() {
			return displayFacet;
		}
		public String getDisplayItem() {
			return displayItem;
		}
		
	}

	/**
	 * Constructor
	 */
	public UIFacetCounts2() {
		super();
		// A null renderer type makes JSF use this component's own encode methods.
		setRendererType(null);
	}
	
	/**
	 * Returns null when no value is bound, which makes encodeBegin write nothing; any value other
	 * than FacetResults is rejected with IllegalArgumentException.
	 */
	private List<Facet> getSearchFacets() {
		Object val = getValue();
		if (val == null) {
			return null;
		} else if (val instanceof FacetResults) {
			return ( (FacetResults) val ).getFacets();
		} else {
			logger.fatal("Component's value must be: List");
			throw new IllegalArgumentException("Component's value must be: List");
		}
	}
	
	/**
	 * Unlike the two sibling accessors, a value of another type yields null instead of an
	 * exception.
	 */
	protected SearchNode getSearchNode(){
		Object val = getValue();
		if (val == null) {
			return null;
		} else if (val instanceof FacetResults) {
			return ( (FacetResults) val ).getSearchNode();
		} else {
			return null;
		}
	}
	
	protected List<SearchEntry> getCurrentFacets() {
		Object val = getValue();
		if (val == null) {
			return null;
		} else if (val instanceof FacetResults) {
			return ( (FacetResults) val ).getCurrentFacets();
		} else {
			logger.fatal("Component's value must be: List");
			throw new IllegalArgumentException("Component's value must be: List");
		}
	}
	
	/**
	 * Requires no value processing or conversion
	 */
	public void decode(FacesContext context) {
	}
	
	/**
	 * Encodes all child components
	 */
	public void encodeChildren(FacesContext context, UIComponent component) {		
		// Encodes every child once per call. encodeBegin and writeCategories call this once per
		// item after loading that item into the request map, so the same children render each
		// item. An IOException from a child is logged and ends the loop for that item instead of
		// propagating.
		try{
			Iterator iterator = (Iterator) getChildren().iterator();
			while (iterator.hasNext()){
				UIComponent child = (UIComponent) iterator.next();
				child.encodeBegin(context);
					if (child.getRendersChildren()){
						child.encodeChildren(context);
					}
				child.encodeEnd(context);
			}
		}catch (IOException e) {
			logger.error("Error while encoding children", e);
		} 
	}
	
	/**
	 * Left empty because encodeBegin writes and closes the whole markup, including the outer div.
	 */
	public void encodeEnd(FacesContext context) throws IOException {

	}
	
	/**
	 * @see javax.faces.component.UIComponent#encodeBegin(javax.faces.context.FacesContext)
	 */
	public void encodeBegin(FacesContext context) throws IOException {
		// When not rendered, nothing is written, not even the outer div.
		if (!isRendered()){
			return;
		}
		ResponseWriter writer = context.getResponseWriter();

		// Get the facet values
		List<Facet> facets = getSearchFacets();
		// With no facets nothing is written at all.
		if (facets == null || facets.isEmpty()){
			return;
		}
		
		// Get the schemas that are currently selected
		Set<String> selectedSchemas = new HashSet<String>();
		// Only selections on the Classification facet count; their items are the schema names
		// whose category trees are shown. The list is iterated directly, so the value must carry a
		// non-null currentFacets.
		List<SearchEntry> currentFacets = getCurrentFacets();
		for (SearchEntry entry : currentFacets){
			if ("Classification".equals(entry.getFacetName())){
				for (FacetSelection selection : entry.getFacetSelections()){
					if ("Classification".equals(selection.getFacetName())){
						selectedSchemas.add(selection.getItem());
					}
				}
			}
		}
		
		// Compute the items that we want to shrink in display cause they are past the maxItems 
		List<FacetItem> hiddenItems = getHiddenFacetItems(facets, selectedSchemas);
		
		// Get the facet mappings
		IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
		// Mappings turn facet and item names into display text; when the asset manager has no
		// mappings set, raw names are shown throughout.
		FacetMappings mappings = null;
		if (mappingsSet != null){
			mappings = mappingsSet.getMappings();
		}
		
		// The request map is how values reach the child components and the more-link facet.
		Map requestMap = context.getExternalContext().getRequestMap();
		
		// Write the div that contains all of the facet lists
		writer.startElement("div", this);
		if (this.getId() != null){
			writer.writeAttribute("id", this.getId(), null);
		}
		
		// Compute and write out the categories
		List<Facet> categoryFacets = new ArrayList<Facet>();
		List<Facet> nonCategoryFacets = new ArrayList<Facet>();
		for (Facet facet : facets){
			String facetName = facet.getFacetName();
			// A facet goes to the flat list only when it is neither Classification nor
			// ~Classification and has a title key in FacetConverter's map; every other facet,
			// including unknown names, is treated as a category facet.
			if (!"Classification".equals(facetName) && !"~Classification".equals(facetName) && FacetConverter.FACET_TITLE_KEY_MAP.containsKey(facetName)){
				nonCategoryFacets.add(facet);
			}
			else {
				categoryFacets.add(facet);
			}
		}
		// One Classification heading covers all category facets; it gets the id
		// facetTitleClassification only when facetNameStyle is set.
		if (!categoryFacets.isEmpty()){
			writer.startElement("div", this);
			if (facetNameStyle != null){
				writer.writeAttribute("class", facetNameStyle, null);
				writer.writeAttribute("id", "facetTitleClassification", null);
			}
			// Writes the text
			writer.writeText(mappings != null ? mappings.getMapping("Classification", "Classification") : "Classification", "");
			writer.endElement("div");
		}
		
		// Top level of the category tree, keyed by schema name or by Classification item name and
		// kept in natural key order. Schema nodes hold facet-name nodes, which hold path-segment
		// nodes, which hold item leaves.
		Map<String, CategoryTreeFacet> categoryPathMap = new TreeMap<String, CategoryTreeFacet>();

		for (Facet facet : categoryFacets){
			for (FacetItem item : facet.getItems()){
				// Items of other facets are placed under each of their schemas that the user
				// selected; an item with no selected schema is left out of the tree.
				if (!"Classification".equals(item.getFacetName()) && !"~Classification".equals(item.getFacetName())){
					if (item.getSchemas() != null){
						for (String schema : item.getSchemas()){
							if (selectedSchemas.contains(schema)){
								if (categoryPathMap.get(schema) == null){
									// Add the newly visited schema
									CategoryTreeFacet schemaCategoryTreeFacet = new CategoryTreeFacet("Classification", schema);
									categoryPathMap.put(schema, schemaCategoryTreeFacet);
								}
								CategoryTreeFacet schemaCategoryTreeFacet = categoryPathMap.get(schema);
								String facetNameKey = item.getFacetName();
								// Strip a leading ~ so the names can be compared
								if (facetNameKey.startsWith("~") && facetNameKey.length() > 1){
									facetNameKey = facetNameKey.substring(1);
								}
								if (schemaCategoryTreeFacet.getSubCategories().get(facetNameKey) == null){
									// Add the newly visited facet name
									CategoryTreeFacet facetNameCategoryTreeFacet = new CategoryTreeFacet(item.getFacetName(), item.getFacetName());
									schemaCategoryTreeFacet.getSubCategories().put(facetNameKey, facetNameCategoryTreeFacet);
								}
								CategoryTreeFacet facetNameCategoryTreeFacet = schemaCategoryTreeFacet.getSubCategories().get(facetNameKey);
								
								// Add all children categories
								String[] subCategories;
								// Handle a leading slash
								if (item.getPath().startsWith("/")){
									subCategories = item.getPath().substring(1).split("/");
								}
								else {
									subCategories = item.getPath().split("/");
								}
								
								// Go through and add all sub categories except the last one
								if (subCategories.length > 1){
									for (int i = 0; i < subCategories.length - 1; i += 1){
										if (facetNameCategoryTreeFacet.getSubCategories().get(subCategories[i]) == null){
											CategoryTreeFacet subCategoryTreeFacet = new CategoryTreeFacet(item.getFacetName(), subCategories[i]);
											facetNameCategoryTreeFacet.getSubCategories().put(subCategories[i], subCategoryTreeFacet);
										}
										facetNameCategoryTreeFacet =  facetNameCategoryTreeFacet.getSubCategories().get(subCategories[i]);
									}
								}
								
								// Add the actual item keyed by its full item name
								facetNameCategoryTreeFacet.getSubCategories().put(item.getItemName(), new CategoryTreeFacet(item));
							}
						}
					}
				}
				else {
					// Classification items become top-level leaves keyed by item name and share
					// the map with schema nodes. If such an item comes first, later schema
					// children attach to it; if it comes after a schema node of the same name, it
					// replaces that node and its subtree.
					CategoryTreeFacet categoryTreeFacet = new CategoryTreeFacet(item);
					categoryPathMap.put(item.getItemName(), categoryTreeFacet);
				}
			}
		}

		Set<String> pathData = new HashSet<String>();
		// The top call forces a more link and writes the default Classification id;
		// writeCategories adds one or more path keys to pathData for each item leaf it renders.
		writeCategories(categoryPathMap, writer, mappings, requestMap, context, hiddenItems, true, pathData, true);
		
		// Path keys reach the page as one space-separated hidden field, written only when at least
		// one item leaf was rendered.
		if (pathData != null && pathData.size() > 0){
			writer.startElement("input", this);
			writer.writeAttribute("type", "hidden", null);
			writer.writeAttribute("id", "categoryPathData", null);
			StringBuilder pathDataFieldValue = new StringBuilder();
			for (String path : pathData){
				pathDataFieldValue.append(path);
				pathDataFieldValue.append(" ");
			}
			writer.writeAttribute("value", pathDataFieldValue.toString().trim(), null);
			writer.endElement("input");
		}
		
		// Write out non categories
		Set itemSet = new HashSet();
		// itemSet is shared by all flat facets, so a pair of item name and facet name is listed
		// only once in the whole block. The key joins the two names without a separator; for
		// example, item x in facet y gives xy.
		for (Facet facet : nonCategoryFacets){
			// Write out the title
			writer.startElement("div", this);
			if (facetNameStyle != null) {
				writer.writeAttribute("class", facetNameStyle, null);
			}
			// The title id is derived from the facet name, such as facetTitleType, and the list
			// itself takes the bare facet name as its id.
			writer.writeAttribute("id", "facetTitle" + facet.getFacetName(), null);
			// Write the text
			writer.writeText(mappings != null ? mappings.getMapping(facet.getFacetName(), facet.getFacetName()) : facet.getFacetName(), "");
			writer.endElement("div");
			
			// Write out the facet list
			writer.startElement("ul", this);
			if (listStyle != null) {
				writer.writeAttribute("class", listStyle, null);
			}
			writer.writeAttribute("id", facet.getFacetName(), null);

			for (FacetItem item : facet.getItems()){
				if (! itemSet.contains(item.getItemName() + item.getFacetName())) {
					itemSet.add(item.getItemName() + item.getFacetName());
					writer.startElement("li", this);
					// Items chosen by getHiddenFacetItems are still rendered but carry class
					// hidden.
					if (hiddenItems.contains(item)){
						writer.writeAttribute("class", "hidden", null);
					}
					// Load the item into the request to reference when encoding the child and encode the child
					if (var != null){
						requestMap.put(var, item);
					}
					if (mapping != null){
						if (mappings != null){
							requestMap.put(mapping, mappings.getMapping(item.getFacetName(), item.getItemName()));
						}
						else {
							requestMap.put(mapping, item.getItemName());
						}
					}
					// The children read the item and display text placed just above; both entries
					// are overwritten for the next item.
					encodeChildren(context, this);
					writer.endElement("li");
				}
			}
			// Make sure to remove the values from the request map!
			requestMap.remove(var);
			requestMap.remove(mapping);
	
			// Write out a more link if the facets exceed the maxItems
			UIComponent moreComponent = getFacet(MORE_LINK_FACET);
			if (moreComponent != null){
				// When maxItems is 0 (no limit), nothing is hidden and no more link is written.
				if (maxItems > 0 && facet.getItems().size() > maxItems){
					requestMap.put("facetName", facet.getFacetName());
					requestMap.put("moreLinkStyle", "moreLink");
					writer.startElement("li", this);
					writer.writeAttribute("id", facet.getFacetName() + "more", null);
					try{
						moreComponent.encodeBegin(context);
							if (moreComponent.getRendersChildren()){
								moreComponent.encodeChildren(context);
							}
						moreComponent.encodeEnd(context);
					}catch (IOException e) {
						logger.error("Error while encoding moreLink facet", e);
					} 
					requestMap.remove("moreLinkStyle");
					requestMap.remove("facetName");
					writer.endElement("li");
				}
			}
			writer.endElement("ul");
		}
		itemSet = null;
		
		// Write out END div
		writer.endElement("div");
		writer.flush();
	}
	
	/**
	 * Writes one ul for a level of the tree and recurses for each node's children, placing each
	 * child ul after the node's li rather than inside it. forceMoreLink and writeDefaultId are
	 * true only in the top call, so only the top list always gets a more link and falls back to
	 * the id Classification.
	 */
	private void writeCategories(Map<String, CategoryTreeFacet> categoryTreeFacetMap, ResponseWriter writer, FacetMappings mappings, Map requestMap, FacesContext context, List<FacetItem> hiddenItems, boolean forceMoreLink, Set<String> pathData, boolean writeDefaultId) throws IOException{
		if (categoryTreeFacetMap != null && categoryTreeFacetMap.size() > 0){
			writer.startElement("ul", this);
			boolean linkLevel = false;
			String facetName = null;
			Iterator<CategoryTreeFacet> valueIter = categoryTreeFacetMap.values().iterator();
			// The list id comes from the first node: its facet name for an item leaf, or
			// Classification at the top when the first node is a heading. Deeper lists that start
			// with a heading get no id.
			if (valueIter.hasNext()){
				CategoryTreeFacet categoryTreeFacet = valueIter.next();
				if (categoryTreeFacet.getItem() != null){
					writer.writeAttribute("id", categoryTreeFacet.getItem().getFacetName(), null);
				}
				else if (writeDefaultId){
					writer.writeAttribute("id", "Classification", null);
				}
			}
			for (CategoryTreeFacet categoryTreeFacet :categoryTreeFacetMap.values()){
				writer.startElement("li", this);

				// Heading nodes only show mapped text; they neither encode the children nor add to
				// pathData.
				if (categoryTreeFacet.getDisplayItem() != null){
					String mappingValue = mappings != null ? mappings.getMapping(categoryTreeFacet.getDisplayFacet(), categoryTreeFacet.getDisplayItem()) : categoryTreeFacet.getDisplayItem();
					writer.writeText(mappingValue, "");
				}
				else {
					// Any item leaf makes this a link level; facetName ends up as the facet of the
					// last leaf at this level.
					linkLevel = true;
					facetName = categoryTreeFacet.getItem().getFacetName();
					if (categoryTreeFacet.getItem().getSchemas() != null){
						for (String schema : categoryTreeFacet.getItem().getSchemas()){
							// The path key joins schema, facet name and path without separators;
							// for example, schema S, facet Type and path /a/b give SType/a/b.
							// There is one key per schema of the item, and items without schemas
							// use their item name.
							StringBuilder pathBuilder  = new StringBuilder();
							pathBuilder.append(schema);
							pathBuilder.append(categoryTreeFacet.getItem().getFacetName());
							pathBuilder.append(categoryTreeFacet.getItem().getPath());
							pathData.add(pathBuilder.toString());
						}
					}
					else {
						pathData.add(categoryTreeFacet.getItem().getItemName());
					}
					if (hiddenItems.contains(categoryTreeFacet.getItem())){
						writer.writeAttribute("class", "hidden", null);
					}
					// Load the item into the request to reference when encoding the child and encode the child
					if (var != null){
						requestMap.put(var, categoryTreeFacet.getItem());
					}
					if (mapping != null){
						if (mappings != null){
							requestMap.put(mapping, mappings.getMapping(categoryTreeFacet.getItem().getFacetName(), categoryTreeFacet.getItem().getItemName()));
						}
						else {
							requestMap.put(mapping, categoryTreeFacet.getItem().getItemName());
						}
					}
					encodeChildren(context, this);
				}
				writer.endElement("li");
				// Children are walked in display-text order, and no more link is forced below the
				// top level.
				writeCategories(categoryTreeFacet.getSortedSubCategories(mappings), writer, mappings, requestMap, context, hiddenItems, false, pathData, false);
			}
			// Write out a more link which will show more items if they exceed the maxItems or if we are just forcing its rendering
			if (linkLevel || forceMoreLink){
				// Make sure to remove the values from the request map!
				requestMap.remove(var);
				requestMap.remove(mapping);
				UIComponent moreComponent = getFacet(MORE_LINK_FACET);
				if (moreComponent != null){
					// Example: maxItems 3 with a level of 4 nodes gets a link, while the top level
					// gets one regardless, even when maxItems is 0.
					if (((maxItems > 0 && categoryTreeFacetMap.size() > maxItems) || forceMoreLink)){
						if (facetName == null){
							facetName = "Classification";
						}
						// Classification levels, and a top level without leaves, use the moreLink
						// style; other category facets use categoryMoreLink. The id is the facet
						// name followed by more.
						if ("~Classification".equals(facetName) || "Classification".equals(facetName)){
							requestMap.put("facetName", "Classification");
							requestMap.put("moreLinkStyle", "moreLink");
						}
						else {
							requestMap.put("facetName", facetName);
							requestMap.put("moreLinkStyle", "categoryMoreLink");
						}
						writer.startElement("li", this);
						writer.writeAttribute("id", facetName + "more", null);
						try{
							moreComponent.encodeBegin(context);
								if (moreComponent.getRendersChildren()){
									moreComponent.encodeChildren(context);
								}
							moreComponent.encodeEnd(context);
						}catch (IOException e) {
							logger.error("Error while encoding moreLink facet", e);
						} 
						requestMap.remove("moreLinkStyle");
						requestMap.remove("facetName");
						writer.endElement("li");
					}
				}
			}
			writer.endElement("ul");
		}
	}
	
	/**
	 * Decides which items start hidden. Nothing is hidden when maxItems is 0 or less, or for a
	 * facet with at most maxItems items.
	 */
	protected List<FacetItem> getHiddenFacetItems(List<Facet> facets, Set<String> selectedSchemas){
		List<FacetItem> hidden = new ArrayList<FacetItem>();
		// Only do stuff if we have a max items configured
		if (maxItems > 0){
			for (Facet facet : facets){
				if (facet.getItems().size() > maxItems){
					// Sort the items
					List<FacetItem> sortedItems = new ArrayList<FacetItem>(facet.getItems());
					// The first item's schemas choose the branch for the whole facet. Without
					// schemas, items are ranked by the count comparator and those from index
					// maxItems on are hidden; for example, maxItems 3 with 5 items hides indexes 3
					// and 4.
					if (facet.getItems().get(0).getSchemas() == null){
						Collections.sort(sortedItems, FacetComparators.FACET_ITEM_COUNT_COMPARATOR);
						// Add in items past maxItems to hidden list
						for (int i = maxItems; i < sortedItems.size(); i++){
							hidden.add(sortedItems.get(i));
						}
					}else{
						//Sort list for Classification
						List<FacetItem> sortedItems2 = new ArrayList<FacetItem>();
						for (FacetItem fa:sortedItems){
							// This is a membership test against the selected schemas. Items
							// whose first schema is not found are hidden
							// outright.
							if (selectedSchemas.contains(fa.getSchemas().get(0))){
								sortedItems2.add(fa);
							}else{
								hidden.add(fa);
							}
						}
						// Sorted by the schema comparator so that getHiddenList can count runs of
						// equal first schemas; in this branch the per-schema limit is a fixed
						// five, not maxItems.
						Collections.sort(sortedItems2, FacetComparators.FACET_ITEM_SCHEMA_COMPARATOR);
						getHiddenList(hidden,sortedItems2);
					}
				}
			}
		}
		return hidden;
	}
	
	/**
	 * Appends the sixth and later items of each run of consecutive items sharing a first schema to
	 * hidden. Only neighbours are compared, so the list must already be grouped by schema.
	 * Example: first schemas S S S S S S T hide the sixth S, and T starts a new count at 1.
	 */
	public void getHiddenList(List<FacetItem> hidden, List<FacetItem> sortItems){
		int size  =sortItems.size();
		FacetItem curFacet =null;
		FacetItem preFacet=null;
		int currentTypeCount = 0;
		for (int i = 0;i<size;i++){
			curFacet = sortItems.get(i);
			if (preFacet==null){
				currentTypeCount++;
			}else{
				if (curFacet.getSchemas().get(0).equals(preFacet.getSchemas().get(0))){
					currentTypeCount ++;
					if(currentTypeCount>5){
						hidden.add(curFacet);
					}
				}else{
					currentTypeCount = 1;
				}
			}
			preFacet = curFacet;
		}
	}

	/**
	 * Array layout: superclass state first, then the five fields in a fixed order that
	 * restoreState reads back by index; maxItems is boxed to Integer.
	 */
	public Object saveState(FacesContext context){
		Object original = super.saveState(context);
		Object[] save = new Object[6];
		save[0] = original;
		save[1] = facetNameStyle;
		save[2] = listStyle;
		save[3] = var;
		save[4] = mapping;
		save[5] = maxItems;
		return save;
	}
	
	/**
	 * Indexes must match saveState, and the cast to Integer unboxes maxItems, so that slot must be
	 * non-null.
	 */
	public void restoreState(FacesContext context, Object state){
		Object[] myState = (Object[]) state;
		facetNameStyle = (String) myState[1];
		listStyle = (String) myState[2];
		var = (String) myState[3];
		mapping = (String) myState[4];
		maxItems = (Integer) myState[5];
		super.restoreState(context, myState[0]);
	}
	
	public String getFacetNameStyle() {
		return facetNameStyle;
	}

	public void setFacetNameStyle(String facetNameStyle) {
		this.facetNameStyle = facetNameStyle;
	}


	public String getListStyle() {
		return listStyle;
	}


	public void setListStyle(String listStyle) {
		this.listStyle = listStyle;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}
	
	/**
	 * Returning true tells JSF this component handles its own children, which encodeBegin encodes
	 * once per item.
	 */
	public boolean getRendersChildren(){
		return true;
	}
	
	public String getMapping() {
		return mapping;
	}
	
	public void setMapping(String mapping) {
		this.mapping = mapping;
	}
	
	public int getMaxItems() {
		return maxItems;
	}

	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
	}

}
