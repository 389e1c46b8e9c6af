/*
 * Builds download-count rows for one facet family and returns them as the response value. doGet
 * reads the "query" parameter to pick the community, type or state facet list for the current
 * user, maps each item name to display text through the facet mappings, and asks
 * RepositoryMetricsManager for that item's download metrics. Items whose fourth metric is "0" are
 * dropped; each kept item becomes an AssetDownloadCounts row with a search link and a position.
 * getSortBy then reorders the list in place by name or by total downloads before it is set on the
 * response.
 */
package com.ibm.ram.repository.rest;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.ram.internal.jaxb.AssetDownloadCounts;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager;
import com.ibm.ram.repository.security.IUser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

public class RestAssetDownloadCountService extends AbstractRestService{
	protected static Logger LOGGER = Logger.getLogger(RestAssetDownloadCountService.class);
	/**
	 * Set on each getSortBy call and read by the name comparator, so sorting depends on the
	 * collator fetched just before it.
	 */
	private Collator ignoreCase=null;
	
	public RestAssetDownloadCountService(RestContext context, Request request) {
		super(context, request);
	}

	@Override
	public Response doGet() throws RAMRestException {
		Response response = new Response(getContext());

		IUser user = RestUtils.getIUser(getContext().getUser());

		String query = getParameterValue("query");
		String sortBy = getParameterValue("sortBy");
		
		List<AssetDownloadCounts> counts = new ArrayList<AssetDownloadCounts>();


		// A null or unrecognised query matches no branch and returns an empty list.
		if("community".equals(query)) {
			List<FacetItem> groupList = RepositoryMetricsManager.getInstance().getGroupFacetList(user);
			
			for ( int i = 0; i < groupList.size(); i++) {
				FacetItem group = groupList.get(i);
				String groupName = group.getItemName();
				IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
	        	FacetMappings mappings = mappingsSet.getMappings();
	        	String groupText = mappings.getMapping("fGroup", groupName);
	        	// The metrics list must hold at least four numeric strings, read as week, month,
	        	// quarter and year counts; a shorter list or a non-numeric entry throws from get
	        	// or Long.parseLong.
	        	List<String> downloadMetrics = RepositoryMetricsManager.getInstance().getDownloadMetricsBy(user, group.getFacetName(), groupText);
	        	//Do not add to the counts list if the download metrics returns a zero count
	        	if(!downloadMetrics.get(3).equals("0")){
	        		AssetDownloadCounts ac = new AssetDownloadCounts();
	            	ac.setWeekCounts(Long.parseLong(downloadMetrics.get(0)));
	            	ac.setMonthCounts(Long.parseLong(downloadMetrics.get(1)));
	            	ac.setQuarterCounts(Long.parseLong(downloadMetrics.get(2)));
	            	ac.setYearCounts(Long.parseLong(downloadMetrics.get(3)));
	            	ac.setText(groupText);
	            	// Facet name and raw item name are joined by %2C, an encoded comma; facet F
	            	// and item X give "search/index.faces?a=F%2CX".
	            	ac.setLink("search/index.faces?a="+group.getFacetName()+"%2C"+groupName);
	            	// The value is the item's 1-based place in the facet list, not among kept
	            	// rows, so a skipped item leaves a gap: if item 2 has a zero year count the
	            	// rows carry 1 and 3.
	            	ac.setValue(i+1);
	            	counts.add(ac);
	        	}
			}
		}
		else if("type".equals(query)) {
			List<FacetItem> typeList = RepositoryMetricsManager.getInstance().getTypeFacetList(user);
			
			for ( int i = 0; i < typeList.size(); i++) {
				FacetItem type = typeList.get(i);
				String typeName = type.getItemName();
				IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
	        	FacetMappings mappings = mappingsSet.getMappings();
	        	// Type and state lookups use "~fType" and "~fState" as mapping keys, while
	        	// community uses "fGroup".
	        	String typeText = mappings.getMapping("~fType", typeName);
	        	List<String> downloadMetrics = RepositoryMetricsManager.getInstance().getDownloadMetricsBy(user, type.getFacetName(), typeText);
	        	//Do not add to the counts list if the download metrics returns a zero count
	        	if(!downloadMetrics.get(3).equals("0")){
	        		AssetDownloadCounts ac = new AssetDownloadCounts();
	            	ac.setWeekCounts(Long.parseLong(downloadMetrics.get(0)));
	            	ac.setMonthCounts(Long.parseLong(downloadMetrics.get(1)));
	            	ac.setQuarterCounts(Long.parseLong(downloadMetrics.get(2)));
	            	ac.setYearCounts(Long.parseLong(downloadMetrics.get(3)));
	            	ac.setText(typeText);
	            	ac.setLink("search/index.faces?a="+type.getFacetName()+"%2C"+typeName);
	            	ac.setValue(i+1);
	            	counts.add(ac);
	        	}
			}
		}
		else if("state".equals(query)) {
			List<FacetItem> stateList = RepositoryMetricsManager.getInstance().getStateFacetList(user);
			
			for ( int i = 0; i < stateList.size(); i++) {
				FacetItem state = stateList.get(i);
				String stateName = state.getItemName();
				IFacetMappingsSet mappingsSet = AssetManager.getInstance().getFacetMappingsSet();
	        	FacetMappings mappings = mappingsSet.getMappings();
	        	String stateText = mappings.getMapping("~fState", stateName);
	        	List<String> downloadMetrics = RepositoryMetricsManager.getInstance().getDownloadMetricsBy(user, state.getFacetName(), stateText);
	        	//Do not add to the counts list if the download metrics returns a zero count
	        	if(!downloadMetrics.get(3).equals("0")){
	        		AssetDownloadCounts ac = new AssetDownloadCounts();
	            	ac.setWeekCounts(Long.parseLong(downloadMetrics.get(0)));
	            	ac.setMonthCounts(Long.parseLong(downloadMetrics.get(1)));
	            	ac.setQuarterCounts(Long.parseLong(downloadMetrics.get(2)));
	            	ac.setYearCounts(Long.parseLong(downloadMetrics.get(3)));
	            	ac.setText(stateText);
	            	ac.setLink("search/index.faces?a="+state.getFacetName()+"%2C"+stateName);
	            	ac.setValue(i+1);
	            	counts.add(ac);
	        	}
			}
		}
		// The returned list is ignored because Collections.sort reorders counts itself.
		getSortBy(sortBy,counts);
		response.setValue(counts);
		return response;
	}
	
	public List<AssetDownloadCounts> getSortBy(String sortBy, List<AssetDownloadCounts> ac){
		// The collator is fetched from the session handler on every call rather than cached across
		// calls.
		ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
		// Any other sortBy, including null, keeps the facet-list order.
		if ("name".equals(sortBy)) {
				 Collections.sort(ac, new Comparator<AssetDownloadCounts>() {
				 public int compare(AssetDownloadCounts o1, AssetDownloadCounts o2) 
				 { 
            		return ignoreCase.compare(o1.getText(), o2.getText()); 
				 }});
		}
		else if ("downloads".equals(sortBy)) {
					Collections.sort(ac, new Comparator<AssetDownloadCounts>() {
					public int compare(AssetDownloadCounts o1, AssetDownloadCounts o2) 
				 { 
            		// Totals add all four periods, so each download is weighted by every period it
            		// falls in.
            		Long totals1 = o1.getWeekCounts() + o1.getMonthCounts() + o1.getQuarterCounts() + o1.getYearCounts();
            		Long totals2 = o2.getWeekCounts() + o2.getMonthCounts() + o2.getQuarterCounts() + o2.getYearCounts();
            		// Comparing totals2 to totals1 sorts descending; rows totalling 10 (1,2,3,4)
            		// and 11 (0,0,5,6) come out with the 11 first.
            		return totals2.compareTo(totals1); 
				 }});
		}
		return ac;
	}
}
