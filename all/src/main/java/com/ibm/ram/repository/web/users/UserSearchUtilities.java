package com.ibm.ram.repository.web.users;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;

import java.util.Locale;
import java.util.regex.Pattern;

import javax.faces.context.FacesContext;

/**
 * 
 * GUI bean interface to back-end 
 * <code>UserSearchUtilities</code> functionality.
 *
 * @see com.ibm.ram.repository.security.UserSearchUtilities
 */
public class UserSearchUtilities {	
	/**
	 * Returns true if the specified user matches the specified pattern.
	 * 
	 * @param u The user
	 * @param p A pattern (this pattern must be created by a call to Pattern.compile(String,Pattern.CASE_INSENSTIVE | Pattern.UNICODE_CASE)
	 */
	public static boolean isMatch(User u, Pattern p) {

		// Delegates to the back-end; the pattern must keep the flags noted above so that matching
		// ignores case across Unicode.
		return com.ibm.ram.repository.security.UserSearchUtilities.isMatch(u,p);
	}	
	/**
	 * Search the registry for users that contain the specified string.
	 * @param searchText The string to search for.
	 * @param searchLDAP
	 * @return A CloseableIterator containing results representing User information.	 	
	 */
	public static ClosableIterator<UserResultEntry> searchSpecificUsers(String searchText, boolean searchLDAP) {		
		return com.ibm.ram.repository.security.UserSearchUtilities.searchSpecificUsers(searchText, searchLDAP);
	}	
	
	public static SearchUserResultEntry[] searchUserGroups(String search, ResourceGroup community) {
		// Takes the collation locale from the current JSF request, so this must run on a request
		// thread. Outside one, FacesContext.getCurrentInstance() returns null and this line
		// throws.
		return com.ibm.ram.repository.security.UserSearchUtilities.searchUserGroups(search, community, FacesContext.getCurrentInstance().getExternalContext().getRequestLocale());
	}
	public static IUser[] getTargetUsers(SearchUserResultEntry[] results) {
		return com.ibm.ram.repository.security.UserSearchUtilities.getTargetUsers(results);
	}
	
	public static IUserGroupInformation[] getTargetUserGroups(SearchUserResultEntry[] results) {
		return com.ibm.ram.repository.security.UserSearchUtilities.getTargetUserGroups(results);
	}
	
	/**
	 * 
	 * @param user The user to check.
	 * @return False if the user is a known user.
	 */
	public static boolean isUnknownUser(IUser user) {
		return com.ibm.ram.repository.security.UserSearchUtilities.isUnknownUser(user);
	}	
	/**
	 * Sort the incoming array of results using the specified locale for collating.
	 * @param ure The array of results to sort
	 * @param locale The locale to use for collation
	 */
	public static void sortResults(SearchUserResultEntry[] ure, Locale locale) {
		// Declared void, so callers read the sorted order from the array they passed in.
		com.ibm.ram.repository.security.UserSearchUtilities.sortResults(ure, locale);
	}
	
	/**
	 * Add an entry to the registry for the incoming user.
	 * @param user The user to add
	 * @return The added user
	 * @throws UserSynchronizeWarningException 
	 */
	public static IUser registerUser(IUser user) throws UserSynchronizeWarningException {
		// Every caller must handle or rethrow the checked warning exception.
		return com.ibm.ram.repository.security.UserSearchUtilities.registerUser(user);
	}	
}
