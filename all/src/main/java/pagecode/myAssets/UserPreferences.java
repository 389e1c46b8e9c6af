/*
 * Backs a JSF page that shows and edits one repository user's notification preferences, the
 * resource groups and roles that user has, and the OAuth tokens stored for friend servers. getUser
 * picks the user once from the "uid" context parameter, falling back to the signed-in user, and
 * fifteen preference strings (feed, email and SMS, each split into subscriber, collaborator,
 * reviewer, owner and general) are loaded from PreferenceManager while the bean is constructed.
 * Each checkbox getter or setter reads or replaces one '0'/'1' flag in one of those strings
 * through getFeedEventsPrefIndex. doModify copies all fifteen strings back with
 * saveNotificationPreferences before the shared Preferences bean stores the user. The group/role
 * table and the OAuth token table are built lazily and cached in fields: doModify clears the group
 * cache, and getOauthTokens prunes tokens whose friend server cannot be found and saves the user
 * when it does.
 */
package pagecode.myAssets;

import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.internal.jazz.JazzConnection;
import com.ibm.ram.repository.internal.jazz.OAuthUtil;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.UserRepositoryRole;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;
import pagecode.admin.group.GroupsHelperTableEntry;
import pagecode.admin.group.RolesHelper;
import pagecode.includes.Preferences;

/**
 * Represents the User Preferences Page Code for "Change User" and "My Preferences" jsp's
 */
public class UserPreferences extends PageCodeBase {
	
	/**
	 * Cached rows for the group and role table. Null means getGroupAndRoles must rebuild them, and
	 * doModify sets it back to null after each save attempt so that the next render recomputes the
	 * roles.
	 */
	private TableEntry[] groupAndRoles;
	/**
	 * Cached OAuth token rows. They are built on the first getOauthTokens call and then reused for
	 * as long as this bean instance lives.
	 */
	private OAuthTableEntry[] oauthTokens;
	private static final Logger logger = Logger.getLogger(UserPreferences.class);
	/**
	 * The user whose preferences the page edits, filled lazily by getUser. It is cached only when
	 * a "uid" parameter is present. Without one it stays null, and each getUser call fetches the
	 * signed-in user again.
	 */
	private IUser user;
	
	/**
	 * represents a single OAuth token table entry
	 */
	public static class OAuthTableEntry{
		/**
		 * Display name of the friend server connection, copied from the friend record by the
		 * constructor.
		 */
		private String connectionName;
		private String serverUrl;
		private String userId;
		/**
		 * The status icon and tooltip start as a transparent image with no text, which is what a
		 * row shows when its token checks out. validateToken overwrites them when the token is
		 * expired or cannot be checked.
		 */
		private String statusImage = "/theme/images/transparent.gif";
		private String statusImageTitle = "";
		/**
		 * True only when OAuthUtil reports the token as expired. A token that could not be checked
		 * leaves this false, so callers can tell "known expired" apart from "unknown".
		 */
		private boolean expired = false;
		
		/**
		 * Creates a new OAuth table entry
		 * @param friend needed for the server URL of the server the assets come from and so we can determine if the token is expired
		 * @param user the RAM user that we can use to find their token and use to see if it's expired
		 */
		public OAuthTableEntry(IRepositoryAccess.OAuthFriendServerInfo friend, IUser user){
			// The name is copied before validation, and the user id and URL after it.
			// validateToken swallows only OAuthRequestException and IllegalStateException, so any
			// other exception from it aborts construction and reaches the caller, which here is
			// getOauthTokens.
			connectionName = friend.getName();
			
			validateToken(friend, user);
			
			userId = user.getUid();
			serverUrl = friend.getFriendURL();
		}
		
		/**
		 * Validates the token
		 * @param friend the friend server to get the server URL from
		 * @param user the RAM user to find the token for and to see if the token is expired
		 */
		private void validateToken(IRepositoryAccess.OAuthFriendServerInfo friend, IUser user){
			// Opens a JazzConnection to the friend server for this user and asks OAuthUtil whether
			// the token has expired. There are three visible outcomes: expired gives the error
			// icon and sets expired; a failed OAuth request gives a "could not be validated"
			// warning; an IllegalStateException gives a "server unavailable" warning.
			try {
				JazzConnection connection = new JazzConnection(friend, user);
				if (OAuthUtil.isTokenExpired(connection, user)){
					
					// An expired token is the only case shown with the error icon, and the only
					// one that flips expired to true.
					statusImage = "/theme/images/icons/obj16/error_obj.gif";
					statusImageTitle = WebMessages.getString("UserPreferences.TokenExpired");
					expired = true;
				}
			}
			catch (OAuthRequestException oauthException){
				// The OAuth request failed, so the token state is unknown. The row shows a warning
				// rather than an error, and expired stays false.
				statusImage = "/theme/images/icons/obj16/warning_obj.gif";
				statusImageTitle = WebMessages.getString("UserPreferences.TokenCouldNotBeValidated");
				
			} catch (IllegalStateException e) {
				// An IllegalStateException raised while building the connection or running the
				// check is reported to the user as the server being unavailable.
				statusImage = "/theme/images/icons/obj16/warning_obj.gif";
				statusImageTitle = WebMessages.getString("UserPreferences.ServerUnavailable");
			}
		}
		
		// getters
		public String getConnectionName(){ return connectionName; }
		public String getUserId(){ return userId; }
		public String getServerUrl(){return serverUrl; }
		public String getStatusImage(){ return statusImage; }
		public String getStatusImageTitle(){ return statusImageTitle; } 
		public boolean isExpired(){ return expired; }
	}
	
	/**
	 * Refuses to render for a user the repository does not have registered, by throwing
	 * RAMmessageException with a localized message. Otherwise the decision is delegated to the
	 * shared pc_Preferences bean.
	 */
	@Override
	public String checkRender() {
		// getUser may return a user chosen by the "uid" parameter, so this check applies to the
		// edited user, which is not necessarily the one who is signed in.
		if (!getUser().isRegistered()) {
			throw new RAMmessageException(WebMessages.getString("msg_UserPreferences.userNotExist"), true);
		}
		// The Preferences managed bean is looked up by its EL name on every call, and the outcome
		// it returns becomes this page's render result.
		return ((Preferences)getManagedBean("#{pc_Preferences}")).checkRender();
	}
	
	/**
	 * Represents the table entry.
	 * 
	 */
	public static class TableEntry {
		
		/**
		 * Role rows that RolesHelper builds for this user within this row's resource group.
		 */
		private RolesHelper.TableEntry[] roles;
		/**
		 * User-group rows attached to this resource group, supplied by the page bean. setGroups
		 * allows them to be replaced after construction.
		 */
		private GroupsHelperTableEntry[] groups;
		private String groupName;
		private String groupDescription;
		/**
		 * Id of the resource group. createUserGroupEntries matches user groups against this same
		 * id when building the rows passed in as groups.
		 */
		private int groupId;
		
		/**
		 * get the values for the group that user is a member of and also selected roles granted to the user
		 * @param group
		 * @param user
		 * @param allExplicitRoles
		 * @param allUserGroupRoles
		 * @param groups
		 */
		public TableEntry(ResourceGroup group, IUser user, List<UserRepositoryRole>  allExplicitRoles, List<UserRepositoryRole> allUserGroupRoles , GroupsHelperTableEntry[] groups) {
			
			// A RolesHelper is created for each group. It receives the user's id and user classes
			// together with the explicit and user-group role lists, which getGroupAndRoles builds
			// once and passes to every row.
			RolesHelper roleHelper = new RolesHelper(group);
			roles = roleHelper.createUserRoleEntries(user.getUid(), user.getUserClasses(), allExplicitRoles, allUserGroupRoles, false);
			this.groups = groups;
			// Name, description and id are copied out of the group so the row can be displayed
			// without the group object. The name is the key sortGroupRoles orders by.
			groupName = group.getName();
			groupDescription = group.getDescription(); 
			groupId = group.getId();
		}
		public String getGroupName(){
			return groupName;
		}
		
		public String getGroupDescription(){
			return groupDescription;
		}
		public int getGroupId(){
			return groupId;
		}
		public RolesHelper.TableEntry[] getRoles() {
			return roles;
		}
		
		public GroupsHelperTableEntry[] getGroups() {
			return groups;
		}
		
		public void setGroups(GroupsHelperTableEntry[] groups) {
			this.groups = groups;
		}
	}

	//Preference String for System Wide Events
	private String feedEventsPrefsForSubscriber = PreferenceManager.getFeedEventsForSubscriber(getUser());
	/**
	 * These initializers run during construction and each one calls getUser, so the user must be
	 * resolvable as soon as the bean is created. The user field above has no initializer, so the
	 * value getUser caches during these calls is not reset afterwards. The fields hold the page's
	 * working copy until saveNotificationPreferences writes them back.
	 */
	private String feedEventsPrefsForCollaborator = PreferenceManager.getFeedEventsForCollaborator(getUser());
	private String feedEventsPrefsForReviewer = PreferenceManager.getFeedEventsForReviewer(getUser());
	private String feedEventsPrefsForOwner	= PreferenceManager.getFeedEventsForOwner(getUser());
	private String feedEventsPrefsGeneral = PreferenceManager.getFeedEventsGeneral(getUser());
	
	//Preference String for Email Notifications
	private String emailNotificationsPrefsForSubscriber = PreferenceManager.getEmailNotificationsPreferencesForSubscriber(getUser());
	/**
	 * The email strings are read and flipped with the same helpers as the feed strings,
	 * getFeedEventsPref and setFeedEventsPref. Nothing in those helpers is specific to feeds.
	 */
	private String emailNotificationsPrefsForCollaborator = PreferenceManager.getEmailNotificationsPreferencesForCollaborator(getUser());
	private String emailNotificationsPrefsForReviewer = PreferenceManager.getEmailNotificationsPreferencesForReviewer(getUser());
	private String emailNotificationsPrefsForOwner = PreferenceManager.getEmailNotificationsPreferencesForOwner(getUser());
	private String emailNotificationsPrefsGeneral = PreferenceManager.getEmailNotificationsPreferencesGeneral(getUser());
	
	//Preference String for SMS Notifications
	private String smsNotificationsPrefsForSubscriber = PreferenceManager.getSMSNotificationsPreferencesForSubscriber(getUser());
	/**
	 * The SMS strings work the same way. Changes made through the setters stay in these fields
	 * until doModify runs.
	 */
	private String smsNotificationsPrefsForCollaborator = PreferenceManager.getSMSNotificationsPreferencesForCollaborator(getUser());
	private String smsNotificationsPrefsForReviewer = PreferenceManager.getSMSNotificationsPreferencesForReviewer(getUser());
	private String smsNotificationsPrefsForOwner = PreferenceManager.getSMSNotificationsPreferencesForOwner(getUser());
	private String smsNotificationsPrefsGeneral = PreferenceManager.getSMSNotificationsPreferencesGeneral(getUser());
	
	/**
	 * Looks for query string parameter, "uid" and updates the user.
	 * @return
	 */
	public String doModify(){
		// The shared Preferences bean is fetched before the try block because both paths use it:
		// modifyUser on success and refreshUser on either caught failure.
		Preferences preferences = (Preferences)getManagedBean("#{pc_Preferences}");

		try {
			// The order matters. The fifteen preference strings are set on the user object, and
			// its status is marked customized, before preferences.modifyUser is called, so both
			// changes are in place when that call runs.
			saveNotificationPreferences();
			getUser().setUserStatus(UserStatus.CUSTOMIZED_LITERAL);
			preferences.modifyUser();
			// The message has no client id, so it is added as a global page message rather than
			// being tied to one component.
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("msg_UserPreferences.success"), null);
			facesContext.addMessage(null, msg);
		}
		catch (IRepositoryAccess.CollisionDetectedException e){
			// On a collision the Preferences bean reloads its user and a localized error message
			// is shown instead of the success message.
			preferences.refreshUser();
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("msg_UserPreferences.collision"), null);
			facesContext.addMessage(null, msg);
		}
		//warning exception in case the user could not be synchronized
		catch (UserSynchronizeWarningException e) {
			// A synchronize warning is handled like a collision, except that the exception's own
			// message text is shown instead of a fixed localized string.
			preferences.refreshUser();
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null);
			facesContext.addMessage(null, msg);
		}
			
		//Roles have to be recalculated
		groupAndRoles = null;
		// Returns an empty outcome string to JSF navigation.
		return "";
	}
	
	/**
	 * @return the tokens
	 */
	public OAuthTableEntry[] getOauthTokens() throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
		// Built only while the cache is empty. Later calls return the same array without reading
		// the stored tokens again.
		if (oauthTokens == null){
			List<OAuthTableEntry> tokenList = new ArrayList<OAuthTableEntry>();
			// Keys of tokens whose friend server cannot be found are collected here and removed
			// after the loop. Removing entries from a standard java.util map while iterating its
			// keySet would fail with ConcurrentModificationException.
			Set keysToRemove = new HashSet();
			
			// Each value in the returned map is cast to a String-to-String map, and only its
			// "server url" entry is used here.
			Map tokens = PreferenceManager.getOAuthTokens(getUser());
			
			for (Object key : tokens.keySet()){
				Map<String, String> tokenMap = (Map)tokens.get(key);
				
				try {
					// The friend is looked up by server URL. The token map comes from getUser(),
					// but the row's user id and the expiry check use getRAMUser(), the signed-in
					// user; the two differ when a "uid" parameter selects someone else.
					String serverUrl = tokenMap.get("server url");
					IRepositoryAccess.OAuthFriendServerInfo friend = OAuthProvider.getInstance().getFriendByURL(serverUrl); 
					tokenList.add(new OAuthTableEntry(friend, getRAMUser()));
				}
				// if friend could not be found, mark for removal
				catch (IRepositoryAccess.OAuthNotFoundException e){
					// An OAuthNotFoundException from the lookup or from building the row leaves
					// that token out of the table and marks its key for deletion. The error is
					// logged with the URL and the edited user's login id.
					keysToRemove.add(key);
					logger.error("A friend server with URL " + tokenMap.get("server url") + " was not found. The OAuth token for user " + getUser().getLoginid() + " will be removed.", e);
				}
			}
			
			// The user is written back only when something was pruned, so an ordinary page view
			// with valid friends stores nothing.
			if (keysToRemove.isEmpty() == false){
				for (Object key : keysToRemove){
					tokens.remove(key);
				}
				
				// The pruned map is set on the user and then persisted through SecurityManager.
				// Nothing here catches an exception from that save, so it propagates to the caller
				// of this getter.
				PreferenceManager.setOAuthTokens(getUser(), tokens);
				com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(getUser());
			}
			
			// Rows keep the map's iteration order; no sorting is applied, unlike the group table.
			oauthTokens = tokenList.toArray(new OAuthTableEntry[tokenList.size()]);
		}
		
		return oauthTokens;
	}
	
	/**
	 * Removes one stored OAuth token, identified by the "cname" and "furl" context parameters, and
	 * saves the user immediately. If either parameter is missing or empty, nothing is changed and
	 * nothing is saved.
	 */
	public String deleteToken() throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
		
		String connectionName = getRAMContext("cname");
		String friendUrl = getRAMContext("furl");
		
		if (connectionName != null && connectionName.length() > 0 && friendUrl != null && friendUrl.length() > 0){
			
			Map tokens = PreferenceManager.getOAuthTokens(getUser());
			
			// tokens may be keyed either by server URL or by connection name, so remove
			// using either key
			tokens.remove(friendUrl);
			// Map.remove on a key that is absent leaves the map unchanged, so calling both
			// removals is harmless when only one of the keys matches.
			tokens.remove(connectionName);
			
			PreferenceManager.setOAuthTokens(getUser(), tokens);
			
			// The user is persisted here rather than waiting for doModify, so the deletion takes
			// effect even if the preferences form is never submitted.
			com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(getUser());
		}
		
		return "";
	}

	/**
	 * @return the group and role table entries
	 */
	public TableEntry[] getGroupAndRoles() {
		// Lazy build. The first call after construction, or after doModify, creates one row for
		// each resource group the edited user belongs to, sorts the rows by name and caches the
		// array.
		if(groupAndRoles == null)
		{
			IUser userSelected = getUser();
			ResourceGroup[] memberGroups = userSelected.getMemberGroups(); //getting groups for a user
			// The explicit and user-group role arrays are wrapped once as fixed-size Arrays.asList
			// views, and every row is given the same two lists.
			List<UserRepositoryRole> roles = Arrays.asList(userSelected.getExplicitRoles()); //explicitly assigned
			List<UserRepositoryRole> usergrouproles = Arrays.asList(userSelected.getUserGroupRoles());
			List<TableEntry> groupTableEntries = new ArrayList<TableEntry>(memberGroups.length);
			// All of the user's user groups are fetched once. For each resource group,
			// createUserGroupEntries then keeps only the user groups attached to that group.
			UserGroup[] userGroups = userSelected.getUserGroups();
			for(ResourceGroup gr : memberGroups){
				groupTableEntries.add(new TableEntry(gr,userSelected,roles,usergrouproles,createUserGroupEntries(gr,userGroups)));
			}
			// The list is sorted before it is copied into the array, so the cached array is
			// already in name order.
			sortGroupRoles(groupTableEntries);
			// With no member groups the result is an empty array. It is still cached as non-null,
			// so it is not rebuilt until doModify clears it.
			groupAndRoles = groupTableEntries.toArray(new TableEntry[groupTableEntries.size()]);
		}
		return groupAndRoles;
	}
	
	/**
	 * Sorts the group table entries by group name
	 * 
	 * @param groupRoleEntries the groups roles to be sorted
	 */
	private void sortGroupRoles(List groupRoleEntries) {
		// Sorts in place with a raw Comparator. Its Collator is created once per sort, from the
		// page's locale, in an instance initializer rather than on each compare. Names are ordered
		// by that locale's collation rules rather than by raw char codes. Collections.sort is
		// stable, so rows with equal names keep their membership order.
		Collections.sort(groupRoleEntries, new Comparator() {
			
			Collator c;
			
			{
				c = Collator.getInstance(getLocale());
			}
			
			public int compare(Object o1, Object o2) {
				// Entries are cast to TableEntry, so the list must hold only TableEntry objects;
				// anything else throws ClassCastException during the sort.
				TableEntry e1 = (TableEntry)o1;
				TableEntry e2 = (TableEntry)o2;
				return c.compare(e1.getGroupName(), e2.getGroupName());
			}

		});
	}
	

	/**
	 * Returns the fixed outcome "communityDetails" for the page to navigate with.
	 */
	public String getDetailsAction(){
		return "communityDetails";
	}
	/**
	 * Creates table entries for the user groups that belong to the given group
	 * 
	 * @return
	 */
	private GroupsHelperTableEntry[] createUserGroupEntries(ResourceGroup group, UserGroup[] memberGroups) {
		
		// Keeps the user groups whose resource group id equals this group's id and turns each one
		// into a row that records this group's id as its owner. The list is sized for the case
		// where every user group matches. Example: for group id 5 and user groups with resource
		// group ids 5, 9 and 5, two rows are returned, in input order.
		List<GroupsHelperTableEntry> entries = new ArrayList<GroupsHelperTableEntry>(memberGroups.length);
		for (UserGroup ugroup : memberGroups) {
			
			if (ugroup.getResourceGroupId() == group.getId()) { //is user group in the group?
				// The role array is empty because this row only lists the user group. The user's
				// roles for the group are held separately in TableEntry.roles.
				entries.add(new GroupsHelperTableEntry(ugroup.getBindingTypeId(), new RolesHelper.TableEntry[0], ugroup.getId(), ugroup.getName(),ugroup.getDescription(), group.getId()));
			}
		}	
		return entries.toArray(new GroupsHelperTableEntry[entries.size()]);
	}
	
	/**
	 * get the current user
	 */
	public IUser getUser(){
		// The first call with a "uid" parameter loads that user through SecurityManager and caches
		// it for the rest of the bean's life. The fifteen preference initializers call this during
		// construction, so caching spares them repeated lookups. Without the parameter, the
		// signed-in user is returned on every call and nothing is cached.
		if (user == null){
			// initialize...
			String userUID = getRAMContext("uid");
			if (userUID == null) return getRAMUser();
	        // If SecurityManager gives back null for the uid, the field stays null and the next
	        // call repeats the lookup.
	        user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(userUID);
		}
		
		return user;
	}
	
	/**
	 * Passes the "action" context parameter through to the page unchanged.
	 */
	public String getAction(){
		return getRAMContext("action");
	}
	
	/**
	 * Stores the current notification preferences on the user
	 */
	public void saveNotificationPreferences() {
		// Copies all fifteen working strings onto the user through PreferenceManager setters, in
		// feed, email, SMS order. The fields are passed as they are, not through the
		// null-refilling private getters. No store call is made here; doModify follows this with
		// preferences.modifyUser.
		IUser user = getUser();
		
		//System Wide Events
		PreferenceManager.setFeedEventsForSubscriber( user, feedEventsPrefsForSubscriber);
		PreferenceManager.setFeedEventsForCollaborator( user, feedEventsPrefsForCollaborator);
		PreferenceManager.setFeedEventsForReviewer( user, feedEventsPrefsForReviewer);
		PreferenceManager.setFeedEventsForOwner( user, feedEventsPrefsForOwner);
		PreferenceManager.setFeedEventsGeneral( user, feedEventsPrefsGeneral);
		
		// Email Notifications
		PreferenceManager.setEmailNotificationsPreferencesForSubscriber( user, emailNotificationsPrefsForSubscriber);
		PreferenceManager.setEmailNotificationsPreferencesForCollaborator( user, emailNotificationsPrefsForCollaborator);
		PreferenceManager.setEmailNotificationsPreferencesForReviewer( user, emailNotificationsPrefsForReviewer);
		PreferenceManager.setEmailNotificationsPreferencesForOwner( user, emailNotificationsPrefsForOwner);
		PreferenceManager.setEmailNotificationsPreferencesGeneral( user, emailNotificationsPrefsGeneral);
		
		// SMS Notifications
		PreferenceManager.setSMSNotificationsPreferencesForSubscriber( user, smsNotificationsPrefsForSubscriber);
		PreferenceManager.setSMSNotificationsPreferencesForCollaborator( user, smsNotificationsPrefsForCollaborator);
		PreferenceManager.setSMSNotificationsPreferencesForReviewer( user, smsNotificationsPrefsForReviewer);
		PreferenceManager.setSMSNotificationsPreferencesForOwner( user, smsNotificationsPrefsForOwner);
		PreferenceManager.setSMSNotificationsPreferencesGeneral( user, smsNotificationsPrefsGeneral);
	}
	
	//Following getters provide current values for the preferences
	
	//System Wide Events
	private String getFeedEventsPrefsForSubscriber(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (feedEventsPrefsForSubscriber == null){
			// A null field is refilled from the user's stored value on demand. The setters below
			// call these getters so that they always edit a non-null string, while the is-methods
			// read the fields directly.
			feedEventsPrefsForSubscriber = PreferenceManager.getFeedEventsForSubscriber(getUser());
		}
		return feedEventsPrefsForSubscriber;
	}
	private String getFeedEventsPrefsForCollaborator(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (feedEventsPrefsForCollaborator == null){
			feedEventsPrefsForCollaborator = PreferenceManager.getFeedEventsForCollaborator(getUser());
		}
		return feedEventsPrefsForCollaborator;
	}
	private String getFeedEventsPrefsForReviewer(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (feedEventsPrefsForReviewer == null){
			feedEventsPrefsForReviewer = PreferenceManager.getFeedEventsForReviewer(getUser());
		}
		return feedEventsPrefsForReviewer;
	}
	private String getFeedEventsPrefsForOwner(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (feedEventsPrefsForOwner == null){
			feedEventsPrefsForOwner = PreferenceManager.getFeedEventsForOwner(getUser());
		}
		return feedEventsPrefsForOwner;
	}
	private String getFeedEventsPrefsGeneral(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (feedEventsPrefsGeneral == null){
			feedEventsPrefsGeneral = PreferenceManager.getFeedEventsGeneral(getUser());
		}
		return feedEventsPrefsGeneral;
	}
	
	//Email Notifications
	private String getEmailNotificationsPrefsForSubscriber(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (emailNotificationsPrefsForSubscriber == null){
			// Email refill works the same way as the feed refill, reading the user's stored email
			// preferences for the subscriber role.
			emailNotificationsPrefsForSubscriber = PreferenceManager.getEmailNotificationsPreferencesForSubscriber(getUser());
		}
		return emailNotificationsPrefsForSubscriber;
	}
	private String getEmailNotificationsPrefsForCollaborator(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (emailNotificationsPrefsForCollaborator == null){
			emailNotificationsPrefsForCollaborator = PreferenceManager.getEmailNotificationsPreferencesForCollaborator(getUser());
		}
		return emailNotificationsPrefsForCollaborator;
	}
	private String getEmailNotificationsPrefsForReviewer(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (emailNotificationsPrefsForReviewer == null){
			emailNotificationsPrefsForReviewer = PreferenceManager.getEmailNotificationsPreferencesForReviewer(getUser());
		}
		return emailNotificationsPrefsForReviewer;
	}
	private String getEmailNotificationsPrefsForOwner(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (emailNotificationsPrefsForOwner == null){
			emailNotificationsPrefsForOwner = PreferenceManager.getEmailNotificationsPreferencesForOwner(getUser());
		}
		return emailNotificationsPrefsForOwner;
	}
	private String getEmailNotificationsPrefsGeneral(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (emailNotificationsPrefsGeneral == null){
			emailNotificationsPrefsGeneral = PreferenceManager.getEmailNotificationsPreferencesGeneral(getUser());
		}
		return emailNotificationsPrefsGeneral;
	}
	
	//SMS Notifications
	private String getSMSNotificationsPrefsForSubscriber(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (smsNotificationsPrefsForSubscriber == null){
			// SMS refill works the same way, reading the user's stored SMS preferences for the
			// subscriber role.
			smsNotificationsPrefsForSubscriber = PreferenceManager.getSMSNotificationsPreferencesForSubscriber(getUser());
		}
		return smsNotificationsPrefsForSubscriber;
	}
	private String getSMSNotificationsPrefsForCollaborator(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (smsNotificationsPrefsForCollaborator == null){
			smsNotificationsPrefsForCollaborator = PreferenceManager.getSMSNotificationsPreferencesForCollaborator(getUser());
		}
		return smsNotificationsPrefsForCollaborator;
	}
	private String getSMSNotificationsPrefsForReviewer(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (smsNotificationsPrefsForReviewer == null){
			smsNotificationsPrefsForReviewer = PreferenceManager.getSMSNotificationsPreferencesForReviewer(getUser());
		}
		return smsNotificationsPrefsForReviewer;
	}
	private String getSMSNotificationsPrefsForOwner(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (smsNotificationsPrefsForOwner == null){
			smsNotificationsPrefsForOwner = PreferenceManager.getSMSNotificationsPreferencesForOwner(getUser());
		}
		return smsNotificationsPrefsForOwner;
	}
	private String getSMSNotificationsPrefsGeneral(){
		// since the prefs are stored, let's make sure we don't have a null
		// string coming back from the PreferenceManager
		if (smsNotificationsPrefsGeneral == null){
			smsNotificationsPrefsGeneral = PreferenceManager.getSMSNotificationsPreferencesGeneral(getUser());
		}
		return smsNotificationsPrefsGeneral;
	}
	
	//current preferences for System Wide Events for Subscriptions
	public boolean isAssetCreationFeedUpdatesForSubscriber(){
		// Each checkbox getter looks up one id in one preference string, and the id, not the
		// method's position, selects the flag. Example: in a string containing ":0,1", id "0"
		// finds ":0,", moves to the next character, sees '1' and returns true.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "0");
	}
	public void setAssetCreationFeedUpdatesForSubscriber(boolean notify){
		// Setters go through the null-guarded getter and then replace the field with the new
		// string that setFeedEventsPref returns. If the id is not present, the field is reassigned
		// the same string, so nothing visible changes.
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "0", notify);
	}
	public boolean isAssetUpdatesFeedUpdatesForSubscriber(){
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "1");
	}
	public void setAssetUpdatesFeedUpdatesForSubscriber(boolean notify){
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "1", notify);
	}
	public boolean isAssetRatingsFeedUpdatesForSubscriber(){
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "2");
	}
	public void setAssetRatingsFeedUpdatesForSubscriber(boolean notify){
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "2", notify);
	}
	public boolean isAssetStateChangeFeedUpdatesForSubscriber(){
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "3");
	}
	public void setAssetStateChangeFeedUpdatesForSubscriber(boolean notify){
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "3", notify);
	}
	public boolean isNewAssetVersionFeedUpdatesForSubscriber(){
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "4");
	}
	public void setNewAssetVersionFeedUpdatesForSubscriber(boolean notify){
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "4", notify);
	}
	public boolean isAssetFollowsFeedUpdatesForSubscriber(){
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "5");
	}
	public void setAssetFollowsFeedUpdatesForSubscriber(boolean notify){
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsFeedUpdatesForSubscriber(){
		// Collaboration comments use id "7", while review activity (the next pair) uses id "6", so
		// ids are not in declaration order. Every block in this class pairs them the same way, so
		// keep that pairing when adding or moving options.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "7");
	}
	public void setAssetCollaborationCommentsFeedUpdatesForSubscriber(boolean notify){
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "7", notify);
	}
	public boolean isAssetReviewActivityFeedUpdatesForSubscriber(){
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "6");
	}
	public void setAssetReviewActivityFeedUpdatesForSubscriber(boolean notify){
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "6", notify);
	}
	public boolean isAssetPolicyResultsFeedUpdatesForSubscriber(){
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "8");
	}
	public void setAssetPolicyResultsFeedUpdatesForSubscriber(boolean notify){
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "8", notify);
	}
	public boolean isAssetForumActivityFeedUpdatesForSubscriber(){
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "9");
	}
	public void setAssetForumActivityFeedUpdatesForSubscriber(boolean notify){
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "9", notify);
	}
	public boolean isAssetDeletionFeedUpdatesForSubscriber(){
		// Id "10" appears only in the subscriber blocks. The ':' and ',' around each id stop "1"
		// from matching inside "10" and vice versa. Example: in ":1,0:10,1", id "1" reads the '0'
		// at index 3, while id "10" reads the '1' at index 8.
		return getFeedEventsPref(feedEventsPrefsForSubscriber, "10");
	}
	public void setAssetDeletionFeedUpdatesForSubscriber(boolean notify){
		feedEventsPrefsForSubscriber = setFeedEventsPref(getFeedEventsPrefsForSubscriber(), "10", notify);
	}
	
	//current preferences for System Wide Events for Collaborations
	public boolean isAssetCreationFeedUpdatesForCollaborator(){
		// Collaborator feed options use ids "0" to "9" on feedEventsPrefsForCollaborator, with the
		// same id for each same-named option as in the subscriber block. There is no id "10" here.
		return getFeedEventsPref(feedEventsPrefsForCollaborator, "0");
	}
	public void setAssetCreationFeedUpdatesForCollaborator(boolean notify){
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), "0", notify);
	}
	public boolean isAssetUpdatesFeedUpdatesForCollaborator(){
		return getFeedEventsPref(feedEventsPrefsForCollaborator, "1");
	}
	public void setAssetUpdatesFeedUpdatesForCollaborator(boolean notify){
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), "1", notify);
	}
	public boolean isAssetRatingsFeedUpdatesForCollaborator(){
		return getFeedEventsPref(feedEventsPrefsForCollaborator, "2");
	}
	public void setAssetRatingsFeedUpdatesForCollaborator(boolean notify){
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), "2", notify);
	}
	public boolean isAssetStateChangeFeedUpdatesForCollaborator(){
		return getFeedEventsPref(feedEventsPrefsForCollaborator, "3");
	}
	public void setAssetStateChangeFeedUpdatesForCollaborator(boolean notify){
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), "3", notify);
	}
	public boolean isNewAssetVersionFeedUpdatesForCollaborator(){
		return getFeedEventsPref(feedEventsPrefsForCollaborator, "4");
	}
	public void setNewAssetVersionFeedUpdatesForCollaborator(boolean notify){
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), "4", notify);
	}
	public boolean isAssetFollowsFeedUpdatesForCollaborator(){
		return getFeedEventsPref(feedEventsPrefsForCollaborator, "5");
	}
	public void setAssetFollowsFeedUpdatesForCollaborator(boolean notify){
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsFeedUpdatesForCollaborator(){
		return getFeedEventsPref(feedEventsPrefsForCollaborator, "7");
	}
	public void setAssetCollaborationCommentsFeedUpdatesForCollaborator(boolean notify){
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), "7", notify);
	}
	public boolean isAssetReviewActivityFeedUpdatesForCollaborator(){
		return getFeedEventsPref(feedEventsPrefsForCollaborator, "6");
	}
	public void setAssetReviewActivityFeedUpdatesForCollaborator(boolean notify){
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), "6", notify);
	}
	public boolean isAssetPolicyResultsFeedUpdatesForCollaborator(){
		return getFeedEventsPref(feedEventsPrefsForCollaborator, "8");
	}
	public void setAssetPolicyResultsFeedUpdatesForCollaborator(boolean notify){
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), "8", notify);
	}
	public boolean isAssetForumActivityFeedUpdatesForCollaborator(){
		return getFeedEventsPref(feedEventsPrefsForCollaborator, "9");
	}
	public void setAssetForumActivityFeedUpdatesForCollaborator(boolean notify){
		feedEventsPrefsForCollaborator = setFeedEventsPref(getFeedEventsPrefsForCollaborator(), "9", notify);
	}
	
	//current preferences for System Wide Events for Reviews
	public boolean isAssetCreationFeedUpdatesForReviewer(){
		// Reviewer feed options mirror the collaborator block, with the same ids, but read and
		// write feedEventsPrefsForReviewer.
		return getFeedEventsPref(feedEventsPrefsForReviewer, "0");
	}
	public void setAssetCreationFeedUpdatesForReviewer(boolean notify){
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), "0", notify);
	}
	public boolean isAssetUpdatesFeedUpdatesForReviewer(){
		return getFeedEventsPref(feedEventsPrefsForReviewer, "1");
	}
	public void setAssetUpdatesFeedUpdatesForReviewer(boolean notify){
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), "1", notify);
	}
	public boolean isAssetRatingsFeedUpdatesForReviewer(){
		return getFeedEventsPref(feedEventsPrefsForReviewer, "2");
	}
	public void setAssetRatingsFeedUpdatesForReviewer(boolean notify){
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), "2", notify);
	}
	public boolean isAssetStateChangeFeedUpdatesForReviewer(){
		return getFeedEventsPref(feedEventsPrefsForReviewer, "3");
	}
	public void setAssetStateChangeFeedUpdatesForReviewer(boolean notify){
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), "3", notify);
	}
	public boolean isNewAssetVersionFeedUpdatesForReviewer(){
		return getFeedEventsPref(feedEventsPrefsForReviewer, "4");
	}
	public void setNewAssetVersionFeedUpdatesForReviewer(boolean notify){
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), "4", notify);
	}
	public boolean isAssetFollowsFeedUpdatesForReviewer(){
		return getFeedEventsPref(feedEventsPrefsForReviewer, "5");
	}
	public void setAssetFollowsFeedUpdatesForReviewer(boolean notify){
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsFeedUpdatesForReviewer(){
		return getFeedEventsPref(feedEventsPrefsForReviewer, "7");
	}
	public void setAssetCollaborationCommentsFeedUpdatesForReviewer(boolean notify){
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), "7", notify);
	}
	public boolean isAssetReviewActivityFeedUpdatesForReviewer(){
		return getFeedEventsPref(feedEventsPrefsForReviewer, "6");
	}
	public void setAssetReviewActivityFeedUpdatesForReviewer(boolean notify){
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), "6", notify);
	}
	public boolean isAssetPolicyResultsFeedUpdatesForReviewer(){
		return getFeedEventsPref(feedEventsPrefsForReviewer, "8");
	}
	public void setAssetPolicyResultsFeedUpdatesForReviewer(boolean notify){
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), "8", notify);
	}
	public boolean isAssetForumActivityFeedUpdatesForReviewer(){
		return getFeedEventsPref(feedEventsPrefsForReviewer, "9");
	}
	public void setAssetForumActivityFeedUpdatesForReviewer(boolean notify){
		feedEventsPrefsForReviewer = setFeedEventsPref(getFeedEventsPrefsForReviewer(), "9", notify);
	}
	
	//current preferences for System Wide Events for Ownerships
	public boolean isAssetCreationFeedUpdatesForOwner(){
		// Owner feed options here cover ids "0" to "8". The id "9" pair is placed after the
		// general block below, but it still edits feedEventsPrefsForOwner.
		return getFeedEventsPref(feedEventsPrefsForOwner, "0");
	}
	public void setAssetCreationFeedUpdatesForOwner(boolean notify){
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), "0", notify);
	}
	public boolean isAssetUpdatesFeedUpdatesForOwner(){
		return getFeedEventsPref(feedEventsPrefsForOwner, "1");
	}
	public void setAssetUpdatesFeedUpdatesForOwner(boolean notify){
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), "1", notify);
	}
	public boolean isAssetRatingsFeedUpdatesForOwner(){
		return getFeedEventsPref(feedEventsPrefsForOwner, "2");
	}
	public void setAssetRatingsFeedUpdatesForOwner(boolean notify){
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), "2", notify);
	}
	public boolean isAssetStateChangeFeedUpdatesForOwner(){
		return getFeedEventsPref(feedEventsPrefsForOwner, "3");
	}
	public void setAssetStateChangeFeedUpdatesForOwner(boolean notify){
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), "3", notify);
	}
	public boolean isNewAssetVersionFeedUpdatesForOwner(){
		return getFeedEventsPref(feedEventsPrefsForOwner, "4");
	}
	public void setNewAssetVersionFeedUpdatesForOwner(boolean notify){
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), "4", notify);
	}
	public boolean isAssetFollowsFeedUpdatesForOwner(){
		return getFeedEventsPref(feedEventsPrefsForOwner, "5");
	}
	public void setAssetFollowsFeedUpdatesForOwner(boolean notify){
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsFeedUpdatesForOwner(){
		return getFeedEventsPref(feedEventsPrefsForOwner, "7");
	}
	public void setAssetCollaborationCommentsFeedUpdatesForOwner(boolean notify){
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), "7", notify);
	}
	public boolean isAssetReviewActivityFeedUpdatesForOwner(){
		return getFeedEventsPref(feedEventsPrefsForOwner, "6");
	}
	public void setAssetReviewActivityFeedUpdatesForOwner(boolean notify){
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), "6", notify);
	}
	public boolean isAssetPolicyResultsFeedUpdatesForOwner(){
		return getFeedEventsPref(feedEventsPrefsForOwner, "8");
	}
	public void setAssetPolicyResultsFeedUpdatesForOwner(boolean notify){
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), "8", notify);
	}
	
	//current preferences for General Notifications
	public boolean isUserAddedToAssetFeedUpdates(){
		// General options have their own string, so ids "0" and "1" here are independent of the
		// role-based flags with the same ids.
		return getFeedEventsPref(feedEventsPrefsGeneral, "0");
	}
	public void setUserAddedToAssetFeedUpdates(boolean notify){
		feedEventsPrefsGeneral = setFeedEventsPref(getFeedEventsPrefsGeneral(), "0", notify);
	}
	/**
	 * Although the getter starts with a lowercase "ischanged", JavaBeans introspection derives the
	 * property "changedToRelatedAssetsFeedUpdates" from it, which matches the setter below, so the
	 * two still form a single boolean property.
	 */
	public boolean ischangedToRelatedAssetsFeedUpdates(){
		return getFeedEventsPref(feedEventsPrefsGeneral, "1");
	}
	public void setChangedToRelatedAssetsFeedUpdates(boolean notify){
		feedEventsPrefsGeneral = setFeedEventsPref(getFeedEventsPrefsGeneral(), "1", notify);
	}
	public boolean isAssetForumActivityFeedUpdatesForOwner(){
		// Placed after the general options, but this pair reads and writes feedEventsPrefsForOwner
		// with id "9".
		return getFeedEventsPref(feedEventsPrefsForOwner, "9");
	}
	public void setAssetForumActivityFeedUpdatesForOwner(boolean notify){
		feedEventsPrefsForOwner = setFeedEventsPref(getFeedEventsPrefsForOwner(), "9", notify);
	}
	
	//current preferences for Email Notifications for Subscriptions
	public boolean isAssetCreationEmailNotificationsForSubscriber(){
		// Email checkboxes reuse the same helpers. Those helpers accept any string containing
		// ":id," markers, so the word "Feed" in their names does not limit them to feed strings.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "0");
	}
	public void setAssetCreationEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "0", notify);
	}
	public boolean isAssetUpdatesEmailNotificationsForSubscriber(){
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "1");
	}
	public void setAssetUpdatesEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "1", notify);
	}
	public boolean isAssetRatingsEmailNotificationsForSubscriber(){
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "2");
	}
	public void setAssetRatingsEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "2", notify);
	}
	public boolean isAssetStateChangeEmailNotificationsForSubscriber(){
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "3");
	}
	public void setAssetStateChangeEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "3", notify);
	}
	public boolean isNewAssetVersionEmailNotificationsForSubscriber(){
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "4");
	}
	public void setNewAssetVersionEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "4", notify);
	}
	public boolean isAssetFollowsEmailNotificationsForSubscriber(){
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "5");
	}
	public void setAssetFollowsEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsEmailNotificationsForSubscriber(){
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "7");
	}
	public void setAssetCollaborationCommentsEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "7", notify);
	}
	public boolean isAssetReviewActivityEmailNotificationsForSubscriber(){
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "6");
	}
	public void setAssetReviewActivityEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "6", notify);
	}
	public boolean isAssetPolicyResultsEmailNotificationsForSubscriber(){
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "8");
	}
	public void setAssetPolicyResultsEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "8", notify);
	}
	public boolean isAssetForumActivityEmailNotificationsForSubscriber(){
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "9");
	}
	public void setAssetForumActivityEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "9", notify);
	}
	public boolean isAssetDeletionEmailNotificationsForSubscriber(){
		// In the email channel, the deletion option with id "10" again exists only for
		// subscribers.
		return getFeedEventsPref(emailNotificationsPrefsForSubscriber, "10");
	}
	public void setAssetDeletionEmailNotificationsForSubscriber(boolean notify){
		emailNotificationsPrefsForSubscriber = setFeedEventsPref(getEmailNotificationsPrefsForSubscriber(), "10", notify);
	}
	
	//current preferences for Email Notifications for Collaborations
	public boolean isAssetCreationEmailNotificationsForCollaborator(){
		// Collaborator email options edit emailNotificationsPrefsForCollaborator with ids "0" to
		// "9", keeping the 6/7 pairing of review activity and collaboration comments.
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, "0");
	}
	public void setAssetCreationEmailNotificationsForCollaborator(boolean notify){
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), "0", notify);
	}
	public boolean isAssetUpdatesEmailNotificationsForCollaborator(){
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, "1");
	}
	public void setAssetUpdatesEmailNotificationsForCollaborator(boolean notify){
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), "1", notify);
	}
	public boolean isAssetRatingsEmailNotificationsForCollaborator(){
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, "2");
	}
	public void setAssetRatingsEmailNotificationsForCollaborator(boolean notify){
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), "2", notify);
	}
	public boolean isAssetStateChangeEmailNotificationsForCollaborator(){
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, "3");
	}
	public void setAssetStateChangeEmailNotificationsForCollaborator(boolean notify){
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), "3", notify);
	}
	public boolean isNewAssetVersionEmailNotificationsForCollaborator(){
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, "4");
	}
	public void setNewAssetVersionEmailNotificationsForCollaborator(boolean notify){
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), "4", notify);
	}
	public boolean isAssetFollowsEmailNotificationsForCollaborator(){
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, "5");
	}
	public void setAssetFollowsEmailNotificationsForCollaborator(boolean notify){
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsEmailNotificationsForCollaborator(){
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, "7");
	}
	public void setAssetCollaborationCommentsEmailNotificationsForCollaborator(boolean notify){
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), "7", notify);
	}
	public boolean isAssetReviewActivityEmailNotificationsForCollaborator(){
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, "6");
	}
	public void setAssetReviewActivityEmailNotificationsForCollaborator(boolean notify){
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), "6", notify);
	}
	public boolean isAssetPolicyResultsEmailNotificationsForCollaborator(){
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, "8");
	}
	public void setAssetPolicyResultsEmailNotificationsForCollaborator(boolean notify){
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), "8", notify);
	}
	public boolean isAssetForumActivityEmailNotificationsForCollaborator(){
		return getFeedEventsPref(emailNotificationsPrefsForCollaborator, "9");
	}
	public void setAssetForumActivityEmailNotificationsForCollaborator(boolean notify){
		emailNotificationsPrefsForCollaborator = setFeedEventsPref(getEmailNotificationsPrefsForCollaborator(), "9", notify);
	}
	
	//current preferences for Email Notifications for Reviews
	public boolean isAssetCreationEmailNotificationsForReviewer(){
		// Reviewer email options mirror the collaborator ones on
		// emailNotificationsPrefsForReviewer.
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, "0");
	}
	public void setAssetCreationEmailNotificationsForReviewer(boolean notify){
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), "0", notify);
	}
	public boolean isAssetUpdatesEmailNotificationsForReviewer(){
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, "1");
	}
	public void setAssetUpdatesEmailNotificationsForReviewer(boolean notify){
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), "1", notify);
	}
	public boolean isAssetRatingsEmailNotificationsForReviewer(){
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, "2");
	}
	public void setAssetRatingsEmailNotificationsForReviewer(boolean notify){
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), "2", notify);
	}
	public boolean isAssetStateChangeEmailNotificationsForReviewer(){
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, "3");
	}
	public void setAssetStateChangeEmailNotificationsForReviewer(boolean notify){
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), "3", notify);
	}
	public boolean isNewAssetVersionEmailNotificationsForReviewer(){
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, "4");
	}
	public void setNewAssetVersionEmailNotificationsForReviewer(boolean notify){
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), "4", notify);
	}
	public boolean isAssetFollowsEmailNotificationsForReviewer(){
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, "5");
	}
	public void setAssetFollowsEmailNotificationsForReviewer(boolean notify){
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsEmailNotificationsForReviewer(){
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, "7");
	}
	public void setAssetCollaborationCommentsEmailNotificationsForReviewer(boolean notify){
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), "7", notify);
	}
	public boolean isAssetReviewActivityEmailNotificationsForReviewer(){
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, "6");
	}
	public void setAssetReviewActivityEmailNotificationsForReviewer(boolean notify){
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), "6", notify);
	}
	public boolean isAssetPolicyResultsEmailNotificationsForReviewer(){
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, "8");
	}
	public void setAssetPolicyResultsEmailNotificationsForReviewer(boolean notify){
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), "8", notify);
	}
	public boolean isAssetForumActivityEmailNotificationsForReviewer(){
		return getFeedEventsPref(emailNotificationsPrefsForReviewer, "9");
	}
	public void setAssetForumActivityEmailNotificationsForReviewer(boolean notify){
		emailNotificationsPrefsForReviewer = setFeedEventsPref(getEmailNotificationsPrefsForReviewer(), "9", notify);
	}
	
	//current preferences for Email Notifications for Ownerships
	public boolean isAssetCreationEmailNotificationsForOwner(){
		// Owner email options cover ids "0" to "8" here. The id "9" pair follows the email general
		// block below.
		return getFeedEventsPref(emailNotificationsPrefsForOwner, "0");
	}
	public void setAssetCreationEmailNotificationsForOwner(boolean notify){
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), "0", notify);
	}
	public boolean isAssetUpdatesEmailNotificationsForOwner(){
		return getFeedEventsPref(emailNotificationsPrefsForOwner, "1");
	}
	public void setAssetUpdatesEmailNotificationsForOwner(boolean notify){
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), "1", notify);
	}
	public boolean isAssetRatingsEmailNotificationsForOwner(){
		return getFeedEventsPref(emailNotificationsPrefsForOwner, "2");
	}
	public void setAssetRatingsEmailNotificationsForOwner(boolean notify){
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), "2", notify);
	}
	public boolean isAssetStateChangeEmailNotificationsForOwner(){
		return getFeedEventsPref(emailNotificationsPrefsForOwner, "3");
	}
	public void setAssetStateChangeEmailNotificationsForOwner(boolean notify){
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), "3", notify);
	}
	public boolean isNewAssetVersionEmailNotificationsForOwner(){
		return getFeedEventsPref(emailNotificationsPrefsForOwner, "4");
	}
	public void setNewAssetVersionEmailNotificationsForOwner(boolean notify){
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), "4", notify);
	}
	public boolean isAssetFollowsEmailNotificationsForOwner(){
		return getFeedEventsPref(emailNotificationsPrefsForOwner, "5");
	}
	public void setAssetFollowsEmailNotificationsForOwner(boolean notify){
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsEmailNotificationsForOwner(){
		return getFeedEventsPref(emailNotificationsPrefsForOwner, "7");
	}
	public void setAssetCollaborationCommentsEmailNotificationsForOwner(boolean notify){
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), "7", notify);
	}
	public boolean isAssetReviewActivityEmailNotificationsForOwner(){
		return getFeedEventsPref(emailNotificationsPrefsForOwner, "6");
	}
	public void setAssetReviewActivityEmailNotificationsForOwner(boolean notify){
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), "6", notify);
	}
	public boolean isAssetPolicyResultsEmailNotificationsForOwner(){
		return getFeedEventsPref(emailNotificationsPrefsForOwner, "8");
	}
	public void setAssetPolicyResultsEmailNotificationsForOwner(boolean notify){
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), "8", notify);
	}
	
	//current preferences for Email General Notifications
	public boolean isUserAddedToAssetEmailNotifications(){
		// Email general options use emailNotificationsPrefsGeneral with ids "0" and "1", separate
		// from the role strings.
		return getFeedEventsPref(emailNotificationsPrefsGeneral, "0");
	}
	public void setUserAddedToAssetEmailNotifications(boolean notify){
		emailNotificationsPrefsGeneral = setFeedEventsPref(getEmailNotificationsPrefsGeneral(), "0", notify);
	}
	public boolean ischangedToRelatedAssetsEmailNotifications(){
		return getFeedEventsPref(emailNotificationsPrefsGeneral, "1");
	}
	public void setChangedToRelatedAssetsEmailNotifications(boolean notify){
		emailNotificationsPrefsGeneral = setFeedEventsPref(getEmailNotificationsPrefsGeneral(), "1", notify);
	}
	public boolean isAssetForumActivityEmailNotificationsForOwner(){
		// Placed after the email general block, but this pair edits
		// emailNotificationsPrefsForOwner with id "9".
		return getFeedEventsPref(emailNotificationsPrefsForOwner, "9");
	}
	public void setAssetForumActivityEmailNotificationsForOwner(boolean notify){
		emailNotificationsPrefsForOwner = setFeedEventsPref(getEmailNotificationsPrefsForOwner(), "9", notify);
	}
	
	//current preferences for SMS Notifications for Subscriptions 
	public boolean isAssetCreationSMSNotificationsForSubscriber(){
		// SMS subscriber options edit smsNotificationsPrefsForSubscriber with ids "0" to "10",
		// like the feed and email subscriber blocks.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "0");
	}
	public void setAssetCreationSMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "0", notify);
	}
	public boolean isAssetUpdatesSMSNotificationsForSubscriber(){
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "1");
	}
	public void setAssetUpdatesSMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "1", notify);
	}
	public boolean isAssetRatingsSMSNotificationsForSubscriber(){
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "2");
	}
	public void setAssetRatingsSMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "2", notify);
	}
	public boolean isAssetStateChangeSMSNotificationsForSubscriber(){
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "3");
	}
	public void setAssetStateChangeSMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "3", notify);
	}
	public boolean isNewAssetVersionSMSNotificationsForSubscriber(){
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "4");
	}
	public void setNewAssetVersionSMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "4", notify);
	}
	public boolean isAssetFollowsSMSNotificationsForSubscriber(){
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "5");
	}
	public void setAssetFollowsSMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsSMSNotificationsForSubscriber(){
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "7");
	}
	public void setAssetCollaborationCommentsSMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "7", notify);
	}
	public boolean isAssetReviewActivitySMSNotificationsForSubscriber(){
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "6");
	}
	public void setAssetReviewActivitySMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "6", notify);
	}
	public boolean isAssetPolicyResultsSMSNotificationsForSubscriber(){
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "8");
	}
	public void setAssetPolicyResultsSMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "8", notify);
	}
	public boolean isAssetForumActivitySMSNotificationsForSubscriber(){
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "9");
	}
	public void setAssetForumActivitySMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "9", notify);
	}
	public boolean isAssetDeletionSMSNotificationsForSubscriber(){
		// In the SMS channel, too, id "10" appears only in the subscriber block.
		return getFeedEventsPref(smsNotificationsPrefsForSubscriber, "10");
	}
	public void setAssetDeletionSMSNotificationsForSubscriber(boolean notify){
		smsNotificationsPrefsForSubscriber = setFeedEventsPref(getSMSNotificationsPrefsForSubscriber(), "10", notify);
	}
	
	//current preferences for SMS Notifications for Collaboration 
	public boolean isAssetCreationSMSNotificationsForCollaborator(){
		// SMS collaborator options use ids "0" to "9" on smsNotificationsPrefsForCollaborator.
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, "0");
	}
	public void setAssetCreationSMSNotificationsForCollaborator(boolean notify){
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), "0", notify);
	}
	public boolean isAssetUpdatesSMSNotificationsForCollaborator(){
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, "1");
	}
	public void setAssetUpdatesSMSNotificationsForCollaborator(boolean notify){
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), "1", notify);
	}
	public boolean isAssetRatingsSMSNotificationsForCollaborator(){
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, "2");
	}
	public void setAssetRatingsSMSNotificationsForCollaborator(boolean notify){
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), "2", notify);
	}
	public boolean isAssetStateChangeSMSNotificationsForCollaborator(){
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, "3");
	}
	public void setAssetStateChangeSMSNotificationsForCollaborator(boolean notify){
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), "3", notify);
	}
	public boolean isNewAssetVersionSMSNotificationsForCollaborator(){
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, "4");
	}
	public void setNewAssetVersionSMSNotificationsForCollaborator(boolean notify){
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), "4", notify);
	}
	public boolean isAssetFollowsSMSNotificationsForCollaborator(){
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, "5");
	}
	public void setAssetFollowsSMSNotificationsForCollaborator(boolean notify){
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsSMSNotificationsForCollaborator(){
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, "7");
	}
	public void setAssetCollaborationCommentsSMSNotificationsForCollaborator(boolean notify){
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), "7", notify);
	}
	public boolean isAssetReviewActivitySMSNotificationsForCollaborator(){
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, "6");
	}
	public void setAssetReviewActivitySMSNotificationsForCollaborator(boolean notify){
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), "6", notify);
	}
	public boolean isAssetPolicyResultsSMSNotificationsForCollaborator(){
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, "8");
	}
	public void setAssetPolicyResultsSMSNotificationsForCollaborator(boolean notify){
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), "8", notify);
	}
	public boolean isAssetForumActivitySMSNotificationsForCollaborator(){
		return getFeedEventsPref(smsNotificationsPrefsForCollaborator, "9");
	}
	public void setAssetForumActivitySMSNotificationsForCollaborator(boolean notify){
		smsNotificationsPrefsForCollaborator = setFeedEventsPref(getSMSNotificationsPrefsForCollaborator(), "9", notify);
	}
	
	//current preferences for SMS Notifications for Reviews 
	public boolean isAssetCreationSMSNotificationsForReviewer(){
		// SMS reviewer options mirror the collaborator ones on smsNotificationsPrefsForReviewer.
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, "0");
	}
	public void setAssetCreationSMSNotificationsForReviewer(boolean notify){
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), "0", notify);
	}
	public boolean isAssetUpdatesSMSNotificationsForReviewer(){
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, "1");
	}
	public void setAssetUpdatesSMSNotificationsForReviewer(boolean notify){
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), "1", notify);
	}
	public boolean isAssetRatingsSMSNotificationsForReviewer(){
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, "2");
	}
	public void setAssetRatingsSMSNotificationsForReviewer(boolean notify){
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), "2", notify);
	}
	public boolean isAssetStateChangeSMSNotificationsForReviewer(){
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, "3");
	}
	public void setAssetStateChangeSMSNotificationsForReviewer(boolean notify){
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), "3", notify);
	}
	public boolean isNewAssetVersionSMSNotificationsForReviewer(){
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, "4");
	}
	public void setNewAssetVersionSMSNotificationsForReviewer(boolean notify){
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), "4", notify);
	}
	public boolean isAssetFollowsSMSNotificationsForReviewer(){
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, "5");
	}
	public void setAssetFollowsSMSNotificationsForReviewer(boolean notify){
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsSMSNotificationsForReviewer(){
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, "7");
	}
	public void setAssetCollaborationCommentsSMSNotificationsForReviewer(boolean notify){
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), "7", notify);
	}
	public boolean isAssetReviewActivitySMSNotificationsForReviewer(){
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, "6");
	}
	public void setAssetReviewActivitySMSNotificationsForReviewer(boolean notify){
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), "6", notify);
	}
	public boolean isAssetPolicyResultsSMSNotificationsForReviewer(){
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, "8");
	}
	public void setAssetPolicyResultsSMSNotificationsForReviewer(boolean notify){
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), "8", notify);
	}
	public boolean isAssetForumActivitySMSNotificationsForReviewer(){
		return getFeedEventsPref(smsNotificationsPrefsForReviewer, "9");
	}
	public void setAssetForumActivitySMSNotificationsForReviewer(boolean notify){
		smsNotificationsPrefsForReviewer = setFeedEventsPref(getSMSNotificationsPrefsForReviewer(), "9", notify);
	}
	
	//current preferences for SMS Notifications for Ownerships 
	public boolean isAssetCreationSMSNotificationsForOwner(){
		// SMS owner options run from id "0" to "9" within this block. Unlike the feed and email
		// channels, the id "9" pair sits here rather than after the general block.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, "0");
	}
	public void setAssetCreationSMSNotificationsForOwner(boolean notify){
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), "0", notify);
	}
	public boolean isAssetUpdatesSMSNotificationsForOwner(){
		return getFeedEventsPref(smsNotificationsPrefsForOwner, "1");
	}
	public void setAssetUpdatesSMSNotificationsForOwner(boolean notify){
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), "1", notify);
	}
	public boolean isAssetRatingsSMSNotificationsForOwner(){
		return getFeedEventsPref(smsNotificationsPrefsForOwner, "2");
	}
	public void setAssetRatingsSMSNotificationsForOwner(boolean notify){
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), "2", notify);
	}
	public boolean isAssetStateChangeSMSNotificationsForOwner(){
		return getFeedEventsPref(smsNotificationsPrefsForOwner, "3");
	}
	public void setAssetStateChangeSMSNotificationsForOwner(boolean notify){
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), "3", notify);
	}
	public boolean isNewAssetVersionSMSNotificationsForOwner(){
		return getFeedEventsPref(smsNotificationsPrefsForOwner, "4");
	}
	public void setNewAssetVersionSMSNotificationsForOwner(boolean notify){
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), "4", notify);
	}
	public boolean isAssetFollowsSMSNotificationsForOwner(){
		return getFeedEventsPref(smsNotificationsPrefsForOwner, "5");
	}
	public void setAssetFollowsSMSNotificationsForOwner(boolean notify){
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), "5", notify);
	}
	public boolean isAssetCollaborationCommentsSMSNotificationsForOwner(){
		return getFeedEventsPref(smsNotificationsPrefsForOwner, "7");
	}
	public void setAssetCollaborationCommentsSMSNotificationsForOwner(boolean notify){
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), "7", notify);
	}
	public boolean isAssetReviewActivitySMSNotificationsForOwner(){
		return getFeedEventsPref(smsNotificationsPrefsForOwner, "6");
	}
	public void setAssetReviewActivitySMSNotificationsForOwner(boolean notify){
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), "6", notify);
	}
	public boolean isAssetPolicyResultsSMSNotificationsForOwner(){
		return getFeedEventsPref(smsNotificationsPrefsForOwner, "8");
	}
	public void setAssetPolicyResultsSMSNotificationsForOwner(boolean notify){
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), "8", notify);
	}
	public boolean isAssetForumActivitySMSNotificationsForOwner(){
		// The forum activity pair for SMS owners is declared inline here, in order with the other
		// owner options.
		return getFeedEventsPref(smsNotificationsPrefsForOwner, "9");
	}
	public void setAssetForumActivitySMSNotificationsForOwner(boolean notify){
		smsNotificationsPrefsForOwner = setFeedEventsPref(getSMSNotificationsPrefsForOwner(), "9", notify);
	}
	
	//current preferences for SMS Notifications for General Notifications 
	public boolean isUserAddedToAssetSMSNotifications(){
		// SMS general options use smsNotificationsPrefsGeneral with ids "0" and "1".
		return getFeedEventsPref(smsNotificationsPrefsGeneral, "0");
	}
	public void setUserAddedToAssetSMSNotifications(boolean notify){
		smsNotificationsPrefsGeneral = setFeedEventsPref(getSMSNotificationsPrefsGeneral(), "0", notify);
	}
	public boolean ischangedToRelatedAssetsSMSNotifications(){
		return getFeedEventsPref(smsNotificationsPrefsGeneral, "1");
	}
	public void setChangedToRelatedAssetsSMSNotifications(boolean notify){
		smsNotificationsPrefsGeneral = setFeedEventsPref(getSMSNotificationsPrefsGeneral(), "1", notify);
	}
	
	//Systempreferences
	public String getDefaultMyFeedNotificationPrefsForSubscriber(){
		// Each default getter reads a configuration property on every call, with no caching, so a
		// changed setting is seen on the next render. This class only exposes these defaults; it
		// never copies them into the user's strings.
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.subscriber");
	}
	
	public String getDefaultEmailNotificationPrefsForSubscriber(){
		// The email subscriber default comes from its own ".email.subscriber" property key.
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.subscriber");
	}
	
	public String getDefaultSMSNotificationPrefsForSubscriber(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.subscriber");
	}	

	/**
	 * Collaborator defaults follow the same pattern with the ".collaborator" property keys.
	 */
	public String getDefaultMyFeedNotificationPrefsForCollaborator(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.collaborator");
	}
	
	public String getDefaultEmailNotificationPrefsForCollaborator(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.collaborator");
	}
	
	public String getDefaultSMSNotificationPrefsForCollaborator(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.collaborator");
	}

	/**
	 * Reviewer defaults use the ".reviewer" property keys.
	 */
	public String getDefaultMyFeedNotificationPrefsForReviewer(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.reviewer");
	}
	
	public String getDefaultEmailNotificationPrefsForReviewer(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.reviewer");
	}
	
	public String getDefaultSMSNotificationPrefsForReviewer(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.reviewer");
	}

	/**
	 * Owner defaults use the ".owner" property keys. There are no default getters for the general
	 * strings.
	 */
	public String getDefaultMyFeedNotificationPrefsForOwner(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.feed.owner");
	}
	
	public String getDefaultEmailNotificationPrefsForOwner(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.email.owner");
	}
	
	public String getDefaultSMSNotificationPrefsForOwner(){
		return ConfigurationManager.getInstance().getProperty("com.ibm.ram.pref.sms.owner");
	}
	

	/**
	 * Utility method to get the index of the value for the given update ID. 
	 */
	
	private int getFeedEventsPrefIndex(String feedEventsPrefs, String id){
		
		// Searches for the id wrapped as ":id,", so that a short id cannot match inside a longer
		// one. Only the first occurrence counts. Example: in "a:3,1", the marker ":3," is found at
		// index 1, and adding its length 3 gives index 4, where the '1' is.
		String s = ":" + id + ",";
		int i = feedEventsPrefs.indexOf(s);
		// A missing marker returns -1. Both callers treat that as "option not present" rather than
		// as an error.
		if (i == -1)
			return -1;
		// The index advances by the whole marker length, skipping the colon, the id and the comma,
		// so it lands on the flag character itself.
		i += s.length();
		return i;
	}

	/**
	 * Builds a new string in which only the flag character is replaced by '1' or '0', leaving
	 * every other character in place. The input string is not changed, so callers must assign the
	 * result.
	 */
	private String setFeedEventsPref(String feedEventsPrefs, String id, boolean value){
		
		int i = getFeedEventsPrefIndex(feedEventsPrefs, id);
		
		// An unknown id returns the input unchanged, so setting an option that the string does not
		// contain has no effect.
		if (i < 0)
			return feedEventsPrefs;
		
		String pref = value ? "1" : "0";
		// Exactly one character is swapped. Example: "a:3,0x" with id "3" and value true becomes
		// "a:3,1x", because the prefix up to index 4 and the suffix from index 5 are kept.
		return feedEventsPrefs.substring(0, i) + pref + feedEventsPrefs.substring(i+1);
	}
	
	/**
	 * Reads the flag that follows ":id,". The result is returned as a Boolean, which the public
	 * is-methods auto-unbox to boolean.
	 */
	private Boolean getFeedEventsPref(String feedEventsPrefs, String id) {

		int i = getFeedEventsPrefIndex(feedEventsPrefs, id);
		
		// Only the character '1' counts as set. A '0', any other character, or a missing id all
		// give false.
		if (i >= 0 && feedEventsPrefs.charAt(i) == '1')
			return true;
		else
			return false;
	}
}
