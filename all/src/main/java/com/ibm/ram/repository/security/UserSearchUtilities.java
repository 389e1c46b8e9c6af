package com.ibm.ram.repository.security;

import com.ibm.ram.common.util.ClosableFilterIterator;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.EmptyIterator;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.util.SDOUtility;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 
 * This class contains static methods to provide support for user searching.  It uses a pattern interface to 
 * do partial matching within a name and it applies regular expression matching to find all possible matches
 * in order to locate names in a localizable and case insensitive fashion.
 *
 */
public class UserSearchUtilities {

	/**
	 * Element 0 matches one regex meta-character, or the two-character sequences && and ||.
	 * Element 1 puts a backslash before the matched text, so "a.b" becomes "a\.b".
	 * getCaseInsensitiveUnicodePattern escapes before it inserts its own ".*", so those stay live.
	 * For example, " john  smi " becomes \bjohn.*smi. That finds "John Smith", but "mith" would
	 * not match "Smith", because no word boundary falls before the m.
	 */
	public static final String[] USERS_SEARCH_PATTERN = 
				new String[] {
					"(\\.|\\*|\\+|\\$|\\-|\\&\\&|\\|\\||\\||\\!|\\(|\\)|\\{|\\}|\\[|\\]|\\^|\\\"|\\~|\\?|\\:|\\\\)", //$NON-NLS-1$
					"\\\\$1" //$NON-NLS-1$
				};
	
	/**
	 * The maximum number of user/user group search results to be displayed before requesting 
	 * that the search results be filtered in some way (i.e. with a more exact search string)
	 */
	public static final int MAX_SEARCH_RESULTS = 500;
	
	/**
	 * 
	 * This method will create a Pattern object that is case insensitive and uses a unicode character set.
	 * 
	 * @param _text - The text to be converted and that will be used for check for matches/searches in a localizable, 
	 * 					case insensitive format.
	 * 
	 * @return Pattern - Pattern object that will be used for checking matches or containment within another
	 * string in a localizable, case insensitive format.
	 */
	public static Pattern getCaseInsensitiveUnicodePattern(String _text) {
		// first trim the text
		String s = _text.trim();
		
		// convert special pattern characters to escape sequences
		s = s.replaceAll(USERS_SEARCH_PATTERN[0], USERS_SEARCH_PATTERN[1]);
		
		// every whitespace other than at the end of the string constitutes the 
		// start of a new word.
		s = s.replaceAll("(\\s|\u3000)(?=\\S)", ".*");
		// remove any remaining whitespace
		s = s.replaceAll("\\s|\u3000", "");
		
		// begin matching at a word boundary
		s = "\\b"+s;
		
		// say things match ignoring case & unicode
		return Pattern.compile(s, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
	}
	
	public static boolean isMatch(User u, Pattern p) {
		return isMatch(u.getName(), u.getUserid(), u.getEmail(), p);
	}
	
	/**
	 * True when any non-null field contains a match. The name is first swapped for its
	 * translation, using a null locale. If all three fields are null, the result is false.
	 */
	public static boolean isMatch(String uname, String userid, String userEmail, Pattern p) {
		// check against the translated name
		uname = SDOUtility.getTranslatedName(uname, null);
		if ((uname == null || !p.matcher(uname).find())
				&&
			(userid == null || !p.matcher(userid).find())
				&&
			(userEmail == null || !p.matcher(userEmail).find())) {
			return false;
		}
		return true;
	}

	/**
	 * Only the translated group name is tested, not the description or the id.
	 */
	public static boolean isMatch(UserGroup ug, Pattern p) {
		String ugName = SDOUtility.getTranslatedUserGroupName(ug, null);
		return p.matcher(ugName).find();
	}

	/**
	 * Invoked when searching for specific users (does not check for anonymous or registered user)
	 * @param searchText
	 * @param searchLDAP
	 * @return iterator over the matching users
	 */
	public static ClosableIterator<UserResultEntry> searchSpecificUsers(final String searchText,
			final boolean searchLDAP) {
		return searchSpecificUsers(searchText, searchLDAP, MAX_SEARCH_RESULTS);
	}
	
	/**
	 * Invoked when searching for specific users (does not check for anonymous or registered user)
	 * @param searchText
	 * @param searchLDAP
	 * @param maxReturn
	 * @return iterator over the matching users
	 */
	public static ClosableIterator<UserResultEntry> searchSpecificUsers(final String searchText, final boolean searchLDAP, int maxReturn) {
		return searchUsers(searchText, searchLDAP, maxReturn);
	}

	/**
	 * Without LDAP, every repository user is read and filtered here against the pattern. With
	 * LDAP, both the search and the limit are handed to the custom user information provider. With
	 * neither available, the result is empty.
	 */
	private static ClosableIterator<UserResultEntry> searchUsers(final String _searchText,
			final boolean searchLDAP, final int maxReturn) {
		// If asking for registered repository users, do that now.  Have
		// to manually check names of users in this case.
		if (!searchLDAP) {
			final Pattern p = 
				UserSearchUtilities.getCaseInsensitiveUnicodePattern(_searchText);

			final ClosableIterator<IRepositoryAccess.UserQueryResult> ui = 
				IRepositoryAccess.FACTORY.getInstance().getUsers();

			// return an iterator that filters the results of the query
			return new ClosableIterator<UserResultEntry>() {
				
				// Holds the one match that hasNext() looked ahead to. next() must follow a true
				// hasNext(), because next() returns this field and clears it.
				private UserResultEntry nextUser;
				private int returned = 0;
				
				public Iterator<UserResultEntry> iterator() {
					return this;
				}

				// Closing releases the underlying repository query. Callers must close even when
				// they stop iterating early.
				public void close() {
					ui.close();
				}

				public boolean hasNext() {
					if (nextUser != null)
						return true;
					
					while (ui.hasNext()) {
						IRepositoryAccess.UserQueryResult uq = ui.next();
						if (UserSearchUtilities.isMatch(uq.getName(), uq.getUserId(), uq.getEMail(), p)) {
							// A maxReturn of zero or less means no limit. With 500, the first 500
							// matches are delivered, and finding the 501st throws instead of
							// returning it.
							if (maxReturn > 0 && ++returned > maxReturn) {
								throw new CustomUserInformationFactory.MaximumResultsHitException(maxReturn);
							}
							nextUser = new UserResultEntry(new UserInformationWithUser(uq.getUser()));
							return true;
						}
					}
					
					return false;
				}

				public UserResultEntry next() {
					try {
						return nextUser;
					} finally {
						nextUser = null;
					}								
				}

				public void remove() {
					throw new UnsupportedOperationException();
				}};
		}

		// searching external repository
		if (CustomUserInformationManager.isValidCustomUserInformation()) {
			// Each provider result becomes an entry that carries the translate data for its
			// display name.
			return new ClosableFilterIterator
				<UserResultEntry, CustomUserInformationFactory.CustomUserInformation>(CustomUserInformationManager.
						searchUsers(_searchText, maxReturn)) {
						
				@Override
				protected UserResultEntry next(CustomUserInformationFactory.CustomUserInformation cui) {
					return new UserResultEntry
						(cui.getUid(), cui.getDisplayName(), 
								SDOUtility.getTranslateForName(cui.getDisplayName()),
								cui.getEmail());
				}};
		}

		return EmptyIterator.emptyIterator();
	}

	/**
	 * Sorts the given results in order, using the provided locale as a guide.
	 * @param array
	 * @param sortLocale
	 */
	public static void sortResults(SearchUserResultEntry[] array, Locale sortLocale) {
		// Sorts the array in place by locale-aware collation of getName(), not by raw character
		// codes.
		final Collator c = Collator.getInstance(sortLocale);
		Arrays.sort(array, new Comparator<SearchUserResultEntry>() {
			public int compare(SearchUserResultEntry o1,
					SearchUserResultEntry o2) {
				return c.compare(o1.getName(), o2.getName());
			}});
	}

	/**
	 * Returns matching user groups to search text.
	 * 
	 * @param searchText - search text to match against
	 * @param community - indicates to limit results to the particular community,
	 * if <code>null</code> all repository usergroups that match the text are returned
	 * @param sortLocale - results are returned in sorted order, using the provided locale 
	 * @return array of result entries for displaying.
	 */
	public static UserGroupResultEntry[] searchUserGroups(String searchText,
			ResourceGroup community, Locale sortLocale) {
		final Pattern p = 
			UserSearchUtilities.getCaseInsensitiveUnicodePattern(searchText);
		
		List<UserGroup> usergroups;
		if (community == null) {
			usergroups =
				IRepositoryAccess.FACTORY.getInstance().getUserGroups().getUsergroups();
		} else {
			usergroups = IRepositoryAccess.FACTORY.getInstance().getUserGroups(community).getUsergroups();
		}
		
		// One map is handed to every entry built in this call.
		final Map<Integer, String> commIdToCommMap = new HashMap<Integer, String>();
		
		List<UserGroupResultEntry> newUserGroupsList = new ArrayList<UserGroupResultEntry>();
		for(UserGroup ug : usergroups){
			// Groups whose resource group is a repository community are left out, even when their
			// names match.
			if (!SecurityManager.isRepositoryCommunity(ug.getResourceGroupId()) && isMatch(ug, p)) {
				newUserGroupsList.add(new UserGroupResultEntry(ug.getName(), 
						SDOUtility.getTranslateForUserGroupName(ug), 
						ug.getDescription(), ug.getId(), ug.getResourceGroupId(), commIdToCommMap));
			}
		}
				
		final UserGroupResultEntry[] results = newUserGroupsList.toArray(new UserGroupResultEntry[newUserGroupsList.size()]);

		sortResults(results, sortLocale);

		return results;
	}

	/**
	 * Converts results into list of users.
	 * 
	 * @param results
	 * @return array of IUser
	 */
	public static IUser[] getTargetUsers(SearchUserResultEntry[] results) {
		// Only entries that are marked selected and report isUser are converted. Group entries are
		// ignored here.
		List<SearchUserResultEntry> selUsers = getSelectedUserResults(results);
		List<IUser> targetUsers = new ArrayList<IUser>(selUsers.size());
		for(SearchUserResultEntry sure : selUsers){
			if(sure.isUser()){
				UserResultEntry ure = (UserResultEntry)sure;
				String uid = ure.getUid();
				IUser user = SecurityManager.getManager().getUser(uid);
				
				// An unknown user is one that is neither registered nor a repository user. Such a
				// user takes the name shown in the search results as its defined name.
				if(isUnknownUser(user)) {
					user.setDefinedName(ure.getUserName());
				}
				targetUsers.add(user);
			}
		}
		
		return targetUsers.toArray( new IUser[targetUsers.size()]);
	}
	
	/**
	 * Gets usergroups from list of results.
	 * @param results
	 * @return IUserGroupInformation[]
	 */
	public static IUserGroupInformation[] getTargetUserGroups(SearchUserResultEntry[] results) {
		List<SearchUserResultEntry> selUserGroups = getSelectedUserResults(results);
		List<IUserGroupInformation> targetUserGroups = new ArrayList<IUserGroupInformation>(selUserGroups.size());
		for(SearchUserResultEntry sure : selUserGroups){
			if(sure.isUserGroup()){
				UserGroupResultEntry ugre = (UserGroupResultEntry)sure;

				// A selected group that can no longer be found is skipped, so the result can be
				// shorter than the selection.
				try {
					targetUserGroups.add(
								SecurityManager.getManager().getUserGroupInfo(ugre.getUserGroupId())
							);
				}
				catch (IRepositoryAccess.UserGroupNotFoundException e) {
				}
			}
		}
		
		return targetUserGroups.toArray( new IUserGroupInformation[targetUserGroups.size()]);
	}

	/**
	 * Tests for unknown user.
	 * @param user
	 * @return true if unknown user
	 */
	public static boolean isUnknownUser(IUser user) {
		// not registered and not a repository user?
        if(!user.isRegistered() && !user.isRepositoryUser()) {
            return true;
        }
        return false;
	}

	/**
	 * Gets all selected results from search user results.
	 * @param results
	 * @return list of users
	 */
	private static List<SearchUserResultEntry> getSelectedUserResults(
			SearchUserResultEntry[] results) {
		// Null or empty input yields an empty, immutable list.
		if (results == null || results.length == 0)
			return Collections.emptyList();
		
		List<SearchUserResultEntry> selectedUsers =
			new ArrayList<SearchUserResultEntry>(results.length);

		for(int i = 0; i < results.length; ++i){
			if(results[i].isSelected()){
				selectedUsers.add(results[i]);
			}
		}

		return selectedUsers;
	}	

	/**
	 * Based on the {@link #isUnknownUser(IUser)} predicate, given an unknown user,
	 * registers that user with the user registry and returns the registered user.
	 * <p>
	 * If not an unknown user, return the same user.
	 * @param user
	 * @return the registered user
	 */
	public static IUser registerUser(IUser user) throws UserSynchronizeWarningException {
		// Only unknown users are passed to the registry. Any other user is returned as given.
		if(isUnknownUser(user)){
			user = SecurityManager.getManager().registerUser(user);
		}
		
		return user;
	}
	
	/**
	 * Creates result entries for the user whose userid is provided.
	 * @param userid
	 * @return non-<code>null</code>
	 */
	public static SearchUserResultEntry[] createResultsForUser(String userid){
		IUserInformation user = SecurityManager.getManager().getUserInfo(userid);

		// A userid with no user information gives an empty array, never null. A found user comes
		// back already selected.
		if(user != null){
			SearchUserResultEntry resultEntries[] = new SearchUserResultEntry[1];
			resultEntries[0] = new UserResultEntry(user);
			resultEntries[0].setSelected(true);
			return resultEntries;
		}
		return new SearchUserResultEntry[0];
	}

	/**
	 * Creates result entries for the user group whose id is provided.
	 * @param userGroupId
	 * @return non-<code>null</code>
	 */
	public static SearchUserResultEntry[] createResultsForUserGroup(int userGroupId){

		SearchUserResultEntry resultEntries[];
		try {
			IUserGroupInformation ug = SecurityManager.getManager().getUserGroupInfo(userGroupId);
			resultEntries = new SearchUserResultEntry[1];
			// The entry gets its own small map and is preselected, in the same way as
			// createResultsForUser.
			resultEntries[0] = new UserGroupResultEntry(ug.getName(), 
							ug.getNameTranslate(), ug.getDescription(),
							ug.getUserGroupId(), ug.getCommunityId(), 
							new HashMap<Integer, String>(1));
			resultEntries[0].setSelected(true);
		}
		catch (IRepositoryAccess.UserGroupNotFoundException e) {
			resultEntries = new SearchUserResultEntry[0]; // return empty list
		}
		
		return resultEntries;
	}
}
