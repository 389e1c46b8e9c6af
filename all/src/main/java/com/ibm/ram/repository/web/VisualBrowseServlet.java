/*
 * Serves the visual browse page's JSON calls, choosing the action from the ending of the request
 * URL. A POST body with a JSON content type is read whole as UTF-8 text and parsed into the
 * request object that the chosen action needs. Schema, user and asset search results go through
 * writeResults, while the favorite actions write their own response and return early. Loading a
 * favorite also reruns a search as the current user and keeps only the canvas assets that search
 * returns. Other content types get status 415, and GET always gets status 500.
 */
package com.ibm.ram.repository.web;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.data.VisualBrowseAssetElementSO;
import com.ibm.ram.internal.common.data.VisualBrowseCanvasSO;
import com.ibm.ram.internal.common.data.VisualBrowseFavoriteSO;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.util.DataUtilities;
import com.ibm.ram.repository.visualbrowse.VisualBrowseServletData;
import com.ibm.ram.repository.web.security.Login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class VisualBrowseServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(VisualBrowseServlet.class);
	
	protected void doPost (HttpServletRequest request , HttpServletResponse response)
		throws ServletException, java.io.IOException {
		
		// Disables caching because every answer depends on the current user and the repository
		// state.
		response.setHeader("Cache-Control", "no-cache");
		
		String ct = request.getContentType();
		// Only the media type before any ';' is compared, ignoring case, so "application/json;
		// charset=UTF-8" is accepted.
		if (ct != null && ct.split(";")[0].trim().equalsIgnoreCase("application/json")) {
			
			StringBuffer buf = new StringBuffer();					
			BufferedReader br = null ;
			InputStreamReader in = null;
			
			 try {
			        								 	
			         in = new InputStreamReader(request.getInputStream(),"UTF-8");
				     br = new BufferedReader(in);	
				     String input = null ;
				     // readLine strips line breaks, so the body lines are joined with no separator
				     // before parsing.
				     while ((input = br.readLine()) != null) {
						buf.append(input);
					}
			         			
			   } finally {
			         // The reader and the underlying stream are closed in separate blocks, so a
			         // failure closing one still lets the other be closed.
			         try {
			               if (br!= null) {
			            	 br.close();
			            }
			       } catch (IOException e) {
			             logger.error("Error closing input stream in visual browse servlet", e);
		       }
		       
		         try {
		        	 if (in!=null) {
		        		 in.close();
		        	 }
		         } catch (IOException e) {
		        	 logger.error("Error closing input stream in visual browse servlet", e);
		         }
		       
		     }
			 
			 // getRequestURL excludes the query string, so the suffix test below sees only the
			 // path.
			 String url = request.getRequestURL().toString();
			 String json = buf.toString();
			 SearchResultSO searchResult = null;
			 CategorySchema[] schemaResult = null;
			 UserInformation[] userResult = null;
			 if (url.endsWith("/findAssets/schema")) {
				 schemaResult = VisualBrowseServletData.getCategorySchemas();
			 } else if (url.endsWith("/findAssets/user")) {
				 userResult = VisualBrowseServletData.getUsers(
						 JsonUtil.getGson().fromJson(json, VisualBrowseServletData.UserSearchRequest.class));
			 } else if (url.endsWith("/findAssets/favorite/save")) {
				 IUser user = getUser(request);
				 VisualBrowseFavoriteSO favorite = JsonUtil.getGson().fromJson(json, VisualBrowseFavoriteSO.class);
				 // The new favorite's id is written back as plain decimal text, not JSON.
				 int id = VisualBrowseServletData.saveFavorite(favorite, user);
				 OutputStreamWriter out = null ;
				 out = new OutputStreamWriter(response.getOutputStream(),"UTF-8");
				 out.write(String.valueOf(id));
				 out.close();
				 return;
		     } else if (url.endsWith("/findAssets/favorite")) {
		    	 VisualBrowseFavoriteSO favorite = VisualBrowseServletData.getFavorite(
					 JsonUtil.getGson().fromJson(json, VisualBrowseFavoriteSO.class));
		    	 
		    	 // do access control and remove assets from the favorite that we should not see
		    	 VisualBrowseCanvasSO canvas = JsonUtil.getGson().fromJson(favorite.getCanvasData(), VisualBrowseCanvasSO.class);
		    	 VisualBrowseAssetElementSO[] assets = canvas.getAssetElement();
		    	 List<VisualBrowseAssetElementSO> permissionCheckedAssets = new ArrayList<VisualBrowseAssetElementSO>();
		    	 
		 		Map<AssetIdentification, VisualBrowseAssetElementSO> visualBrowseAssetMap = new HashMap<AssetIdentification, VisualBrowseAssetElementSO>();
		 		// Elements are keyed by asset identification; if two elements share an
		 		// identification, the later one replaces the earlier.
		 		for(int i = 0; i < assets.length; i++)
		 		{
		 			visualBrowseAssetMap.put(assets[i].getSearchAssetInformation().getIdentification(), assets[i]);
		 		}
		    	 
		    	 
		    	 QueryBuilder builder = new QueryBuilder(getUser(request));
		    	 StringBuffer query = new StringBuffer();
		    	 // Example: three assets produce "q0 OR q1 OR q2", one query per asset joined by
		    	 // OR, so a single search checks them all.
		    	 for (int i = 0; i < assets.length; i++) {
		    		 query.append(SearchUtil.getUniqueAssetQuery(assets[i].getSearchAssetInformation().getIdentification()));
		    		 if (i < assets.length - 1) {
		    			 query.append(" OR ");
		    		 }
		    	 }
		    	 // An empty canvas skips the search and ends with an empty asset list.
		    	 if (query.length() > 0) {
		    		 builder.addQuery(new BasicQuery(query.toString()));
		    		 try {
			    		 SearchResults results = AssetManager.getInstance().searchAssets(builder);
			    		 
			                List resultAssets = results.getAssetList();
			                
			                if (resultAssets != null) {
			             	   
				                	for (int i = 0; i < resultAssets.size(); i++) {
				       					// Each returned asset is copied and replaces the stored
				       					// search information on its element; elements that the
				       					// search as this user did not return are left out.
				       					SearchAssetInformationSO asset = DataUtilities.copy(results.getAssetList().get(i));
				       					 VisualBrowseAssetElementSO permissionCheckedAsset = visualBrowseAssetMap.get(asset.getIdentification());
				       					 if(permissionCheckedAsset != null)
				       					 {
				       						permissionCheckedAsset.setSearchAssetInformation(asset);
				       						permissionCheckedAssets.add(permissionCheckedAsset);
				       					 }
				                	}
			               }
		    		 } catch (InvalidQueryException iqe) {
		    			 
		    		 }
		    	 }
		    	 canvas.setAssetElement(permissionCheckedAssets.toArray(new VisualBrowseAssetElementSO[permissionCheckedAssets.size()]));
		    	 // The filtered canvas is serialized back into the favorite, so the client never
		    	 // receives the unfiltered asset list.
		    	 favorite.setCanvasData(JsonUtil.getGson().toJson(canvas));
		    	 
				 OutputStreamWriter out = null ;
				 out = new OutputStreamWriter(response.getOutputStream(),"UTF-8");
				 out.write(JsonUtil.getGson().toJson(favorite));
				 out.close();
				 return;
			 } else if (url.endsWith("/findAssets/favorite/delete")) {
				 boolean success = VisualBrowseServletData.deleteFavorite(
						 JsonUtil.getGson().fromJson(json, VisualBrowseFavoriteSO.class), getUser(request));
				 OutputStreamWriter out = null ;
				 out = new OutputStreamWriter(response.getOutputStream(),"UTF-8");
				 // The delete result is written as the plain text "true" or "false".
				 out.write(Boolean.toString(success));
				 out.close();
				 return;
			 } else if (url.endsWith("/findAssets/myFavorites")) {
				 VisualBrowseFavoriteSO[] favorites = VisualBrowseServletData.getMyFavorites(getUser(request));
				 OutputStreamWriter out = null ;
				 response.setContentType("application/json");
				 out = new OutputStreamWriter(response.getOutputStream(),"UTF-8");
				 out.write(JsonUtil.getGson().toJson(favorites));
				 out.close();
				 return;
			 } else {
				// Any URL not matched above is treated as an asset search for the current user.
				searchResult = VisualBrowseServletData.doSearch(
						getUser(request),
						JsonUtil.getGson().fromJson(json, VisualBrowseServletData.SearchRequest.class));
			 }
			
			 writeResults(response, searchResult, schemaResult, userResult);
		
		} else {
			
			response.setStatus(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
		
		}

	}
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		writeResults(response, null, null, null);
	}
	
	private void writeResults(HttpServletResponse response, SearchResultSO searchResult,
			CategorySchema[] schemaResult, UserInformation[] userResult) throws IOException {
		// When more than one result is set, the search result wins, then the schemas, then the
		// users.
		Object result = searchResult != null ? searchResult : (schemaResult != null ? (Object) schemaResult : userResult);
		if (result != null) {
			OutputStreamWriter out = null ;
			response.setContentType("application/json");
			out = new OutputStreamWriter(response.getOutputStream(),"UTF-8");
			out.write(JsonUtil.getGson().toJson(result));
			out.close();
		} else {
			// A null result, as on every GET or when a lookup returns null, yields status 500 with
			// no body.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	private IUser getUser(HttpServletRequest request) {
		HttpSession session = request.getSession();
		Login login = (Login) session.getAttribute("loginUser");
		// Expects the "loginUser" session attribute to be set; without it this throws
		// NullPointerException.
		return login.refreshUser(request, false);
	}
	
}
