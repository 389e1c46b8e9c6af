package com.ibm.ram.repository.web.jsf.components;

import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.util.FacetComparators;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.log4j.Logger;

/**
 * Renders a Facet as a div with one span per item, styled by how large the item's count is.
 * Children are encoded once per item, with tagVar and tagCountVar bound to that item.
 */
public class UITags extends UIOutput {

	//Class logger
	private static Logger logger = Logger.getLogger(UITags.class);

	//Variable name to set to current tag name 
	private String tagVar = null;
	//Variable name to set to current tag frequency 
	private String tagCountVar = null;
	
	//Prefix for use style class of tag
	private String tagClass = null;
	
	//Style class for span that encapsulate all elements
	private String styleClass = null; 

	//Quantity of tags
	private int maxTags = -1;

	//Min and max of tags usage, using for calculate style 
	private int min = Integer.MAX_VALUE;
	private int max = 0;

	//Delta between tags with different style  
	private float delta = 0;

	//Quantity of styles for tags
	private int numOfStyles = 6;
	//array of threshold for styles
	private int[] thresholds;
	
	
	public UITags() {
		super();
		// A null renderer type makes this component render itself through the encode methods
		// below.
		setRendererType(null);
	}

	
	/**
	 * Returns value as Facet or throws IllegalArgumentException.
	 */
	private Facet getTags(){
		Object val = getValue();
		
		// A null value renders nothing at all, not even the enclosing div.
		if (val == null){
			return null;
		}
		if (val instanceof Facet) {
			return (Facet)val;
		}
		else {
			logger.fatal("Component's value must be: Facet");
			throw new IllegalArgumentException("Component's value must be: Facet");
		}
	}
	
	public void decode(FacesContext context) {

	}

	/**
	 * An IOException from a child ends this pass and is only logged. The caller then moves on to
	 * the next item.
	 */
	public void encodeChildren(FacesContext context, UIComponent component) {

		
		try {
			for (Iterator iterator = getChildren().iterator(); iterator.hasNext();) {
					UIComponent child = (UIComponent) iterator.next();
		
					child.encodeBegin(context);
					if (child.getRendersChildren()) {
						child.encodeChildren(context);
					}
					child.encodeEnd(context);				
				}
		} catch (IOException e) {
			logger.error("Error while encoding children",e);
		}
	}

	public void encodeEnd(FacesContext context) throws IOException {
	}

	public void encodeBegin(FacesContext context) throws IOException {
		
		boolean rendered = isRendered();
		if (!rendered) {
			return;
		}
		ResponseWriter writer = context.getResponseWriter();

		//getting value as Facet object
		Facet tags = getTags();
		
		if (tags == null){
			return;
		}

		//Check maxTags value
		if (maxTags > 0 && tags.getItems().size() > maxTags){
			// Keeps the first maxTags items in count-comparator order, then re-sorts them by name
			// for display.
			tags = filterByCount(tags);
		}
		
		// The thresholds must be computed before the loop, because calculateStyle reads them for
		// every item.
		Map requestMap = context.getExternalContext().getRequestMap();
		//calculate min, max and deltas values
		this.calculateMaxMinDelta(tags);

		//start rendering main div
		writer.startElement("div", this);
		if (this.getId() != null) {
			writer.writeAttribute("id", this.getId(), null);
		}
		if (this.getStyleClass() != null) {
			writer.writeAttribute("class", this.getStyleClass(), null);
		}

		if (tags != null && !tags.getItems().isEmpty()){
			Iterator itemIter = tags.getItems().iterator();
			while(itemIter.hasNext()){
				FacetItem item = (FacetItem) itemIter.next();
				writer.startElement("span", this);
				// The class is tagClass (or "tag") followed by a bucket index from 0 to
				// numOfStyles-1.
				writer.writeAttribute("class", calculateStyle(item), null);
				//write object to tagVar
				if (tagVar != null){
					requestMap.put(tagVar, item.getItemName());
				}
				
				//write object to tagCountVar
				if (tagCountVar != null){
					requestMap.put(tagCountVar, item.getDisplayCount());
				}
				
				//render children data
				encodeChildren(context, this);
				writer.endElement("span");
				//separate items by space character
				writer.writeText(" ", null);
				
				// Removing the variables after each item stops them leaking into the rest of the
				// request.
				requestMap.remove(tagVar);
				requestMap.remove(tagCountVar);
			}
		}

		writer.endElement("div");

		writer.flush();
		
	}

	private Facet filterByCount(Facet tags) {
		// Sorting a copy leaves the Facet's own item list in its original order.
		List<FacetItem> tagItems = new ArrayList<FacetItem>(tags.getItems());
		Collections.sort(tagItems, FacetComparators.FACET_ITEM_COUNT_COMPARATOR);
		// The caller only gets here when size > maxTags, so this range is always valid.
		tagItems = tagItems.subList(0, maxTags);
		Collections.sort(tagItems, FacetComparators.FACET_ITEM_NAME_COMPARATOR);
		return new Facet(tags.getFacetName(), tagItems);
	}


	/**
	 * Calculate style for current FacetItem
	 * @param item Current item
	 * @return String value of style
	 */
	private String calculateStyle(FacetItem item){
		
		int styleNum = 0;
		// Scans from the highest threshold down and picks the largest bucket the count reaches.
		// Counts below thresholds[0] get bucket 0.
		for (int i=thresholds.length-1; i >= 0; i--){
			
			if (item.getCount() >= thresholds[i]){
				styleNum = i;
				break;
			}
		}	
		if (styleNum < 0){
			styleNum = 0;
		}
		
		if (this.tagClass != null){
			return tagClass + styleNum;
		}else {
			return "tag" + styleNum;
		}
	}
	
	
	/**
	 * Calculates min, max and delta values for rendering tags
	 * @param tags The Facet object that contains tags
	 */
	private void calculateMaxMinDelta(Facet tags){
		
		min = Integer.MAX_VALUE;
		max = 0;
		//Calculate min and max
		if (tags != null){ 
			Iterator iter = tags.getItems().iterator();
			while(iter.hasNext()) {
				FacetItem tag = (FacetItem) iter.next();
				if (tag.getCount() < min){
					min = tag.getCount();
				}
				if (tag.getCount() > max){
					max = tag.getCount();
				}
			}
		}
		
		//If max > min then get delta between max and min
		if (max > min) {
			// For example, with min 2, max 14 and 6 styles, delta is 2 and the thresholds are
			// 4,6,8,10,12,14. A count of 9 gives bucket 2 and a count of 14 gives bucket 5.
			delta = (float) (max - min) / numOfStyles;
		}
		// if min = max, then get delta by diving of max by half of styles
		else {
			// All counts are equal here. numOfStyles / 2 is integer division (6 / 2 = 3), so with
			// max 6 the delta is 2 and the thresholds are 8..18. Every item then gets bucket 0.
			delta = (float) max / (numOfStyles / 2) ;
		}
		
		//create array of thresholds
		thresholds = new int[numOfStyles];
		for (int i = 0; i < thresholds.length; i++){
			thresholds[i] = min + Math.round((i + 1) * delta);
		}
	}

	
	public Object saveState(FacesContext context) {
		Object original = super.saveState(context);
		// The slot order must match restoreState exactly.
		Object[] save = new Object[6];
		save[0] = original;
		save[1] = this.tagClass;
		save[2] = this.tagVar;
		save[3] = this.tagCountVar;
		save[4] = this.maxTags;
		save[5] = this.styleClass;
		
		return (Object) save;
	}

	public void restoreState(FacesContext context, Object state) {
		
		Object[] myState = (Object[]) state;
		this.tagClass = (String) myState[1];
		this.tagVar = (String) myState[2];
		this.tagCountVar = (String) myState[3];
		// Unboxes the Integer that saveState autoboxed into slot 4.
		this.maxTags =  (Integer) myState[4];
		this.styleClass = (String) myState[5];
		super.restoreState(context, myState[0]);
	}


	public String getTagClass() {
		return tagClass;
	}


	public void setTagClass(String tagClass) {
		this.tagClass = tagClass;
	}


	public String getStyleClass() {
		return styleClass;
	}


	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}


	public String getTagVar() {
		return tagVar;
	}


	public void setTagVar(String tagVar) {
		this.tagVar = tagVar;
	}
	
	/**
	 * Returning true stops the framework from encoding the children itself. They are encoded per
	 * item from encodeBegin instead.
	 */
	public boolean getRendersChildren() {
		return true;
	}


	public String getTagCountVar() {
		return tagCountVar;
	}


	public void setTagCountVar(String tagCountVar) {
		this.tagCountVar = tagCountVar;
	}


	public int getMaxTags() {
		return maxTags;
	}


	public void setMaxTags(int maxTags) {
		this.maxTags = maxTags;
	}

}
