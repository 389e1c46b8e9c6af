/*
 * Renders a list of search facets as HTML: an outer div holding, for each facet, a heading div
 * with the facet's mapped name and a ul of its items. Each item is drawn by re-encoding this
 * component's own children once per item, with the item and its mapped label placed in the request
 * map under the names held in var and mapping. When maxItems is positive, items past that count
 * (by item count order) get the hidden class, and a moreLink facet is added after any facet that
 * has more items than that. An item with the same item and facet name is written only once across
 * all facets.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.util.FacetComparators;
import com.ibm.ram.repository.assets.AssetManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.model.ListDataModel;

import org.apache.log4j.Logger;

public class UIFacetCounts extends UIOutput {

	private static Logger logger = Logger.getLogger(UIFacetCounts.class);
	
	private String facetNameStyle = null;
	private String listStyle = null;
	private String var = null;
	private String mapping = null;
	private int maxItems = 0;

	public static final String MORE_LINK_FACET = "moreLink"; //$NON-NLS-1$

	/**
	 * Constructor
	 */
	public UIFacetCounts() {
		super();
		// With a null renderer type, the component draws its own markup in encodeBegin.
		setRendererType(null);
	}
	
	/**
	 * Accepts a Facet array, a List, or a ListDataModel wrapping a List, and returns null for a
	 * null value; any other value type throws IllegalArgumentException.
	 */
	private List getSearchFacets(){
		Object val = getValue();
		if(val==null){
			return null;
		}
		else if(val instanceof Facet[]){
			return Arrays.asList((Facet[])val);
		}
		else if(val instanceof List){
			return (List)val;
		}
		else if(val instanceof ListDataModel && ((ListDataModel)val).getWrappedData() instanceof List){
			return (List)((ListDataModel)val).getWrappedData();
		}
		logger.fatal("Component's value must be: List");
		throw new IllegalArgumentException("Component's value must be: List"); //$NON-NLS-1$
	}

	public void decode(FacesContext context) {
	}
	
	/**
	 * Encodes all children of this component.
	 */
	public void encodeChildren(FacesContext context, UIComponent parent) {
			
		// An overload called from encodeBegin once per list item, so every child is encoded again
		// with the request map values of the current item. An IOException is logged and not
		// thrown, so the rest of the page still renders.
		try{
			Iterator it = this.getChildren().iterator();
			while(it.hasNext()){
				UIComponent child = (UIComponent)it.next();
				child.encodeBegin(context);
				if(child.getRendersChildren()){
					child.encodeChildren(context);
				}
				child.encodeEnd(context);
			}
		}
		catch(IOException ioe){
			logger.error("Error while encoding children", ioe); //$NON-NLS-1$
		}

	}

	/**
	 * All markup, closing tags included, is already written in encodeBegin.
	 */
	public void encodeEnd(FacesContext context) throws IOException {
		
	}
	
	/* (non-Javadoc)
	 * @see javax.faces.component.UIOutput#encodeBegin(javax.faces.context.FacesContext)
	 */
	public void encodeBegin(FacesContext context) throws IOException {
		if(!isRendered()) {
			return;
		}

		ResponseWriter writer = context.getResponseWriter();
		List facets = getSearchFacets();
		
		if(facets == null || facets.isEmpty()){
			return;
		}
		
		// Worked out before any output, because choosing hidden items needs each facet's full list
		// sorted by count.
		List hiddenItems = getHiddenFacetItems(facets);
		
		IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
		FacetMappings mappings = null;
		if(mappingsSet!=null){
			mappings = mappingsSet.getMappings();
		}
		else{
			// Without a mappings set nothing is written, not even the outer div.
			return;
		}
		
		
		Map requestMap = context.getExternalContext().getRequestMap();

		writer.startElement("div",this); //$NON-NLS-1$
		
		if(getId()!=null){
			writer.writeAttribute("id", getId(), null); //$NON-NLS-1$
		}
		
		//Track which items have been displayed to avoid double listings
		Set itemSet = new HashSet();

		//Loop over facets
		for(Iterator iter = facets.iterator(); iter.hasNext();){
			Facet facet = (Facet)iter.next();
			
			writer.startElement("div",this); //$NON-NLS-1$
			
			if(facetNameStyle!=null ){
				writer.writeAttribute("class", facetNameStyle, null); //$NON-NLS-1$
			}
			writer.writeText(mappings.getMapping(facet.getFacetName(), facet.getFacetName()), ""); //$NON-NLS-1$
			writer.endElement("div"); //$NON-NLS-1$
			writer.startElement("ul", this); //$NON-NLS-1$
			
			if(listStyle!=null ){
				writer.writeAttribute("class", listStyle, null); //$NON-NLS-1$
			}
			writer.writeAttribute("id", facet.getFacetName(), null); //$NON-NLS-1$

			//Loop over list items
			for(Iterator itemIter = facet.getItems().iterator(); itemIter.hasNext();){
				FacetItem item = (FacetItem)itemIter.next();
				// The key joins item name and facet name, for example item "java" in facet "lang"
				// gives "javalang"; a pair already seen in an earlier facet is skipped.
				if(itemSet.contains(item.getItemName()+item.getFacetName())){
					continue;
				}
				itemSet.add(item.getItemName()+item.getFacetName());
				
				writer.startElement("li", this); //$NON-NLS-1$
				
				//If the item is hidden item, hide it by css
				if (hiddenItems.contains(item)) {
					writer.writeAttribute("class", "hidden", null); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				// Overwritten for each item, so child expressions always read the item now being
				// written.
				if(var!=null){
					requestMap.put(var, item);
				}
				if(mapping!=null){
					if(mappings!=null){
						requestMap.put(mapping, mappings.getMapping(item.getFacetName(), item.getItemName()));
					}
					else{
						requestMap.put(mapping, item.getItemName());
					}
				}
				
				encodeChildren(context, this);
				
				writer.endElement("li"); //$NON-NLS-1$
			}
			// Cleared after each facet so the item values don't carry over into the moreLink facet
			// or later page content.
			requestMap.remove(var);
			requestMap.remove(mapping);
			
			// Show more link item if needed
			UIComponent moreComponent = getFacet(MORE_LINK_FACET);
			// For example, with maxItems 5 and a facet of 8 items, three items are hidden and an
			// li with id facetName+"more" is added; a maxItems of 0 turns off both.
			if (moreComponent != null && maxItems > 0 && facet.getItems().size() > maxItems) {
				// Only set while the moreLink facet renders, so it can tell which facet to expand.
				requestMap.put("facetName", facet.getFacetName()); //$NON-NLS-1$

				writer.startElement("li", this); //$NON-NLS-1$
				writer.writeAttribute("id", facet.getFacetName()+"more", null); //$NON-NLS-1$ //$NON-NLS-2$
				
				try {
					moreComponent.encodeBegin(context);
					if(moreComponent.getRendersChildren()){
						moreComponent.encodeChildren(context);
					}
					moreComponent.encodeEnd(context);
				} catch (IOException ioe) {
					logger.error("Error while encoding moreLink facet", ioe); //$NON-NLS-1$
				}

				requestMap.remove("facetName"); //$NON-NLS-1$
				writer.endElement("li"); //$NON-NLS-1$
			}
			
			writer.endElement("ul"); //$NON-NLS-1$
		}
		itemSet = null;
		
		
		writer.endElement("div"); //$NON-NLS-1$
		writer.flush();
	}

	/**
	 * Get list of hidden items that exceed maxItems.
	 * 
	 * @param facets
	 * @return list of hidden items that exceed maxItems
	 */
	private List getHiddenFacetItems(List facets) {
		// Sorts a copy, so the order of the facet's own list, which sets the render order, is left
		// unchanged; the hidden items can therefore appear anywhere among the shown ones.
		List hidden = new ArrayList();

		if (maxItems > 0) {
			for (Iterator iter = facets.iterator(); iter.hasNext();) {
				Facet facet = (Facet)iter.next();
				if (facet.getItems().size() > maxItems) {
					List sortedItems = new ArrayList(facet.getItems());
					Collections.sort(sortedItems, FacetComparators.FACET_ITEM_COUNT_COMPARATOR);
					
					// Every position from maxItems to the end of the sorted list is hidden.
					for (int i = maxItems; i < sortedItems.size(); i++) {
						hidden.add(sortedItems.get(i));
					}

				}
			}
		}
		
		return hidden;
	}
	
	public Object saveState(FacesContext context) {
		Object original = super.saveState(context);
		// The order of the array slots must match the order restoreState reads them in; maxItems
		// is stored as an Integer.
		Object[] save = new Object[6];
		save[0] = original;
		save[1] = facetNameStyle;
		save[2] = listStyle;
		save[3] = var;
		save[4] = mapping;
		save[5] = maxItems;
		return save;
	}
	
		
	public void restoreState(FacesContext context, Object state) {
		Object[] myState = (Object[])state;
		facetNameStyle = (String)myState[1];
		listStyle = (String)myState[2];
		var = (String)myState[3];
		mapping = (String)myState[4];
		// Unboxes the Integer saved in slot 5 back to an int.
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
	 * Reports that this component handles its own children, so they are encoded only through the
	 * per-item loop in encodeBegin.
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
