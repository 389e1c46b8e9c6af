/*
 * Builds a histogram of how long the assets that match a search query have been in their current
 * lifecycle state. doGet runs the query through QueryBuilder and AssetManager. It then maps the
 * "time" parameter to a slot width of one day, one week or thirty days, and drops each asset into
 * one of nine slots by the time elapsed since it entered its state. Each slot becomes an
 * AssetStateDashboard with a count, a label and a search link for the same date range. For queries
 * that start with "ramSearch:(", generateLink turns the query into facet and text parameters.
 */
package com.ibm.ram.repository.rest;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.jaxb.AssetStateDashboard;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;

import java.util.List;

import org.apache.log4j.Logger;

public class RestStateDashboardService extends AbstractRestAssetsService {
	
	/** The logger. */
	protected static Logger LOGGER = Logger.getLogger(RestStateDashboardService.class);

	/**
	 * Instantiates a new rest state dashboard service.
	 *
	 * @param context the context
	 * @param request the request
	 */
	public RestStateDashboardService(RestContext context, Request request) {
		super(context, request);
	}

	/**
	 * getCondition strips spaces before valueOf, so "mon th" maps to month. A null condition
	 * throws NullPointerException and an unknown name throws IllegalArgumentException; doGet wraps
	 * both in RAMRestException.
	 */
	private enum queryCondition { day, week, month;
		public static queryCondition getCondition(String condition){
			return valueOf(condition.replace(" ", ""));
		}
	}
	
	/**
	 * Counts the found assets by how long they have been in their current state
	 * and returns one dashboard entry per time slot.
	 */
	public Response doGet() throws RAMRestException {
		// Indexes 0 to 7 each hold one slot width, and index 8 collects every asset that is older.
		int timeScale = 9; // Lable of diemension
		long timeTmp = 0;
		// One repository timestamp in milliseconds drives both the bucketing and the link ranges,
		// so each count matches its link.
		long sysTime = IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime();
		int[] timeLabel = new int[timeScale];
		AssetStateDashboard[] dashboards;
		
		Response response = new Response(getContext());
		String base = response.getContext().getBaseURI().toString();
		String timeParameter = this.getParameterValue("time");
		IUser user = RestUtils.getIUser(this.getContext().getUser());
		String query = getParameterValue("query");
		if (query == null || query.length() == 0) {
			query = "";
		}
		
		QueryBuilder qb = new QueryBuilder(user);
		// An empty query searches "*", which returns every asset this user's search can reach.
		qb.addQuery(new BasicQuery(query.length() != 0 ? query : "*"));
		List<AbstractSearchAsset> assets;
		try {
			assets = AssetManager.getInstance().searchAssets(qb).getAssetList();
		} catch (InvalidQueryException e) {
			throw new RAMRestException(e);
		}
		
		queryCondition condition;
		try {
			condition = queryCondition.getCondition(timeParameter);
		} catch (NullPointerException e) {
			throw new RAMRestException(e);
		} catch (IllegalArgumentException e) {
			throw new RAMRestException(e);
		}
		switch (condition) {
		case day:
			// 3600000 * 24 = 86,400,000 and the week width is 604,800,000, so both fit in an int.
			// The month width, 2,592,000,000, exceeds the int range, which is why its first factor
			// is a long.
			timeTmp = 3600000 * 24;
			
			//Add dashboard elements with time scale to timeLabel[]
			for (int i = 0; i < assets.size(); i++) {
				long date = assets.get(i).getStateEntranceTime();
				long stayTime = sysTime - date;
				//Add each state history elements into dashboards and set value labels
				int bucket = (int) (stayTime / timeTmp);
				if (bucket < (timeScale-1)) {
					timeLabel[bucket]++;
				} else if (bucket >= (timeScale-1)) {
					timeLabel[(timeScale-1)]++;
				}
			}
            
			break;
		case week:
			timeTmp = 3600000 * 24 * 7;
            
            //Add dashboard elements with time scale to timeLabel[]
			for (int i = 0; i < assets.size(); i++) {
				long date = assets.get(i).getStateEntranceTime();
				long stayTime = sysTime - date;
				//Add each state history elements into dashboards and set value labels
				int bucket = (int) (stayTime / timeTmp);
				if (bucket < (timeScale-1)) {
					timeLabel[bucket]++;
				} else if (bucket >= (timeScale-1)) {
					timeLabel[(timeScale-1)]++;
				}
			}
			break;
		case month:
			timeTmp = 3600000L * 24 * 30;
          
            //Add dashboard elements with time scale to timeLabel[]
			for (int i = 0; i < assets.size(); i++) {
				long date = assets.get(i).getStateEntranceTime();
				long stayTime = sysTime - date;
				//Add each state history elements into dashboards and set value labels
				int bucket = (int) (stayTime / timeTmp);
				if (bucket < (timeScale-1)) {
					timeLabel[bucket]++;
				} else if (bucket >= (timeScale-1)) {
					timeLabel[(timeScale-1)]++;
				}
			}
			break;
		}		
			
		//create Array of AssetStateDashboard and convert timeLabel[]
		dashboards = new AssetStateDashboard[timeScale];
		int index = 0;
		// index always equals i. Slot i links to the range [sysTime - width*(i+1) TO sysTime -
		// width*i], and the last slot's range starts at 0 so it covers everything older.
		for(int i = 0 ; i < timeScale; i++){
			dashboards[i] = new AssetStateDashboard();
			dashboards[i].setnumbers(timeLabel[i]);
			StringBuilder sb = new StringBuilder();
			sb.append(base);

			// Facet queries get their facets and leading text from generateLink, and the date
			// range follows directly. Plain text queries get the range first, then an encoded
			// space and the URL-encoded query.
			if (query.startsWith("ramSearch:(")) {
				sb.append("search/index.faces?");
				sb.append(generateLink(query));
				if (i < (timeScale-1)) {
					sb.append("stateEntranceDateTime%3A(["+(sysTime - timeTmp*(index+1))+" TO ");
				} else {
					sb.append("stateEntranceDateTime%3A([0 TO ");
				}
				sb.append((sysTime - timeTmp*index) + "])");
			} else {
				if (i < (timeScale-1)) {
					sb.append("search/index.faces?&n=&txt=stateEntranceDateTime%3A(["+(sysTime - timeTmp*(index+1))+" TO ");
				} else {
					sb.append("search/index.faces?&n=&txt=stateEntranceDateTime%3A([0 TO ");
				}
				sb.append((sysTime - timeTmp*index) + "])");		
				if(query.length() > 0) {
					sb.append("%20"); 
					sb.append(RAMURLEncoder.encode(query));
				}
			}
			dashboards[i].setLink(sb.toString());
			
			if (i < (timeScale-1)) {
				// Labels run from "1" to "8", and the last slot reads "9+".
				dashboards[i].setText(Integer.toString(index + 1));
			} else {
				dashboards[i].setText(Integer.toString(index + 1) + "+");
			}
			
			index++;
		}
		response.setValue(dashboards);	
		return response;
	}
	
	/**
	 * The query is parsed with SearchNode against the current facet mappings. Each facet becomes
	 * name%2Cvalue, and facets are joined by %24 after "n=1". After "&txt=", the first non-empty
	 * text query is appended with a trailing %20, so the caller's date range can follow it
	 * directly.
	 */
	public String generateLink(String query) {
		FacetMappings mappings = AssetManager.getInstance().getFacetMappingsSet().getMappings();
		SearchNode searchNode = new SearchNode(query, mappings);
		List<FacetSelection> tempFacets = searchNode.getFacetSelections();
		StringBuilder facets = new StringBuilder();
		facets.append("n=1");
		for (int i = 0; i < tempFacets.size(); i++) {
			FacetSelection facet = tempFacets.get(i);
			facets.append(facet.getFacetName() + "%2C");
			facets.append(FacetConverter.convertFacetValue(facet.getItem()));
			if (i < (tempFacets.size() - 1)) {
				facets.append("%24");
			}
		}
		facets.append("&txt=");
		if (searchNode.getTextQueries().size() > 0 && searchNode.getTextQueries().get(0) != null && searchNode.getTextQueries().get(0).length() > 0) {
			facets.append(searchNode.getTextQueries().get(0));
			facets.append("%20");
		}
		
		return facets.toString();
	}

}
