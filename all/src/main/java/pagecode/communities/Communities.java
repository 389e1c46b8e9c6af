package pagecode.communities;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.PermissionRequestManager;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

/**
 * Backing bean for the Communities page
 *
 */
public class Communities extends PageCodeBase {
	private static final Logger logger = Logger.getLogger(Communities.class);
    
    /**
     * Number of attempts to re-execute a search if an error occurs.
     */
    public static final int RETRY_SEARCH_ON_ERROR_ATTEMPTS = 3;
	
	
	private SearchResults results;
	private String sort;
	private String sortDirection;
	
	private SearchNode node;
	/**
	 * The text in the search box.
	 */
	private String txtSearch;
	
	/**
	 * Whether to search the forums as well
	 */
	private boolean searchForums;
	
	/**
	 * The search node in string format
	 */
	private String nodeString;
	
	/**
	 * Whether initialization (like passing faceting terms and type) has occurred.
	 */
	private boolean initialized = false;
	
	/**
	 * Whether a textual search was passed.
	 */
	private boolean textSearch = false;
	
	/**
	 * The mappings of faceting parent-child relationships
	 */
	private FacetMappings mappings;
	
	private List adminCommunities;
	
	private ColumnSort nameSort;
	private ColumnSort relevanceSort;
	private ColumnSort popularitySort;
	
	private String permissionJustification = ""; //$NON-NLS-1$
	private String permissionRequestID;
	
	/**
	 * The current page.  Zero-indexed.
	 */
	private int page;
	
	/**
	 * Constructor for communities page
	 */
	public Communities() {
		// Context values n, s and d seed the node string, sort field and sort direction.
		if (getRAMContext("n") != null) { //$NON-NLS-1$
			nodeString = getRAMContext("n"); //$NON-NLS-1$
		}
		if (getRAMContext("s") != null) { //$NON-NLS-1$
			setSort(getRAMContext("s")); //$NON-NLS-1$
		}
		if (getRAMContext("d") != null) { //$NON-NLS-1$
			setSortDirection(getRAMContext("d")); //$NON-NLS-1$
		}
		// A non-numeric page parameter falls back to page 0, the first page.
		if (getRequestParam().get("page") != null) {
			try {
				setPage(Integer.parseInt((String) getRequestParam().get("page")));
			} catch (NumberFormatException e) {
				setPage(0);
			}
		}
		if (getRequestParam().get("txt") != null) {
		    setTxtSearch((String) getRequestParam().get("txt")); //$NON-NLS-1$
		    // Marks that the text box takes precedence over any text facet inside the node string.
		    textSearch = true;
		}	
		if (getRequestParam().get("forum") != null) {
		    // Only the exact lowercase string "true" turns forum search on.
		    setSearchForums(getRequestParam().get("forum").equals("true")); //$NON-NLS-1$ //$NON-NLS-2$
		}	
		mappings = AssetManager.getInstance().getFacetMappingsSet().getMappings();

	}

	//*********************** Getters and Setters **************************
	/**
	 * The search results
	 * @return the results
	 */
	public SearchResults getResults() {
		if (results == null) {
			try {
				// A RAMRuntimeException leaves results null, so callers such as getPagerMessage
				// must handle null.
				search();
			} catch (RAMRuntimeException e) {
				logger.info("The index has not been created.  Unable to search communities", e); //$NON-NLS-1$
			}
		}
		return results;
	}
	

	/**
	 * Search for communities
	 */
	public void search() {
		if (!initialized) {
			initializeSelections();
		}		
		try {
			search(0);
		} catch (InvalidQueryException e) {
			logger.error(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Attempt to perform the search.  If the search fails, try again up to
	 * RETRY_SEARCH_ON_ERROR_ATTEMPTS times.
	 * 
	 * @param attempts the number of search attempts when an invalid query has occurred
	 * @throws InvalidQueryException an invalid query that occurred the n-th attempt
	 */
	private void search(int attempts) throws InvalidQueryException {
        // Any exception, including InvalidQueryException, is caught below, so a failing query is
        // retried rather than thrown.
        try {
            // search for communities based on the current search criteria
            results = new CommunityWebUISearchResults(
            		
            		CommunityAssetManager.getInstance().searchCommunities(
            		getRAMUser(),
            		getTextQueries(),
            		Collections.EMPTY_LIST,
                    getSort(),
                    getSortDirection(),
                    this.getPage()*this.getRowsPerPage(),
                    -1, // default to a maximum results size
            		getTextQueries() != null && !getTextQueries().isEmpty(),
                    isSearchForums()));

        } 
        catch (Exception e) {
        	// Attempts start at 0 and recurse while below 3, giving up to 4 searches in total.
        	if (attempts < RETRY_SEARCH_ON_ERROR_ATTEMPTS) {
        		if (logger.isDebugEnabled()) {
        			logger.debug("Error searching communities on attempt " + attempts, e); //$NON-NLS-1$
        		}
        		attempts++;
        		search(attempts);
        	} else {
        		//discard any previous exception
        		logger.error("Error searching communities", e); //$NON-NLS-1$
                // After the last failed try results are set to empty, so results is non-null once
                // this method returns normally.
                results = new CommunityWebUISearchResults(SearchResults.EMPTY_RESULTS);
        	}
        }
	}
	
	/**
	 * Initialize the search parameters.
	 */
	private void initializeSelections() {
        List textQueries = new ArrayList();
		List textParameters = new ArrayList();
		// Set before parsing because getTxtSearch() below calls back here while initialized is
		// still false.
		initialized = true;
        if (!UtilitiesCommon.isEmptyString(nodeString)) {        	
        	// A leading "1" marks the newer node format with '$'-separated facets; other strings
        	// are split on '|'.
        	if (nodeString.startsWith("1")) { //$NON-NLS-1$
                
                // decode the string so we can parse it
                try {
                    // If decoding fails the raw string is kept and parsed as is.
                    nodeString = RAMURLDecoder.decode(nodeString);
                }
                catch (IllegalArgumentException e) {
                    // do nothing
                }
                
                // remove the version from the string
                nodeString = nodeString.substring("1".length()); //$NON-NLS-1$
                                
                String[] facets = nodeString.split("\\$"); //$NON-NLS-1$
                for (int i = 0; i < facets.length; i++) {
                    if (facets[i].startsWith("txt,")) { //$NON-NLS-1$
                        // only set the text parameter if we are not in "text search" mode
                        if (!textSearch) {
                            textParameters.add(facets[i]);
                            setTxtSearch(facets[i].substring("txt,".length())); //$NON-NLS-1$
                        }
                    } else if (facets[i].startsWith("frm")) {
                    	// Forum search is switched on from the node only in the "1" format.
                    	searchForums = true;
					}
                }
            }
        	else {
                String[] facets = nodeString.split("\\|"); //$NON-NLS-1$
                for (int i = 0; i < facets.length; i++) {
                    if (facets[i].startsWith("txt,")) { //$NON-NLS-1$
                        // only set the text parameter if we are not in "text search" mode
                        if (!textSearch) {
                            textParameters.add(facets[i]);
                            setTxtSearch(facets[i].substring("txt,".length())); //$NON-NLS-1$
                        }
                    }
                }
        	}
        }
        /* The text search should take precedence over the node search. */
        if (textSearch && !UtilitiesCommon.isEmptyString(getTxtSearch())) {
            // Only one text parameter can come from each source here, because node text facets are
            // skipped in text search mode.
            textParameters.add("txt," + getTxtSearch()); //$NON-NLS-1$
        }
        
        // set the queries from the parameters passed in.
        Iterator iter = textParameters.iterator();
        while (iter.hasNext()) {
            String param = (String) iter.next();
            // Limit 2 keeps commas in the query, e.g. "txt,a,b" yields "a,b".
            String[] tokens = param.split(",", 2); //$NON-NLS-1$
            textQueries.add(tokens[1]);
        }
        
		// The node carries only text queries; the other facet lists are always empty here.
		setNode(new SearchNode(textQueries, Collections.EMPTY_LIST, Collections.EMPTY_LIST, mappings, false, false, false));
	}	

	/**
	 * List of text queries 
	 * @return the textQueries
	 */
	public List getTextQueries() {
		return getNode().getTextQueries();
	}

	/**
	 * The full search node
	 * @return the fullNode
	 */
	public String getFullNode() {
		return getNode().toString(true);
	}
	
	public void setFullNode(String fullNode) {
		
	}

	/**
	 * The facet search node
	 * @return the facetNode
	 */
	public String getFacetNode() {
		return getNode().toString(false);
	}
	
	/**
	 * The text search box
	 * @return the txtSearch
	 */
	public String getTxtSearch() {
		
		if (!initialized) {
			initializeSelections();
		}
		
		return txtSearch;
	}
	
	/**
	 * The text search box
	 * @param addSearch the search text to set
	 */
	public void setTxtSearch(String addSearch) {
		// Leading and trailing spaces are dropped. A null argument is not accepted.
		this.txtSearch = addSearch.trim();
	}
	
	/**
	 * @return the search node
	 */
	public SearchNode getNode() {

		if (node == null) {

			// Before initialization, initializeSelections() creates the node. After it, a node
			// cleared to null becomes an empty node.
			if (!initialized) {
				initializeSelections();

			} else {
				node = new SearchNode(Collections.EMPTY_LIST,
						Collections.EMPTY_LIST, Collections.EMPTY_LIST,
						null, false, false, false);
			}
		}

		return node;
	}

	/**
	 * @param node the search node to set
	 */
	public void setNode(SearchNode node) {
		this.node = node;
	}

	/**
	 * Whether forums should be included in the search results
	 * @return the searchForums
	 */
	public boolean isSearchForums() {
		return searchForums;
	}
	
	/**
	 * @param searchForums the searchForums to set
	 */
	public void setSearchForums(boolean searchForums) {
		this.searchForums = searchForums;
	}

	/**
	 * @param sort the sort to set
	 */
	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * The sort method
	 * @return the sort
	 */
	public String getSort() {
		// With no explicit sort, text queries sort by "score" and browsing sorts by
		// "_popularityScore_".
		if (sort == null) {
			if (getTextQueries() != null && getTextQueries().size() > 0) {
				return "score"; //$NON-NLS-1$
			} else {
				return "_popularityScore_"; //$NON-NLS-1$
			}
		} else {
			return sort;
		}
	}
	
	/**
	 * @param sortDirection the sortDirection to set
	 */
	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}

	/**
	 * The sort direction
	 * @return the sortDirection
	 */
	public String getSortDirection() {
		if (sortDirection == null) {
			// The default is stored, so later calls keep it even if the sort field changes
			// afterwards.
			sortDirection = CommunityAssetManager.getDefaultSortDirection(getSort());
		}
		
		return sortDirection;
	}

	/**
	 * Returns the destination to redirect to for when a community is selected.
	 * @return the destination
	 */
	public String getDetailsAction() {
		return "communityDetails";
	}
    
	/**
	 * Get the admin communities that this user may submit assets to
	 * @return list of admin communities
	 */
	public List getAdminCommunities() {
		// Built once per bean and sorted by name using the request locale's collator.
		if (adminCommunities == null) {
			List groups = null;
			groups = Arrays.asList(getRAMUser().getAdminGroups());
			adminCommunities = new ArrayList(groups.size());
			Iterator iter = groups.iterator();			
			while (iter.hasNext()) {
				ResourceGroup g = (ResourceGroup) iter.next();
				// Repository communities are left out; only the remaining admin groups are listed.
				if (!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(g.getId())) {
					adminCommunities.add(g);
				}
			}
            
			// sort it
            Collections.sort(adminCommunities, new Comparator() {
                private Collator collator = Collator.getInstance(getLocale());
                public int compare(Object o1, Object o2) {
                    return collator.compare(((ResourceGroup) o1).getName(), ((ResourceGroup) o2).getName());
                }
            });
		}
		
		return adminCommunities;
	}
	
	public int getAdminCommunitiesCount() {
		return getAdminCommunities().size();
	}	
	
	/**
	 * The default number of search results to display.
	 */
	public int getRowsPerPage() {
		// Also used to compute the search offset, so a change here moves paging too.
		return 10;
	}	
	
	public ColumnSort getNameSort() {
		if (nameSort == null) {
			nameSort = new ColumnSort(AssetManager.SORT_NAME, this);
		}		
		return nameSort;
	}
	
	public ColumnSort getRelevanceSort() {
		if (relevanceSort == null) {
			relevanceSort = new ColumnSort("score", this); //$NON-NLS-1$
		}		
		return relevanceSort;
	}

	public ColumnSort getPopularitySort() {
		if (popularitySort == null) {
			popularitySort = new ColumnSort("_popularityScore_", this); //$NON-NLS-1$
		}		
		return popularitySort;
	}
	
	/**
	 * Describes one sortable column header: its CSS class and the direction a click on it would
	 * request.
	 */
	public static class ColumnSort {
		private boolean active;
		private String sortField;
		private String sortClass;
		private String sortDirection;
		private Communities page;
		
		public ColumnSort(String sortField, Communities page) {
			// The column is active only when its field equals the page's effective sort, including
			// the default.
			active = sortField.equals(page.getSort());
			this.page = page;
			this.sortField = sortField;
			initialize();
		}
		
		private void initialize() {
			//active
			if (active) {
				// An active column offers the opposite of its current direction, e.g. current
				// "asc" offers "desc".
				if (page.getSortDirection().equals("asc")) { //$NON-NLS-1$
					sortClass = "sort-asc";
					sortDirection = "desc"; //$NON-NLS-1$
				} else {
					sortClass = "sort-desc";
					sortDirection = "asc"; //$NON-NLS-1$
				}
			//inactive
			} else {
				sortClass = "sort-off";
				// An inactive column offers the default direction for its own field.
				sortDirection = AssetManager.getDefaultSortDirection(sortField);
			}			
		}

		public String getSortField() {
			return sortField;
		}
		
		public String getSortClass() {
			return sortClass;
		}

		public String getSortDirection() {
			return sortDirection;
		}
		
		/**
		 * Recomputes the class and direction, since both depend on the active flag.
		 */
		public void setActive(boolean active) {
			this.active = active;
			initialize();
		}
		
	}
	
	/**
	 * Returns the current permission justification
	 * @return permission justification
	 */
	public String getPermissionJustification() {
		return permissionJustification;
	}

	/**
	 * Sets the permission justification
	 * @param permissionJustification to set
	 */
	public void setPermissionJustification(String permissionJustification) {
		this.permissionJustification = permissionJustification;
	}	
	
	/**
	 * Returns whether the user can request permission to submit assets to a community
	 * @return true if the user can request permission, false otherwise
	 */
	public boolean isCanRequestPermission() {
		// Only registered users who are not repository users may ask for access.
		if (getRAMUser().isRegistered() && !getRAMUser().isRepositoryUser()) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Post the permission request and return to the page
	 * @return null
	 */
	public String doRequestPermission() {
		try {
			int id = Integer.parseInt(getPermissionRequestID());
			// The first group under the requested id is the community the request is sent for.
			ResourceGroup community = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(id).getResourceGroups().get(0);				
			PermissionRequestManager.requestTeamSpaceAccess(community, getRAMUser(), getPermissionJustification());
		} catch (NumberFormatException e) {
			
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			
		} 
	    // A null outcome redisplays the page. A bad or unknown id is ignored without a message.
	    return null;		
	}
	
	/**
	 * Returns the ID of the community to request permission to
	 * @return permissionRequestID
	 */
	public String getPermissionRequestID() {
		return permissionRequestID;
	}

	/**
	 * Sets the ID of the community to request permission to
	 * @param permissionRequestID the id of the community
	 */
	public void setPermissionRequestID(String permissionRequestID) {
		this.permissionRequestID = permissionRequestID;
	}

	/**
	 * Gets the current results page 
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * Sets the current results page
	 * @param page the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}
	
	/**
	 * Returns the current pager message
	 * @return string containing the current pager message
	 */
	public String getPagerMessage() {
		SearchResults r = getResults();
		int totalMatches = r!=null ? r.getTotalMatches() : 0;
		
		int from = r!=null && totalMatches > 0 ? r.getOffset()+1 : 0;
		// For example, offset 20, 10 rows and 25 matches give "21" to "25". With no results every
		// value is 0.
		int to = r!=null ? r.getOffset()+getRowsPerPage() < totalMatches ? r.getOffset()+getRowsPerPage() : totalMatches : 0;
		
		return MessageFormat.format(WebMessages.getString("text_html_search_results_range"), new Integer(from), new Integer(to), new Integer(r!=null ? totalMatches : 0));		
	}
	
}
