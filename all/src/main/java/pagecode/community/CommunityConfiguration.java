/*
 * Backs a community configuration page with lazily computed, cached data: asset type and
 * classification facets from a single counts-only search, type and schema totals, lifecycles,
 * review processes, and a paged slice of the community's user groups. Each getter fills its field
 * on first call and reuses it afterwards, so the values reflect the community as it was on that
 * first call. The page number comes from the "page" request parameter in the constructor, and
 * getUserGroups() stores the group count that getUserGroupsCount() and getPagerMessage() read.
 */
package pagecode.community;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.search.Facet;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import pagecode.admin.group.GroupsHelper;
import pagecode.admin.group.GroupsHelperTableEntry;
import pagecode.admin.group.Review;
import pagecode.admin.group.ReviewDefinitionInfo;

public class CommunityConfiguration extends CommunityProfileBase {
	private Facet types;
	private Facet schemas;
	private List typesList;
	private List<GroupsHelperTableEntry> userGroups;
	private Integer userGroupsCount = null;
	private List schemasList;
	private Integer typesCount;
	private Integer schemasCount;
	private List<Review.LifecycleTableEntry> fLifecycles;
	private ReviewDefinitionInfo[] reviewProcesses;
	private GroupsHelper grpHelper;

	private static final int DEFAULT_RESULTS_PER_PAGE = 20;
	private int page = 1;

	public CommunityConfiguration() {
		// A non-numeric value such as "abc" falls back to page 1; zero or negative numbers are
		// kept as given, and getUserGroups() treats any page of 1 or less as the first page.
		if(getRequestParam().get("page") != null){
			try{
				setPage(Integer.parseInt( (String)getRequestParam().get("page") ));
			}catch(NumberFormatException e){ setPage(1); }
		}
	}

	/**
	 * Runs a search limited to this community that returns only facet counts, then keeps the
	 * "fType" facet as types and the "Classification" facet as schemas. Both getTypes() and
	 * getSchemas() call it whenever their own list is still null, so the search can run twice.
	 */
	private void hydrateFacets() {
		List facetSelections = Collections.singletonList(getCommunityFacetSelection());
		try {
			QueryBuilder qb = new QueryBuilder(getRAMUser());
			qb.setFacetSelections(facetSelections);
			qb.setSearchForFacetCountsOnly(true);
			SearchResults results = AssetManager.getInstance().searchAssets(qb);
			List facets = results.getFacets();
			for (Iterator iterator = facets.iterator(); iterator.hasNext();) {
				Facet facet = (Facet) iterator.next();
				if ("fType".equals(facet.getFacetName())) {
					this.types = facet;
				} else if ("Classification".equals(facet.getFacetName())) {
					this.schemas = facet;
				}
			}
		} catch (InvalidQueryException e) {
			// The query error is only logged, so types and schemas keep their earlier values and
			// the getters fall back to an empty list.
			logger.error(e.getLocalizedMessage(), e);
		}
	}

	public List getTypes() {
		if (typesList == null) {
			hydrateFacets();
			if (types != null) {
				typesList = Collections.singletonList(types);
			} else {
				typesList = Collections.EMPTY_LIST;
			}
		}
		return typesList;
	}
	

    private GroupsHelper getGroupHelper(){
        if(grpHelper == null){
        	grpHelper = new GroupsHelper(getCommunity());
        }
        return grpHelper;
    }

	/**
	 * Slices the full group list down to the current page. With 20 rows per page and 45 groups,
	 * page 2 gives nextOffset 20 and copies 20 entries, because 40 < 45. Page 3 gives offset 40,
	 * where 60 < 45 fails but 40 < 45 holds, so it copies the last 5 entries.
	 */
	public List<GroupsHelperTableEntry> getUserGroups() {
		if (userGroups == null) {
			GroupsHelperTableEntry[] groups = getGroupHelper().createGroupEntries(); 
			// The count is the total before slicing, which the pager message needs to report "of
			// 45".
			setUserGroupsCount(groups.length);
			if(groups.length > 0){
				GroupsHelperTableEntry[] pageGroups = new GroupsHelperTableEntry[getRowsPerPage()];
				int nextOffset = (page * getRowsPerPage()) - getRowsPerPage(); 
				if(page <= 1){
					if(getRowsPerPage() < groups.length){
						System.arraycopy(groups, 0, pageGroups, 0, getRowsPerPage());
					}else{
						//Since there is only 1 page we should copy only as much as we need
						System.arraycopy(groups, 0, pageGroups, 0, groups.length);
					}
				}else{
					if(nextOffset + getRowsPerPage() < groups.length){
						System.arraycopy(groups, nextOffset, pageGroups, 0, getRowsPerPage());
					}else if(nextOffset < groups.length){
						//Last page: copy only the remaining entries
						System.arraycopy(groups, nextOffset, pageGroups, 0, groups.length - nextOffset);
					}
				}
				groups = pageGroups;				
			}	   
			userGroups = Arrays.asList(groups);	    
		}
		return userGroups;
	}

	public List getSchemas() {
		if (schemasList == null) {
			hydrateFacets();
			if (schemas != null) {
				schemasList = Collections.singletonList(schemas);
			} else {
				schemasList = Collections.EMPTY_LIST;
			}
		}
		return schemasList;
	}

	public int getUserGroupsCount() {
		if (userGroupsCount == null) {
			// Counts are only set as a side effect of building the groups table.
			getUserGroups(); // populates the row count
		}
		return (userGroupsCount != null) ? userGroupsCount.intValue() : 0;
	}

	public void setUserGroupsCount(int userGroupsCount) {
		this.userGroupsCount = userGroupsCount;
	}
	
	public String doViewType(){
		return "viewType";
	}
	
	public String doViewSchema(){
		return "viewSchema";
	}
	
	/**
	 * Counts the community's asset types through AssetTypeManager, separately from the facet
	 * search used by getTypes().
	 */
	public Integer getTypesCount() {
		if(typesCount == null){
			// Lookup the type count
			typesCount = Integer.valueOf(AssetTypeManager.getInstance().getAssetTypes(getCommunity()).size());
		}
		return typesCount;
	}
	
	public Integer getSchemasCount() {
		if(schemasCount == null){
			// Lookup the schema count
			schemasCount = Integer.valueOf(ClassificationSchemaManager.getInstance(getRAMRepositoryAccess()).getSchemaSDOs(getCommunity()).size());
		}
		return schemasCount;
	}
	
	/**
	 * Wraps the community in a REST link, fetches its lifecycles for the current user, and numbers
	 * the table entries 0, 1, 2… in the order the manager returns them.
	 */
	public List<Review.LifecycleTableEntry> getLifecycles() throws RAMRestException {
		if (fLifecycles == null) {
			final Link<Community> ci = JAXBLinksUtil.getLink(RestUtils.getCommunity(getCommunity(), getServerContextPath()));
			final List<Link<Lifecycle>> allLifecycles = new LifecycleManager().getCommunityLifecycles(ci, getPojoUser(), true);
			fLifecycles = new ArrayList<Review.LifecycleTableEntry>(); 
			int x=0;
			for(Link<Lifecycle> lcLink:allLifecycles){
				final Lifecycle lifecycle = lcLink.getValue();
				final Review.LifecycleTableEntry entry = new Review.LifecycleTableEntry(lifecycle, x++);
				fLifecycles.add(entry);
			}			
		}
		return fLifecycles;
	}
	
	public int getLifecyclesCount() throws RAMRestException {
	    final List<Review.LifecycleTableEntry> entries = getLifecycles();
	    final int count = entries == null ? 0 : entries.size();
	    return count; 
	}

	/**
	 * Builds the review table from the community's review processes. Entries whose XML is not a
	 * review configuration, and policy reviews, are left out.
	 */
	public ReviewDefinitionInfo[] getReviewProcesses() {
		if (this.reviewProcesses == null) {			
			final RAMDataRoot rdr = IRepositoryAccess.FACTORY.getInstance().getReviewProcesses(getCommunity());
			List rps = rdr.getReviewProcesses();
			if (rps == null) {
				rps = new ArrayList();
			}
			// Sort the review process table by order by default
			final TreeMap sortedReviewMap = new TreeMap(new Comparator() {
				
				public int compare(final Object o1, final Object o2) {
					final ReviewDefinitionInfo e1 = (ReviewDefinitionInfo) o1;
					final ReviewDefinitionInfo e2 = (ReviewDefinitionInfo) o2;
					// If two entries have the same order, the comparator returns 1 instead of 0,
					// so the TreeMap never treats them as the same key and keeps both. Only an
					// entry compared with itself gives 0.
					final int c = Double.compare(e1.getOrder(), e2.getOrder());
					// Equal orders keep insertion order so no entry is replaced
					return (c != 0 || e1 == e2) ? c : 1;
				}
			});
			for (int rpc = 0; rpc < rps.size(); rpc++) {
				final ReviewProcess rp = (ReviewProcess) rps.get(rpc);
				final String reviewInfoXML = rp.getReviewInfoXML();
				final HashMap map = (HashMap) Utilities
						.decodeXML(reviewInfoXML);
				if (ReviewConfiguration.isReviewConfigurationXML(map)) {
					try {
						final ReviewDefinitionInfo info = new ReviewDefinitionInfo(
								rp);
						if (!info.isPolicyReview()) {
							// The TreeMap value (the position in the source list) is never read.
							// Only the sorted keys become the array.
							sortedReviewMap.put(info, rpc);
						}
					} catch (IRepositoryAccess.UserNotFoundException e) {
						// A review whose user cannot be resolved stops the whole table with a
						// localized error and does not just skip that row.
						throw new RAMmessageException(WebMessages
								.getString("admin_teamspace_review_bean_1"));
					}
				}
			}
			this.reviewProcesses = (ReviewDefinitionInfo[]) sortedReviewMap
					.keySet().toArray(
							new ReviewDefinitionInfo[sortedReviewMap.size()]);
		}
		return this.reviewProcesses;
	}

	public int getReviewsCount() {
		final ReviewDefinitionInfo[] entries = getReviewProcesses();
		final int count = entries == null ? 0 : entries.length;
		return count; 
	}

	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
	/**
	 * Reads the count set by getUserGroups(), so call this after the table has loaded. With no
	 * count the range reads 1-1 of 1. Page 1 of 45 groups computes from 1, giving 1-20 of 45.
	 */
	public String getPagerMessage(){
		int totalMatches = (userGroupsCount != null) ? userGroupsCount : 0;
		int from = (userGroupsCount != null && totalMatches > 1) ? ((page * getRowsPerPage()) - getRowsPerPage() + 1) : 1;
		if (from == 0) from = 1; //If from is 0, the message reads Displaying 0-20 of XX
		// The upper bound is capped at the total. For page 3 of 45, 60 < 45 is false, so it reads
		// 45.
		int to = (userGroupsCount != null) ? (((page * getRowsPerPage()) < totalMatches) ? (page * getRowsPerPage()) : totalMatches) : 1;
		return MessageFormat.format(WebMessages.getString("text_html_search_results_range"), 
				new Integer(from), new Integer(to), new Integer(((userGroupsCount != null) ? totalMatches : 1)));
	}
	
	/**
	 * Fixes the page size at 20 for both slicing and the pager text.
	 */
	@Override
	public int getRowsPerPage(){
		return DEFAULT_RESULTS_PER_PAGE;
	}

}
