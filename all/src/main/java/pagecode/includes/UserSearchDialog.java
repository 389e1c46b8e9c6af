/*
 * Runs user and user-group searches for a dialog and keeps the results in session scope. When the
 * RAM context holds a search id, that id prefixes every session key, which lets separate dialogs
 * keep separate results. Instance fields cache the session values and are reloaded lazily when
 * null. The static methods let other beans reach the managed bean instance to set, read or clear
 * its state. `doAddUsers` and `doReplaceUsers` pass the current user results to the handler bean
 * named in the `searchHandler` request parameter, then clear everything through `resetWizard`.
 */
package pagecode.includes;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import pagecode.PageCodeBase;

public class UserSearchDialog extends PageCodeBase{
	/**
	 * Passed as the scope flag to `UserSearchUtilities.searchSpecificUsers`.
	 */
	private boolean searchLDAP = false;
	private SearchUserResultEntry[] userResultEntries;
	private SearchUserResultEntry[] userGroupResultEntries;
	
	
    /**
     * Implemented by beans named in the `searchHandler` request parameter; the flag is true from
     * `doReplaceUsers` and false from `doAddUsers`.
     */
    public interface UserSearchDialogHandler {
    	public String handleSearchResults(SearchUserResultEntry[] selectedUsers,
    			boolean replaceExistingReviewers) throws Exception;
    }

    /**
     * These keys are stored in session scope, prefixed by the search id when one is set.
     */
    public static final String USER_RESULT_KEY = "userResults";
    public static final String USER_RESULT_EXCEEDED_KEY = "userResultsExceeded";
    public static final String USER_GROUP_RESULT_KEY = "userGroupResults";
    public static final String COMMUNITY_KEY = "usergroupCommunity";
		
    private String searchText;
    /**
     * Stays null until `getSearchMode` first defaults it to "reviewBoard".
     */
    private String searchDialogMode=null;
    // set when the user search hit the maximum number of results
    private boolean maxResultsExceeded = false;

    /**
     * RAM context key whose value, when non-empty, prefixes each session key.
     */
    public static final String USER_SEARCH_ID = "userSearchId";

	public boolean getSearchLDAP() {
		return this.searchLDAP;
	}
	public void setSearchLDAP(boolean scope) {
		this.searchLDAP = scope;
	}
	public String getSearchText() {
		return this.searchText;
	}
	public void setSearchText(String searchText) {
		// Assigns only when the value is null or differs; the end state matches a plain
		// assignment.
		if((this.searchText==null)|| (!this.searchText.equals(searchText))){
			this.searchText = searchText;
		}
	}
	
	
	/*
	 * Methods are the interface to other beans
	 */
	public static SearchUserResultEntry[] getSearchResultsForUserSearchPane(FacesContext context){
		// Each static accessor looks up the dialog bean by expression in the given context and
		// delegates to it.
		UserSearchDialog ud=(UserSearchDialog)getManagedBean("#{pc_UserSearchDialog}",context);
		return ud.getUserSearchResults();
	}
	public static void setUserSearchWizard(FacesContext context, SearchUserResultEntry[] results){
		UserSearchDialog ud=(UserSearchDialog)getManagedBean("#{pc_UserSearchDialog}",context);
		// Results set from outside are always recorded as not truncated.
		ud.setUserSearchResults(results, false);
	}
	public static SearchUserResultEntry[] getSearchResultsForUserGroupSearchPane(FacesContext context){
		UserSearchDialog ud=(UserSearchDialog)getManagedBean("#{pc_UserSearchDialog}",context);
		return ud.getUserGroupSearchResults();
	}
	public static void setUserGroupSearchWizard(FacesContext context, SearchUserResultEntry[] results){
		UserSearchDialog ud=(UserSearchDialog)getManagedBean("#{pc_UserSearchDialog}",context);
		ud.setUserGroupSearchResults(results);
	}
	public static void setWizard(FacesContext context, Integer communityId){
		UserSearchDialog ud=(UserSearchDialog)getManagedBean("#{pc_UserSearchDialog}",context);
		ud.setCommunityID(communityId);
	}
	public static void resetWizard(FacesContext context){
		UserSearchDialog ud=(UserSearchDialog)getManagedBean("#{pc_UserSearchDialog}",context);
		ud.resetWizard();
	}
	
	/*
	 * End of methods that are the interface to other beans
	 */

	public SearchUserResultEntry[] getUserSearchResults() {
		// A null field triggers a session reload, which also restores the truncation flag; an
		// empty array is not null and is served from the field.
		if (this.userResultEntries==null){
			this.userResultEntries=(SearchUserResultEntry[]) retrieveSetting(USER_RESULT_KEY);	
			// we need to know if we truncated results due to exceeding max threshold
			Boolean max = (Boolean) retrieveSetting(USER_RESULT_EXCEEDED_KEY);
			maxResultsExceeded = max == null ? false : max.booleanValue();
		}
		return this.userResultEntries;
	}

	private void setUserSearchResults(SearchUserResultEntry[] searchResults,
			boolean maxresultsExceeded) {
		// Only true is stored; false removes the key, and a missing key reads back as false in
		// `getUserSearchResults`.
		this.maxResultsExceeded = maxresultsExceeded;
		this.userResultEntries=searchResults;
		persistSetting(USER_RESULT_KEY,searchResults);
		// save if we truncated results
		persistSetting(USER_RESULT_EXCEEDED_KEY, maxresultsExceeded ? Boolean
				.valueOf(maxresultsExceeded) : null);		
	}

	public SearchUserResultEntry[] getUserGroupSearchResults() {
		if (this.userGroupResultEntries==null){
			this.userGroupResultEntries=(SearchUserResultEntry[]) retrieveSetting(USER_GROUP_RESULT_KEY);	
		}
		return this.userGroupResultEntries;
	}

	private void setUserGroupSearchResults(SearchUserResultEntry[] searchResults) {
		this.userGroupResultEntries=searchResults;
		persistSetting(USER_GROUP_RESULT_KEY,searchResults);
	}


	/**
	 * Drains the iterator into a list; `MaximumResultsHitException` ends the loop but keeps the
	 * entries already read, and the iterator is closed either way.
	 */
	private SearchUserResultEntry[] searchUsers(){
		SearchUserResultEntry[] usr;
		boolean maxResultsExceeded=false;
		ClosableIterator<UserResultEntry> ci=UserSearchUtilities.searchSpecificUsers(getSearchText(), getSearchLDAP());
		List<SearchUserResultEntry> sur = new ArrayList<SearchUserResultEntry>();
		try {
			while ( ci.hasNext() ) {
				sur.add((SearchUserResultEntry) ci.next());
			}
		} catch (CustomUserInformationFactory.MaximumResultsHitException e) {
			// detect that we hit the max
			maxResultsExceeded = true;
		} finally {
			ci.close();			
		}
		usr = sur.toArray(new SearchUserResultEntry[sur.size()]);
		// Sorted for the current locale before being stored, so later reads return the sorted
		// order.
		UserSearchUtilities.sortResults(usr,getLocale());
		setUserSearchResults(usr, maxResultsExceeded);		
		return this.userResultEntries;
	}

    private Object retrieveSetting(String key){
    	// An empty id uses the bare key; otherwise the id is prepended, e.g. id "d1" with
    	// `USER_RESULT_KEY` gives "d1userResults".
    	String usid=getRAMContext(USER_SEARCH_ID);
    	if(UtilitiesCommon.isEmptyString(usid)) {
    		return getSessionScope().get(key);
    	}
    	return getSessionScope().get(usid+key);
    }
    
    private void persistSetting(String key, Object value) {
    	String usid=getRAMContext(USER_SEARCH_ID);
    	if(UtilitiesCommon.isEmptyString(usid)) {
    		// A null value removes the key, so a cleared setting reads back as null rather than as
    		// a stale value.
    		if (value!=null){
    			getSessionScope().put(key, value);
    		} else {
    			getSessionScope().remove(key);
    		}
    	} else {
      		if (value!=null){
    			getSessionScope().put(usid+key, value);
    		} else {
    			getSessionScope().remove(usid+key);
    		}    		
    	}
    }	
    
	
    // Searches users
	public String doSearch(){
		// Empty search text leaves the previous results untouched.
		if(UtilitiesCommon.isEmptyString(getSearchText())){
			return "";
		}
    	searchUsers();
		return "";
	}
	// Searches user groups
	public String doSearchUserGroups(){
		if(UtilitiesCommon.isEmptyString(getSearchText())){
			return "";
		}
    	searchUserGroups();
		return "";
	}
	private SearchUserResultEntry[] searchUserGroups(){
		// A null community object means the search is not restricted to a community.
		setUserGroupSearchResults(UserSearchUtilities.searchUserGroups(getSearchText(), getSearchCommunityObject()));
		return userGroupResultEntries;
	}    

	public String getSearchMode(){
		if(searchDialogMode==null){
			searchDialogMode="reviewBoard";
		}
		return searchDialogMode;
	}

	public void setSearchMode(String mode){
		this.searchDialogMode = mode;
	}
	
	private Integer searchCommunityId;
	public boolean isSearchCommunity() {
		// -1 is the sentinel for "no community".
		if(getSearchCommunityId()!=-1){
			return true;
		}
		return false;
	}
	private int getSearchCommunityId() {
		// The search-all flag overrides any stored community id.
		if(isSearchAllCommunities()) {
			return -1;
		}
		if(searchCommunityId==null){
			// If the session has no id, the field stays null, so the next call reads the session
			// again.
			searchCommunityId=(Integer)retrieveSetting(COMMUNITY_KEY);
			return searchCommunityId!=null?searchCommunityId:-1;
		}
		return searchCommunityId;
	}

	private void setCommunityID(Integer communityID) {
		this.searchCommunityId = communityID;
    	persistSetting(COMMUNITY_KEY, communityID);
	}
	
	private boolean searchAllCommunities;
	public boolean isSearchAllCommunities() {
		return searchAllCommunities;
	}
	public void setSearchAllCommunities(boolean searchAllCommunities) {
		this.searchAllCommunities = searchAllCommunities;
	}
	
	private ResourceGroup getSearchCommunityObject(){
		int communityId=getSearchCommunityId();
		if(communityId==-1){
			return null;
		}
		try {
			// Uses the first resource group of the lookup result; a missing group yields null, the
			// same as searching all communities.
			return IRepositoryAccess.FACTORY.getInstance().getResourceGroup(communityId).getResourceGroups().get(0);
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			return null;
		}
	}
	

	/**
	 * Reset our memory model
	 */
    public void resetWizard(){
    	// Clears both the in-memory cache and the session entries; `searchText` and
    	// `searchDialogMode` are left as they are.
    	userResultEntries = null;
    	userGroupResultEntries = null;
    	searchCommunityId = null;
    	searchAllCommunities=false;
    	persistSetting(USER_RESULT_KEY,null);
    	persistSetting(USER_RESULT_EXCEEDED_KEY,null);
    	persistSetting(USER_GROUP_RESULT_KEY,null);
    	persistSetting(COMMUNITY_KEY, null);    	
    }
	
   
    
    /**
     * Add users specified to handler
     * @return ""
     * @throws Exception
     */
    public String doAddUsers() throws Exception {
		String ret = "";
		// The parameter must pass `isHandlerReference` before it is evaluated, so only plain bean
		// or property references are resolved.
		String handlerString=(String)getRequestParam().get("searchHandler");
		if (handlerString!=null && isHandlerReference(handlerString)){
			Object handler=resolveExpression(handlerString);
			if (handler instanceof UserSearchDialogHandler) {
			   // Results may be loaded from session here; `resetWizard` runs whether or not a
			   // handler was found.
			   ret = ((UserSearchDialogHandler)handler).handleSearchResults(getUserSearchResults(),false); 
			}
		}
    	resetWizard();
    	return ret;
    }
    
    public String doReplaceUsers() throws Exception {
		String ret = "";
		String handlerString=(String)getRequestParam().get("searchHandler");
		if (handlerString!=null && isHandlerReference(handlerString)){
			Object handler=resolveExpression(handlerString);
			if (handler instanceof UserSearchDialogHandler) {
			   // Same flow as `doAddUsers`, with the replace flag set to true.
			   ret = ((UserSearchDialogHandler)handler).handleSearchResults(getUserSearchResults(),true); 
			}
		}
    	resetWizard();
    	return ret;
    }	
    
    /**
     * Accepts only plain bean references of the form #{name} or #{name.property}
     */
    private static boolean isHandlerReference(String expression) {
    	// Four characters is the shortest form accepted, as in "#{a}". "#{bean.handler}" passes;
    	// "#{1a}", "#{a..b}" and "#{a.}" fail. The limit of -1 in `split` keeps trailing empty
    	// parts, so the last case is caught.
    	if (expression.length() < 4 || !expression.startsWith("#{") || !expression.endsWith("}")) {
    		return false;
    	}
    	String body = expression.substring(2, expression.length() - 1);
    	String[] parts = body.split("\\.", -1);
    	for (String part : parts) {
    		if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
    			return false;
    		}
    		for (int i = 1; i < part.length(); i++) {
    			if (!Character.isJavaIdentifierPart(part.charAt(i))) {
    				return false;
    			}
    		}
    	}
    	return true;
    }
    
    // whether max results were exceeded
	public boolean isMaxResultsExceeded() {
		return maxResultsExceeded;
	}

	public List getResultsExceededMessage() {
		List l = new ArrayList();
		// Builds a new single-entry list on each call, using the same text for summary and detail.
		String message=WebMessages.getString("message_user_search_too_many_results");
		l.add(new FacesMessage(FacesMessage.SEVERITY_WARN,message,message));
		return l;
	}

}
