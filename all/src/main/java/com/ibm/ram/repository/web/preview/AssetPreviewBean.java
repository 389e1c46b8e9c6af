package com.ibm.ram.repository.web.preview;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchRelationshipInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.Login;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A handler for reading all the required asset information from the repository
 */
public class AssetPreviewBean {	

	/**
	 * Pairs one of the FOUND, NO_PERMISSION, NOT_INDEXED or NOT_FOUND codes with a display
	 * message, which is null for FOUND.
	 */
	public static class Status {
		int code = -1;
		String message = null;
		
		Status(int code, String message){
			this.code = code;			
			this.message = message;
		}
		
		public int getCode(){
			return this.code;
		}
		
		public String getMessage(){
			return this.message;
		}		
	}
	
	final int FOUND = 0;
	final int NO_PERMISSION = 1;
	final int NOT_INDEXED = 2;
	final int NOT_FOUND = 3;
	
	HttpServletRequest request;
	AbstractSearchAsset asset = null;
	/**
	 * Counts related assets per display relationship type and is created on the first addition.
	 */
	private Map<String, Integer> relatedAssetMap;
	
	/**
	 * Gets the HttpServletRequest from the servlet
	 * 
	 * @return the HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * Sets the HttpServletRequest in the servlet
	 * 
	 * @param request
	 */
	public void setRequest(HttpServletRequest req) {
		this.request = req;
		// Clearing the cached asset makes the next getAsset() repeat the lookup for the new
		// request.
		this.asset = null;
	}
	
	private Status status;	
	/**
	 * Retrieves the status for this asset request. Values: FOUND, NO_PERMISSION, NOT_INDEXED, NOT_FOUND
	 * 
	 * @return
	 */
	public Status getStatus(){
		// status is only assigned as a side effect of the lookup, so the lookup must run first.
		getAsset();
		return status;
	}
	
	/**
	 * Get an IUser based on the logged in user credentials or RAM anyuser. 
	 * An asset is obtained from the repository using the id and version parameters from the request; 
	 * @return
	 */
	public AbstractSearchAsset getAsset() {
		// The lookup runs once per request and is cached until setRequest() is called again.
		if (asset == null) {
			// These attributes are set by AssetPreviewServlet from the path info.
			String guid = (String) request.getAttribute("guid");
			String version = (String) request.getAttribute("version");
			HttpSession session = request.getSession();	
			IUser user = null;
			Login login = (Login) session.getAttribute("loginUser");	
			// Requests without a logged-in session search as "ram.anyuser".
			if(login == null){				
				user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.anyuser");
			}else{
				user = login.refreshUser(request, false);
			}
			
			asset = this.getAsset(user, guid, version);			
			// The user's search found nothing, so repeat it as the repository process user to tell
			// "no permission" apart from "missing".
			if (asset == null) {	
				// Use RAM process user to look if the asset exists in the repository.
				IUser admin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
				if(this.getAsset(admin, guid, version) != null){
					status = new Status(NO_PERMISSION, WebMessages.getString("message_hover_no_permission")); //$NON-NLS-1$;
				}else{
					// check if the asset exists in the respository
					try {						
						// The process user's search also missed, but the repository still has the
						// asset, so it exists without being in the search index.
						if(AssetManager.getInstance()
								.getAssetInformation(admin, guid, version, false) != null){
							status = new Status(NOT_INDEXED, WebMessages.getString("message_hover_asset_not_indexed")); //$NON-NLS-1$
						}
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						// A missing asset is reported through this exception, and its localized
						// text becomes the status message.
						status = new Status(NOT_FOUND, e.getLocalizedMessage());
					}
				}	
			}else{
				status = new Status(FOUND, null);
			}
		}
		return asset;
	}

	/**
	 * Create a query that searches the repository for the asset by its guid and version
	 * @param user IUser
	 * @param guid asset id
	 * @param version version of the asset
	 * @return the asset requested
	 */
	private AbstractSearchAsset getAsset(IUser user, String guid, String version){
		AbstractSearchAsset asset = null;
		// Create a query based on the Asset Id and Version
		try {
			StringBuilder searchTxt = new StringBuilder();
			// With guid ABC and version 1.0, the query is id:("ABC") version:("1.0"); escaping and
			// quoting make each value one literal phrase.
			searchTxt.append("id");searchTxt.append(":(\"");searchTxt.append(SearchUtil.escapeLuceneCharacters(guid));searchTxt.append("\") ");
			searchTxt.append("version");searchTxt.append(":(\"");searchTxt.append(SearchUtil.escapeLuceneCharacters(version));searchTxt.append("\") ");
			QueryBuilder qb = new QueryBuilder(user,  null);
			qb.addQuery(new BasicQuery(searchTxt.toString().trim()));

			qb.setSearchShadowAssets(true); // include shadow assets in the search
			qb.setLocale(RepositorySessionHandler.
					getSessionHandler().getLocale());
			SearchResults results = AssetManager.getInstance().searchAssets(qb);
			// Only the first hit is used when the search returns several.
			if(results.getAssetList().size() > 0){
				asset = results.getAssetList().get(0);
			}
		} catch (InvalidQueryException e) {
			//ignore and return null
		}

		// The result is null when nothing matched or the query was rejected as invalid.
		return asset;
	}
	
	/**
	 * Returns a string concatenation of all links from this asset.
	 * @return all the links from this asset
	 */
	public String getRelationshipInfo() {
		// Returns null rather than an empty string when the asset is not visible to this user.
		if(getAsset() == null) {
			return null;
		}
		
		relatedAssetMap = null;
		SearchRelationshipInformation[] rels = getAsset().getRelatedAssetsInformation();
		for(int i = 0; i < rels.length; i++){
			addRelatedAssetToResultsMap(rels[i].getDisplayRelationshipType());
		}
		
		StringBuilder sb = new StringBuilder();		
		
		if (relatedAssetMap != null) {
			Iterator iter = relatedAssetMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String,Integer> entry = (Map.Entry<String,Integer>) iter.next();
				String relationshipName = entry.getKey();
				Integer numAssets = entry.getValue(); 
				// The last entry uses the "rel_count" message and all others use
				// "rel_count_first"; entry order follows HashMap iteration, not relationship
				// order.
				if(iter.hasNext()){
					sb.append(MessageFormat.format(WebMessages.getString("rel_count_first"), //$NON-NLS-1$
							relationshipName, numAssets));
				}else{
					sb.append(MessageFormat.format(WebMessages.getString("rel_count"), //$NON-NLS-1$
							relationshipName, numAssets));
				}				
			}
		}	
		
		return sb.toString();
	}
	
	/**
	 * Adds the name with a count of 1 or increments its existing count.
	 */
	private void addRelatedAssetToResultsMap(String relationshipName) {
		if (relatedAssetMap == null){
			relatedAssetMap = new HashMap<String,Integer>();
		}
		
		if (relatedAssetMap.containsKey(relationshipName)){
			relatedAssetMap.put(relationshipName, new Integer(relatedAssetMap.get(relationshipName).intValue()+1));
		}
		else{
			relatedAssetMap.put(relationshipName, new Integer(1));
		}
	}
	
	/**
	 * Gets the URL of the image from the repository, if there is an associated state available.
	 * @return
	 */
	public String getStateImageSrc(){
		// Returns an empty string, never null, when there is no asset or no state.
		if (getAsset() != null && getState() != null) {
			return JAXBLinksUtil.getStateIconURL(getAsset().getWorkflowId(),
					getAsset().getJazzStateId());
		}
		return ""; //$NON-NLS-1$	
	}
		
	/**
	 * Gets the number of related assets that associate to this asset.
	 * @return the number of related assets that associate to this one
	 */
	public int getNumberOfRelatedAssets(){
		// This getter and those below dereference getAsset() directly, so they require the lookup
		// to have found an asset.
		return getAsset().getRelatedAssetsInformation().length;
	}

	/**
	 * Retrieves the version of this asset
	 * @return version
	 */
	public String getVersion(){
		return getAsset().getVersion();
	}
	
	/**
	 * Retrieves the state of this asset
	 * @return state
	 */
	public String getState(){
		return getAsset().getStateStr();
	}
	
	/**
	 * Retrieves the ID of the community which this asset belongs
	 * @return ID of the community
	 */
	public int getCommunityId(){
		return getAsset().getCommunityId();
	}
	
	/**
	 * Retrieves the name of the community to which this asset belongs
	 * @return community name
	 */
	public String getCommunity(){
		return getAsset().getGroupStr();
	}
	
	/**
	 * Retrieves the type of the content of this asset
	 * @return asset type
	 */
	public String getType(){
		return getAsset().getTypeStr();
	}
	
	/**
	 * Retrieves the asset's short description
	 * @return short description
	 */
	public String getShortDescription(){
		return getAsset().getShortDescription();
	}
	
	/**
	 * Retrieves the asset's object owners
	 * @return Array of SearchOwnerInformationSO
	 */
	public SearchOwnerInformationSO[] getOwners(){
		return  getAsset().getSearchOwnerInformation();
	}	
}
