package com.ibm.fsearch.search;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.repository.core.CoreMessages;

import java.util.List;

/**
 * Stores the details about a FacetItem including the facet name, item name,
 * and count.
 *
 */
public class FacetItem {

	private String facetName;
	private String itemName;
	private String itemId;
	private String itemDesc;
	private String encodedFacetName;
	private String encodedItemName;
	private String path;
	private String internalPath;
	private List<String> schemas;
	private int count;
	private String displayCount;
	
	/**
	 * Creates facet item with a count, but no stub details.
	 * 
	 * @param facetName
	 * @param itemName
	 * @param count
	 */
	public FacetItem(String facetName, String itemName, int count) {
		// path, schemas, itemId, internalPath and itemDesc are left null by this constructor.
		this.facetName = facetName;
		this.itemName = itemName;
		this.count = count;
	}
	
	/**
	 * Creates facet item with a count. Also sets the path of the stub for the facet item.
	 * Also sets the schemas that define the namespace/context for the item name.
	 * 
	 * @param facetName
	 * @param itemName
	 * @param path
	 * @param schemas
	 * @param count
	 */
	public FacetItem(String facetName, String itemName, String path, List<String> schemas, int count) {
		this.facetName = facetName;
		this.itemName = itemName;
		this.path = path;
		this.count = count;
		this.schemas = schemas;
	}

	/**
	 * getCount
	 *
	 * @return the count
	 */
	public int getCount() {
		return this.count;
	}
	
	/**
	 * getDisplayCount
	 * 
	 * Returns the display count, with a "+" appended once the maximum facet matches is reached.
	 * 
	 * @return the getDisplayCount
	 */
	public String getDisplayCount() {
		// The text is built once and cached, so a setCount after the first call does not change
		// it. For example, a count of 7 below the limit gives "7". A count equal to or above
		// Intersector.MAX_FACET_MATCHES gets a trailing "+".
		if(displayCount == null) {
			displayCount = String.valueOf(count);
			if(count >= Intersector.MAX_FACET_MATCHES) {
				displayCount += "+"; //$NON-NLS-1$
			}
		}
		return displayCount;
	}

	/**
	 * getFacetName
	 * 
	 * @return the facetName
	 */
	public String getFacetName() {
		return this.facetName;
	}

	/**
	 * getItemName
	 * 
	 * @return the itemName
	 */
	public String getItemName() {
		return this.itemName;
	}

	/**
	 * Returns ID, if available, else null
	 * 
	 * @return the ID, if available, else null
	 */
	public String getItemId() {
		return this.itemId;
	}
	
	/**
	 * Set ID
	 * 
	 * @param id
	 */
	public void setItemId(String id) {
		this.itemId = id;
	}
	
	/**
	 * Returns the expanded path to the Facet Item.
	 * 
	 * @return the expanded path to the Facet Item.
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * Returns internal path as maintained by the Search Service
	 * 
	 * @return path
	 */
	public String getInternalPath() {
		return this.internalPath;
	}
	
	/**
	 * Sets internal path as maintained by the Search Service
	 * 
	 * @param path
	 */
	public void setInternalPath(String path) {
		this.internalPath = path;
	}

	/**
	 * Returns a list of the schemas that define the namespace of the unqualified item.
	 * 
	 * @return a list of the schemas that define the namespace of the unqualified item
	 */
	public List<String> getSchemas() {
		return schemas;
	}
	
	/**
	 * getEncodedFacetName
	 * 
	 * @return the encoded facet name
	 */
	public String getEncodedFacetName() {
		// Encoded once and cached.
		if(encodedFacetName == null) {
			encodedFacetName = RAMURLEncoder.encode(this.getFacetName());
		}
		return encodedFacetName;
	}
	
	/**
	 * getEncodedItemName
	 * 
	 * @return the encoded item name
	 */
	public String getEncodedItemName() {
		// Cached like the facet name, so the encoding always reflects the item name at the first
		// call.
		if(encodedItemName == null) {
			encodedItemName = RAMURLEncoder.encode(this.getItemName());
		}
		return this.encodedItemName;
	}
	
	/**
	 * Sets the count
	 * 
	 * @param count the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns item description if available, else returns standard text
	 * 
	 * @return the itemDesc
	 */
	public String getItemDesc() {
		// A null or empty description is replaced by the localized "no_desc" text. That text is
		// stored in the field, so later calls return it until setItemDesc is called.
		if(itemDesc == null || itemDesc.isEmpty()) {
			itemDesc = CoreMessages.getString("no_desc");
		}
		return itemDesc;
	}

	/**
	 * Sets item description
	 * 
	 * @param itemDesc the itemDesc to set
	 */
	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}
	
	
}
