package com.ibm.fsearch.search;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.util.FacetConverter;

/**
 * Stores details on a facet selection, including item name, facet name, peer status, etc.
 *
 */
public class FacetSelection {

	private String facetName;
	private String encodedName;
	private String item;
	private String encodedItem;
	private boolean peer;
	private boolean orQuery;
	private boolean notQuery;
	
	/**
	 * Creates a facet selection entry with facet name and item name.
	 * 
	 * @param facetName
	 * @param item
	 */
	public FacetSelection(String facetName, String item) {
		
		// The Or and Not flags are read from the name as passed. Only then is the name reduced by
		// FacetConverter.getFacetName. After that, setFacetName sets the peer flag from a leading
		// "~" and removes it.
		this.orQuery = FacetConverter.isOrQuery(facetName);
		this.notQuery = FacetConverter.isNotQuery(facetName);
		facetName = FacetConverter.getFacetName(facetName);
		this.setFacetName(facetName);
		this.setItem(item);
	}
	
	/**
	 * Blank selection.
	 */
	public FacetSelection()
	{
		// All fields stay null or false until set.
		super();
	}
	
	/**
	 * Sets the item
	 * 
	 * @param item
	 */
	public void setItem(String item)
	{
		this.item = item;
	}
	/**
	 * Sets the Facet Name
	 * 
	 * @param facetName
	 */
	public void setFacetName(String facetName)
	{
		// The peer flag is taken before the "~" is removed. A null name makes isPeer throw
		// NullPointerException.
		this.peer = isPeer(facetName);
		this.facetName = getRegularFacetName(facetName);
		
	}
	
	/**
	 * Creates a facet selection entry.
	 * 
	 * @param name
	 * @param item
	 * @param peer
	 * @param orQuery
	 */
	public FacetSelection(String name, String item, boolean peer, boolean orQuery) {
		
		// Unlike the two-argument constructor, the name is stored as given, with no "~" handling.
		// notQuery stays false.
		this.peer = peer;
		this.facetName = name;
		this.item = item;
		this.orQuery = orQuery;
	}

	/**
	 * Returns facet name.
	 * 
	 * @return facet name
	 */
	public String getFacetName() {

		return this.facetName;
	}
	
	/**
	 * getEncodedName
	 * 
	 * @return the encoded facet name
	 */
	public String getEncodedName() {
		if(encodedName == null) {
			// Cached on first use, so a later setFacetName does not update the encoded name.
			encodedName = RAMURLEncoder.encode(this.getFacetName());
		}
		return encodedName;
	}
	/**
	 * Returns the facetName with peer notation prepended, keeping its Or/Not query flags.
	 * 
	 * @param facetName
	 * @return the facetName with peer notation
	 */
	public static String getPeerFacetName(String facetName)
	{

		// The flags are read before the name is reduced, then the name is rebuilt with the peer
		// marker set and the same Or and Not flags.
		boolean orQueryL = FacetConverter.isOrQuery(facetName);
		boolean notQueryL = FacetConverter.isNotQuery(facetName);
		facetName = FacetConverter.getFacetName(facetName);
		facetName = FacetConverter.getFacetNameStart(facetName, orQueryL, notQueryL, true);
		return facetName;
	}

	/**
	 * Returns true if the given name is to be a "peer" in the facet query.
	 * 	A "~<facet>" creates a peer facet of what is returned in <facet> dimension.
	 *  A non-peer inserts the facet within the existing facet dimension.
	 *  
	 * Examples:
	 *   "flow" - get the details of flow element.
	 *   "~flow" - peer facet get other available "flow" elements
	 *   @param facetName
	 *   @return true if the given name is to be a "peer" in the facet query
	 */  
	public static boolean isPeer(String facetName)
	{
		// Only a leading "~" counts. A null name throws NullPointerException.
		if (facetName.startsWith("~")) //$NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * Retuns the regular facet name associated with the peer facet name that has
	 * its leading "~" character removed. 
	 * @param iPeerFacetName
	 * @return the regular facet name 
	 */
	public static String getRegularFacetName(String iPeerFacetName)
	{
		String regName;
		// A null name is returned as null, but an empty name throws
		// StringIndexOutOfBoundsException at charAt(0). Only one "~" is removed, so "~flow" gives
		// "flow" and "~~flow" gives "~flow".
		if ((iPeerFacetName != null) && (iPeerFacetName.charAt(0) == '~')) {
			regName = iPeerFacetName.substring(1);
		} else {
			regName = iPeerFacetName;
		}

		return regName;
	}
	
	/**
	 * Returns item name.
	 * 
	 * @return item name
	 */
	public String getItem() {
		return this.item;
	}
	
	/**
	 * Returns encoded items for url
	 * 
	 * @return encoded items
	 */
	public String getEncodedItem() {
		// Cached on first use, so a later setItem does not update the encoded item.
		if(encodedItem == null)
		{
			encodedItem = RAMURLEncoder.encode(this.getItem());
		}
		return encodedItem;
	}

	/**
	 * Returns true if this is a peer facet name, false otherwise.
	 * 
	 * @return true if this is a peer facet name, false otherwise
	 */
	public boolean isPeer() {
		return peer;
	}

	/**
	 * Sets the peer flag.
	 * 
	 * @param peer
	 */
	public void setPeer(boolean peer) {
		this.peer = peer;
	}

	/**
	 * Whether the underlying query of this facet is Or or And
	 * @return true -> Or; false-> And
	 */
	public boolean isOrQuery()
	{
		return this.orQuery;
	}
	/**
	 * Set whether the underlying query should be Or or And when using this facet
	 * @param orQuery true -> Or; false-> And
	 */
	public void setOrQuery(boolean orQuery)
	{
		this.orQuery = orQuery; 
	}
	
	/**
	 * Whether the underlying query of this facet is Not
	 * @return true -> Not; default-> false
	 */
	public boolean isNotQuery()
	{
		return this.notQuery;
	}
	/**
	 * Whether the underlying query should be Not when using this facet
	 * @param notQuery true -> Not; default-> false
	 */
	public void setNotQuery(boolean notQuery)
	{
		this.notQuery = notQuery; 
	}
	
}
