package com.ibm.ram.repository.fsearch.assets;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A class encapsulating all of the data from a given search node.
 */
public class SearchNode {
	
	private static final Logger logger = Logger.getLogger(SearchNode.class);

	public static final String VERSION_ONE = "1";
	
	public static final String PARAM_ASSIGNEMENT = ",";
	public static final String TEXT_PARAM = "txt"+PARAM_ASSIGNEMENT;
	public static final String ARTIFACT_PARAM = "art";
	public static final String FORUM_PARAM = "frm";
	public static final String SHADOW_PARAM = "sdw";
	public static final String DELIM = "$";
	public static final String ESCAPED_DELIM = "\\$";
	public static final String OLD_DELIM = "|";
	public static final String OLD_ESCAPED_DELIM = "\\|";
	

	private List<String> textQueries;
	private List<FacetSelection> facetSelections;
	private List<FacetSelection> allSelections;
	private List<SearchEntry> currentFacets;
	private boolean searchArtifacts = false;
	private boolean searchForums = false;
	private boolean searchShadowAssets = false;
	
	
	/**
	 * Creates a search node from an encoded string as found in the URL
	 * 
	 * @param input			The encoded node string
	 * @param mappings		The set of mappings that exist, or null if non are to be used
	 */
	public SearchNode(String input, FacetMappings mappings) {
		// the whole search input might be surrounded by a mini-node
		if (input != null && input.length() > 0 && input.startsWith("ramSearch:(") && input.endsWith(")")) {
			// Only the wrapped form is URL-decoded. If decoding fails, the unwrapped text is
			// parsed as it stands.
			input = input.substring("ramSearch:(".length(), input.length()-1);
			
			// decode URL
			try {
				input = RAMURLDecoder.decode(input);
			}
			catch(IllegalArgumentException e) {
				// this is as far as we will go, assume the input is the full node
			}
		}
		
		facetSelections = new ArrayList<FacetSelection>();
		textQueries = new ArrayList<String>();
		allSelections = new ArrayList<FacetSelection>();
		currentFacets = new ArrayList<SearchEntry>();
		
		List<FacetSelection> peerFacetSelections = new ArrayList<FacetSelection>();
		Map<String, FacetSelection> primarySelections = new HashMap<String, FacetSelection>();
		
		List<String> textParameters = new ArrayList<String>();
		List<String> facetParameters = new ArrayList<String>();
		
		if (input != null && input.length() > 0) {
			String[] facets = null;

			// The new format is recognised only by a leading "1". The marker is stripped before
			// splitting, and any other string is split on the old "|" delimiter.
			if (input.startsWith(VERSION_ONE)) {
				// new format with delimiter $ and version number at start
				input = input.substring(VERSION_ONE.length());
				// String.split takes a regex, so the delimiter must be escaped. Trailing empty
				// pieces are dropped.
				facets = input.split(ESCAPED_DELIM);
			}
			else {
				// old format with delimiter |, keeping this here for backwards compatibility
				facets = input.split(OLD_ESCAPED_DELIM);
			}

			for (int i=0; i<facets.length; i++) {
				// TEXT_PARAM includes the comma, so only "txt," marks a text query. The three flag
				// prefixes have no comma.
				if (facets[i].startsWith(TEXT_PARAM)) {
					textParameters.add(facets[i]);
				}
				else if(facets[i].startsWith(ARTIFACT_PARAM)) {
					searchArtifacts = true;
				}
				else if(facets[i].startsWith(FORUM_PARAM)) {
					searchForums = true;
				}
				else if(facets[i].startsWith(SHADOW_PARAM)) {
					searchShadowAssets = true;
				}
				else {
					// we will hang on to these params for a little while longer
					facetParameters.add(facets[i]);
				}
			}
		}
		
		Iterator iter = facetParameters.iterator();
		while (iter.hasNext()) {
			String param = (String) iter.next();
			
			// facets starting with ! are inverse searches
			// facets starting with + are listed as peers of each other
			String[] tokens = param.split(",",2);
			if (tokens.length < 2) {
				// error in search node, just ignore this facet selection
				logger.warn("Invalid facet selection: "+param + ". Search node string: " + input );
			}
			else {
				FacetSelection selection = new FacetSelection(tokens[0], tokens[1]);
				
				if (!selection.isPeer()) {
					// only add it to the facet selections if it is not a peer
					// we will add it and its peer at the end
					primarySelections.put(selection.getFacetName(), selection);
				}
				else {
					peerFacetSelections.add(selection);
				}
				
				allSelections.add(selection);
				
				// see if there are any search entries for this facet already, if there are, add to it
				// otherwise create a new one
				boolean addFacet = true;
				SearchEntry peerFacet = null;
				// A non-peer selection joins the first entry with the same facet name. A peer
				// copies that entry's selections minus the last one, then adds itself as a new
				// entry. For example, if the entry holds [X, Y], a peer P yields a new entry [X,
				// P].
				for (SearchEntry searchEntry : currentFacets) {
					if (addFacet) {
						if (searchEntry.getFacetName().equals(selection.getFacetName())) {
							if (!selection.isPeer()) {
								searchEntry.addFacetSelection(selection);
								addFacet = false;
							}
							else {
								peerFacet = searchEntry;
								break;
							}
						}
					}
					else {
						break;
					}
				}
				
				if (addFacet) {
					SearchEntry newFacet=null;
					if (peerFacet != null) {
						// there was another peer facet selection
						newFacet = new SearchEntry(selection.getFacetName(), mappings, true, selection.isOrQuery(),selection.isNotQuery());
						// The new list shares the FacetSelection objects with the earlier entry,
						// but removing from it leaves that entry unchanged.
						newFacet.getFacetSelections().addAll(peerFacet.getFacetSelections());
						if (newFacet.getFacetSelections().size() > 0) {
							// remove the last peer
							newFacet.getFacetSelections().remove(newFacet.getFacetSelections().size() -1);
						}
						newFacet.addFacetSelection(selection);
					}
					else {
						newFacet = new SearchEntry(selection, mappings);
					}
					currentFacets.add(newFacet);
				}
			}
		}
		
		// Primaries come first, in HashMap order rather than input order. Peers follow in the
		// order they were parsed.
		facetSelections.addAll(primarySelections.values());
		facetSelections.addAll(peerFacetSelections);
		
		// go over the text parameters, create the list of text queries in the order in which they appear in the node string
		// this will ensure that the text highlighter works correctly
		iter = textParameters.iterator();
		while (iter.hasNext()) {
			String param = (String) iter.next();
			
			// Every text parameter starts with "txt,", so this always yields two tokens. The query
			// after the comma may be empty.
			String[] tokens = param.split(PARAM_ASSIGNEMENT,2);
				textQueries.add(tokens[1]);
		}
	}

	
	
	/**
	 * @param textQueryList 	All text queries that are part of this level of the node, in string form
	 * @param facetSelectionList 	All facet selections that are part of this level
	 * @param searchArtifacts	If true, then all artifacts have been selected for search
	 * @param searchForums		If true, then all forum posts have been selected for search
	 */
	public SearchNode(List<String> textQueryList, List<FacetSelection> facetSelectionList, List<FacetSelection> allSelectionList, FacetMappings mappings, boolean searchArtifacts, boolean searchForums, boolean searchShadowAssets) {
		this.textQueries = textQueryList;
		this.facetSelections = facetSelectionList;
		this.allSelections = allSelectionList;
		this.searchArtifacts = searchArtifacts;
		this.searchForums = searchForums;
		this.searchShadowAssets = searchShadowAssets;

		this.currentFacets = new ArrayList<SearchEntry>();

		boolean containsOrQuery = false;
		// allSelectionList must not be null. All three lists are kept by reference, not copied.
		for (FacetSelection selection : allSelectionList) {
			if (selection.isOrQuery()) {
				containsOrQuery = true;
				break;
			}
 		}
		
		for (FacetSelection selection : allSelectionList) {
			boolean addOn = true;
			SearchEntry peerFacet = null;
			// When any selection is an OR query, no matching is done and each selection gets an
			// entry of its own. Otherwise only a peer reuses an earlier entry's selections, via
			// the same copy-and-replace-last step as the string constructor.
			if (!containsOrQuery) {
				for (SearchEntry searchEntry : currentFacets) {
					if (addOn) {
						if (searchEntry.getFacetName().equals(selection.getFacetName())) {
							if (selection.isPeer()) {
								peerFacet = searchEntry;
							}
							break;
						}
					}
					else {
						break;
					}
				}
			}
			if (addOn) {
				SearchEntry newFacet=null;
				if (peerFacet != null) {
					// there was another peer facet selection
					newFacet = new SearchEntry(selection.getFacetName(), mappings, true, selection.isOrQuery(), selection.isNotQuery());
					newFacet.getFacetSelections().addAll(peerFacet.getFacetSelections());
					if (newFacet.getFacetSelections().size() > 0) {
						// remove the last peer
						newFacet.getFacetSelections().remove(newFacet.getFacetSelections().size() -1);
					}
					newFacet.addFacetSelection(selection);
				}
				else {
					newFacet = new SearchEntry(selection, mappings);
				}
				currentFacets.add(newFacet);
			}
		}
	}
	
	/**
	 * Constructs the name of the search node from the given lists
	 * 
	 * @return the search node string
	 */
	public static String toString(List textQueryList, List facetSelectionList, List allSelectionList, boolean searchArtifacts, boolean searchForums,  boolean searchShadowAssets) {
		// Mappings are not needed to build the string form, so null is passed.
		return new SearchNode(textQueryList, facetSelectionList, allSelectionList, null, searchArtifacts, searchForums, searchShadowAssets).toString();
	}

	/**
	 * Constructs the URL encoded name of the search node from the given lists
	 * 
	 * @return the encoded search string
	 */
	public static String toURLEncodedString(List textQueryList, List facetSelectionList, List allSelectionList, boolean searchArtifacts, boolean searchForums,  boolean searchShadowAssets) {
		String retVal = null;
		try {
			retVal = RAMURLEncoder.encode(new SearchNode(textQueryList, facetSelectionList, allSelectionList, null, searchArtifacts, searchForums, searchShadowAssets).toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the unencoded string is returned, so callers always get a value.
			retVal = new SearchNode(textQueryList, facetSelectionList, allSelectionList, null, searchArtifacts, searchForums, searchShadowAssets).toString();
			logger.error("Unable to encode search node URL " + retVal, e);
		}
		return retVal;
	}

	
	/**
	 * Lazily created because the list constructor may have stored null.
	 */
	public List<FacetSelection> getFacetSelections() {
		if(facetSelections == null){
			facetSelections =  new ArrayList<FacetSelection>();
		}
		return facetSelections;
	}
	
	public List<String> getTextQueries() {
		if(textQueries == null){
			textQueries =  new ArrayList<String>();
		}
		return textQueries;
	}

	
	public boolean isSearchArtifacts() {
		return searchArtifacts;
	}

	
	public boolean isSearchForums() {
		return searchForums;
	}

	public boolean isSearchShadowAssets(){
		return searchShadowAssets;
	}
	
	public String toString() {
		return toString(true);
	}
	
	/**
	 * Output looks like "1txt,foo$" + facet start + ",x$art". An empty node gives "" with no
	 * version marker, which parses back to an empty node.
	 */
	public String toString(boolean includeTextSearch) {
		StringBuffer buffer = new StringBuffer();
		
		if (includeTextSearch) {
			// textQueries must be non-null here. The field is read directly, not through
			// getTextQueries().
			for (Iterator iter = textQueries.iterator(); iter.hasNext();) {
				String query = (String) iter.next();
				buffer.append(TEXT_PARAM);
				buffer.append(query);	
				// A delimiter is written only when something follows, so the string never ends
				// with "$".
				if (iter.hasNext() || allSelections.size() > 0) {
					buffer.append(DELIM);
				}
			}
		}
		
		for (Iterator iter = allSelections.iterator(); iter.hasNext();) {
			FacetSelection selection = (FacetSelection) iter.next();
			buffer.append(FacetConverter.getFacetNameStart(selection.getFacetName(), selection.isOrQuery(), selection.isNotQuery(), selection.isPeer()));
			buffer.append(PARAM_ASSIGNEMENT);
			buffer.append(selection.getItem());
			if (iter.hasNext()) {
				buffer.append(DELIM);
			}
		}
		
		if (isSearchArtifacts()) {
			// The length check keeps a flag from starting with "$" when nothing precedes it.
			if (buffer.length() > 0) {
				buffer.append(DELIM);
			}
			buffer.append(ARTIFACT_PARAM);
		}
		if (isSearchForums()) {
			if (buffer.length() >0) {
				buffer.append(DELIM);
			}
			
			buffer.append(FORUM_PARAM);
		}
		if(isSearchShadowAssets()){
			if (buffer.length() >0) {
				buffer.append(DELIM);
			}
			
			buffer.append(SHADOW_PARAM);
		}
		
		if (buffer.length() > 0) {
			// put in the version number of this search node string
			buffer.insert(0, VERSION_ONE);
		}
		return buffer.toString();
	}

	/**
	 * Groups the selections shown together for one facet, with the peer, OR and NOT flags taken
	 * from the selection that created it.
	 */
	public static class SearchEntry {
		private List<FacetSelection> facetSelections;
		private String facetName;
		private String encodedFacetName;
		private FacetMappings mappings;
		private boolean peer;
		private boolean orQuery;
		private boolean notQuery;
		/**
		 * Only set from outside this class and never read within it.
		 */
		private boolean last = false;
		
		public SearchEntry(FacetSelection selection, FacetMappings mappings) {
			this(selection.getFacetName(), mappings, selection.isPeer(), selection.isOrQuery(), selection.isNotQuery());
			facetSelections.add(selection);
		}
		
		public SearchEntry(String facetName, FacetMappings mappings, boolean isPeer, boolean isOrQuery, boolean isNotQuery) {
			this.facetSelections = new ArrayList<FacetSelection>();
			this.facetName = facetName;
			this.mappings = mappings;
			this.peer = isPeer;
			this.orQuery = isOrQuery;
			this.notQuery = isNotQuery;
		}
		
		public String getFacetName() {
			return facetName;
		}
		
		public String getEncodedFacetName() {
			if (encodedFacetName == null) {
				// Encoded once and cached for later calls.
				encodedFacetName =  RAMURLEncoder.encode(getFacetName());
			}
			return encodedFacetName;
		}
		
		public String getFacetNameMapping() {
			if (mappings != null) {
				// Falls back to the raw facet name when no mapping exists.
				return mappings.getMapping(facetName, facetName);
			}
			else {
				return facetName;
			}
		}
		
		public void addFacetSelection(FacetSelection newSelection) {
			facetSelections.add(newSelection);
		}
		
		public List<String> getItemList() {
			List<String> itemList = new ArrayList<String>();
			
			// Values of this facet identify an asset, so its name and version are looked up for
			// display.
			boolean relatedAssetFacet = "fRelatedAssets".equals(facetName);
			
			for (FacetSelection selection : facetSelections) {
				String itemName = null;
				if (relatedAssetFacet) {
					AssetIdentification id = FacetConverter.parseRelatedAssetFacetValue(selection.getItem());
					// When the value cannot be parsed, itemName stays null.
					if (id != null) {
						IAssetInformation asset = null;
						try {
							asset = AssetManager.getInstance().getAssetInformation(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser(), id.getGUID(), id.getVersion(), id.isPendingAsset());
							itemName = MessageFormat.format(CoreMessages.getString("common_asset_version"), asset.getName(), asset.getVersion());
						}
						catch(IRepositoryAccess.AssetNotFoundException e) {
							// An asset that is not found or not entitled is shown by GUID and
							// version instead, so the list entry is never dropped.
							itemName = MessageFormat.format(CoreMessages.getString("common_asset_version"), id.getGUID(), id.getVersion());
						}
						catch (RAMEntitlementException e) {
							itemName = MessageFormat.format(CoreMessages.getString("common_asset_version"), id.getGUID(), id.getVersion());
						}
					}
				}
				
				else {
					itemName = selection.getItem();
				}
				
				if (mappings != null) {
					itemList.add(mappings.getMapping(facetName, itemName));
				}
				else {
					itemList.add(itemName);
				}
			}
			
			return itemList;
		}
		
		public boolean isPeer() {
			return peer;
		}
		
		public List<FacetSelection> getFacetSelections() {
			return facetSelections;
		}
		
		public boolean isOrQuery() {
			return orQuery;
		}
		
		public boolean isLast(){
			return last;
		}
		
		public void setLast(boolean last){
			this.last = last;
		}

		public boolean isNotQuery() {
			return notQuery;
		}

		public void setNotQuery(boolean notQuery) {
			this.notQuery = notQuery;
		}

		public FacetMappings getMappings() {
			return this.mappings;
		}
	}
	

	public List<SearchEntry> getCurrentFacets() {
		return currentFacets;
	}
	
	public List<FacetSelection> getAllSelections(){
		return allSelections;
	}
}
