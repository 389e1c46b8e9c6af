package com.ibm.ram.repository.audit;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.IUserOrUserGroupInformation;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserGroupInstance;
import com.ibm.ram.repository.util.EncodingUtilities;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Activity for when users have been added as collaborators, reviewers, or lifecycle managers.
 * <p>
 * Property Data:
 * {@link #COLLABORATOR} = 0
 * {@link #REVIEWER} = 1
 * {@link #LIFECYCLE_MANAGER} = 2
 * <p>
 * String Data: n/a
 * <p>
 * Long String Data: map
 * <p>
 *
 */
public class AssetLifecycleUsersAddedActivity extends AbstractAssetActivity {

	private static final String MAP_USER_IDS = "MAP_USER_IDS"; //$NON-NLS-1$	
	
	private static final String MAP_USER_GROUP_IDS = "MAP_USER_GROUP_IDS";	//$NON-NLS-1$

	public static final String STATE_STRING = "STATE_STRING";	//$NON-NLS-1$
	
	/**
	 * The ID of the lifecycle that the users were added to
	 */
	public static final String LIFECYCLE_ID = "LIFECYCLE_ID";	//$NON-NLS-1$
	
	private static final String STATE_ID = "STATE_ID";	//$NON-NLS-1$
	
	/**
	 * Indicates that the users were added as collaborators to the asset
	 */
	public static final int COLLABORATOR = 0;
	
	/**
	 * Indicates that the users were added as approvers for the asset
	 */
	public static final int REVIEWER = 1;
	
	/**
	 * Indicates that the users were added as lifecycle managers for the asset
	 */
	public static final int LIFECYCLE_MANAGER = 2;
	
	/**
	 * Indicates that the users' permissions were changed
	 */
	public static final int EDIT_PERMISSIONS = 3;
	
	private String[] userIDs;
	
	private String[] groupIDs;
	
	private String addedUsersNames;
	
	private String addedUsersNamesAsRenderingLinkHTML;
	
	private String stateString;
	
	private int stateId;
	
	private boolean initialized;
	
	private Locale lastDescriptionLocale;
	
	private Locale lastAddedUserHTMLLocale;
	
	private Locale lastAddedUsersLocale;
	
	private Locale lastTitleLocale;
	
	private String title;

	public AssetLifecycleUsersAddedActivity(IRepositoryAccess.MetricsQueryResult result) {
		super(result);
	}
	
	private String[] getUserIDs() {
		initIfNeeded();
		return userIDs;
	}
	
	private String[] getGroupIDs() {
		initIfNeeded();
		return groupIDs;
	}
	
	/**
	 * The state which the asset was promoted to.
	 * @return
	 */
	public String getState() {
		initIfNeeded();
		return stateString;
	}
	
	private void initIfNeeded() {
		if (!initialized) {
			initialized = true;
			try {
				// The flag is set before decoding, so a failed decode is never retried. After
				// CollisionDetectedException or MetricNotFoundException, the ID arrays are empty,
				// stateString stays null and stateId stays 0.
				Map<String, Object> map = Utilities.decodeXML(getLongStringData());
				
				// A single-entry record stores a plain String, while the list builders store a
				// String[]. Both shapes are normalised to an array, and a missing key becomes an
				// empty array.
				Object users = map.get(MAP_USER_IDS);
				if (users instanceof String) {
					userIDs = new String[]{ (String) users };
				} else if (users instanceof String[]) {
					userIDs = (String[]) users;
				} else {
					userIDs = new String[0];
				}
				
				Object usersgroups = map.get(MAP_USER_GROUP_IDS);
				if (usersgroups instanceof String) {
					groupIDs = new String[]{ (String) usersgroups };
				} else if (usersgroups instanceof String[]) {
					groupIDs = (String[]) usersgroups;
				} else {
					groupIDs = new String[0];
				}
				
				stateString = (String) map.get(STATE_STRING);
				// Records built from a lifecycle name never store STATE_ID, so they report -1
				// here.
				if (map.containsKey(STATE_ID)) {
					stateId = (Integer) map.get(STATE_ID);
				} else {
					stateId = -1;
				}
			} catch (IRepositoryAccess.CollisionDetectedException | IRepositoryAccess.MetricNotFoundException e) {
				userIDs = new String[0];
				groupIDs = new String[0];
			}
		}
	}
	
	/**
	 * @see com.ibm.ram.repository.audit.IAssetActivity#getDescription(java.util.Locale, java.util.TimeZone)
	 */
	@Override
	public String getDescription(Locale locale, TimeZone tz) {
		// The cache is keyed on locale and is rebuilt whenever a different locale is asked for.
		// Roles other than the three below leave the previous value in place, which is null on the
		// first call.
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			
			if (getUserRole() == COLLABORATOR) {
				description = MessageFormat.format(CoreMessages.getString("event.lifecycle.usersadded.collaborator.shortDescription", locale),//$NON-NLS-1$
								getAddedUsersNames(locale));
			} else if (getUserRole() == REVIEWER) {
				description = MessageFormat.format(CoreMessages.getString("event.lifecycle.usersadded.reviewer.shortDescription", locale),//$NON-NLS-1$
						getAddedUsersNames(locale));
			} else if (getUserRole() == LIFECYCLE_MANAGER) {
				description = MessageFormat.format(CoreMessages.getString("event.lifecycle.usersadded.lifecyclemanager.shortDescription", locale),//$NON-NLS-1$
						getAddedUsersNames(locale));
			}
		}
		return description;
	}

	/**
	 * Locale aware rendering link version of {@link #getAddedUsersNames(Locale)}
	 * @param locale the Locale to use
	 * @return A comma separated string containing the names of the users that were added to
	 *         either the collaborators, approvers, and/or lifecycle managers.
	 */
	public String getAddedUsersNamesAsRenderingLinkHTML(Locale locale) {
		// The cache is rebuilt when the locale changes.
		if (addedUsersNamesAsRenderingLinkHTML == null || !UtilitiesCommon.objectsEqual(locale, lastAddedUserHTMLLocale)) {
			lastAddedUserHTMLLocale = locale;
		
			StringBuilder usersString = new StringBuilder();
			// Each entry is followed by ", " and the last two characters are trimmed afterwards,
			// so "a, b, " becomes "a, b". With no entries the result stays "".
			for(int i = 0; i < getUserIDs().length; i++){
				IUser user = SecurityManager.getManager().getUser(getUserIDs()[i]);
				CoreUtilities.getUserRenderingLinkHTML(user, usersString);
				usersString.append(", ");  //$NON-NLS-1$
			}
			
			for(int i = 0; i < getGroupIDs().length; i++){
				UserGroupInstance group = null;
				// Group IDs are stored as strings. IDs that don't parse as an int, or that name no
				// known group, are left out of the list.
				try {
					group = SecurityManager.getManager().getUserGroup(Integer.parseInt(getGroupIDs()[i]));
				} catch (NumberFormatException e) {
				} catch (IRepositoryAccess.UserGroupNotFoundException e) {
				}
				if (group != null) {
					// Group names are HTML-encoded because they are written into markup directly.
					usersString.append(EncodingUtilities.htmlEncodeString(group.getName(locale)));
					usersString.append(", ");  //$NON-NLS-1$
				}
			}		
			addedUsersNamesAsRenderingLinkHTML = usersString.toString();
			if (addedUsersNamesAsRenderingLinkHTML.length() > 2) {
				addedUsersNamesAsRenderingLinkHTML = addedUsersNamesAsRenderingLinkHTML.substring(0, addedUsersNamesAsRenderingLinkHTML.length()- 2);
			}
		}
		return addedUsersNamesAsRenderingLinkHTML;
	}
	
	/**
	 * Returns the ID of the state that the asset transitioned to.
	 * @return the ID of the state that the asset transitioned to, or -1 if the
	 *         transition to ID cannot be determined.
	 */
	public int getToStateId() {
		initIfNeeded();
		return stateId;
	}
	
	private String getAddedUsersNames(Locale locale) {
		// This is the plain-text counterpart of the HTML list and uses the same trailing-separator
		// trim. Groups that fail to parse or can't be found are skipped here as well.
		if (addedUsersNames == null || !UtilitiesCommon.objectsEqual(locale, lastAddedUsersLocale)) {
			lastAddedUsersLocale = locale;
		
			StringBuilder users = new StringBuilder();
			for(int i = 0; i < getUserIDs().length; i++){
				IUser user = SecurityManager.getManager().getUser(getUserIDs()[i]);
				users.append(user.getName(locale));
				users.append(", ");  //$NON-NLS-1$
			}
			
			for(int i = 0; i < getGroupIDs().length; i++){
				UserGroupInstance group = null;
				try {
					group = SecurityManager.getManager().getUserGroup(Integer.parseInt(getGroupIDs()[i]));
				} catch (NumberFormatException e) {
				} catch (IRepositoryAccess.UserGroupNotFoundException e) {
				}
				if (group != null) {
					users.append(group.getName(locale));
					users.append(", ");  //$NON-NLS-1$
				}
			}		
			addedUsersNames = users.toString();
			if (addedUsersNames.length() > 2) {
				addedUsersNames = addedUsersNames.substring(0, addedUsersNames.length()- 2);
			}
		}
		return addedUsersNames;
	}
	

	/**
	 * @see com.ibm.ram.repository.audit.IAssetActivity#getTitle(java.util.Locale, java.util.TimeZone)
	 */
	@Override
	public String getTitle(Locale locale, TimeZone tz) {
		if (title == null || !UtilitiesCommon.objectsEqual(locale, lastTitleLocale)) {
			lastTitleLocale = locale;
		
			String assetNameAndVersion = MessageFormat.format(CoreMessages.getString("common_asset_version", locale), //$NON-NLS-1$
					new Object[]{getAssetName(), getAssetVersion()});
			if (getUserRole() == COLLABORATOR) {
				title = MessageFormat.format(CoreMessages.getString("event.lifecycle.usersadded.collaborator.title", locale), assetNameAndVersion);//$NON-NLS-1$ 
			} else if (getUserRole() == REVIEWER) {
				title = MessageFormat.format(CoreMessages.getString("event.lifecycle.usersadded.reviewer.title", locale), assetNameAndVersion);//$NON-NLS-1$ 
			} else if (getUserRole() == LIFECYCLE_MANAGER) {
				title = MessageFormat.format(CoreMessages.getString("event.lifecycle.usersadded.lifecyclemanager.title", locale), assetNameAndVersion);//$NON-NLS-1$ 
			}
		}
		return title;
	}

	/**
	 * Create the LongStringData needed for the MetricsItem. Either the "Collaborators", "Approvers", 
	 * "LifecycleManagers", or the "EditPermissions" list can be used.
	 * @param collaborators the list of authorizations
	 * @param asset the IAsset with information about the current state
	 * @return the LongStringData that can be used for the MetricsItem
	 */
	public static ParallelWriterReader.WriterRunnable createLongStringData(List<Reviewer> collaborators, IAsset asset) {
		Map<String, Object> map = new HashMap<String, Object>();

		Set<String> userIDS = new HashSet<String>();
		Set<String> groupIDS = new HashSet<String>();
		
		for (Reviewer auth : collaborators) {
			if (auth.getUser() != null) {
				userIDS.add(JAXBLinksUtil.getUserIdentifier(auth.getUser()
						.getHref()));
			} else if (auth.getUserGroup() != null) {
				groupIDS.add(JAXBLinksUtil.getUserGroupIdentifier(auth
						.getUserGroup().getHref()));
			}
		}
		
		// An empty set leaves its key out of the map, and the reader treats a missing key as an
		// empty array.
		if (!userIDS.isEmpty()) {
			map.put(MAP_USER_IDS, userIDS.toArray(new String[userIDS.size()]));
		}
		if (!groupIDS.isEmpty()) {
			map.put(MAP_USER_GROUP_IDS,
					groupIDS.toArray(new String[groupIDS.size()]));
		}
		
		map.put(STATE_STRING, asset.getStateStr());
		map.put(STATE_ID, asset.getStateId());
		return new Utilities.EncodeWriterRunnable("Writing lifecycle collaborators", map);//$NON-NLS-1$
	}
	
	/**
	 * Create the LongStringData needed for the MetricsItem. 
	 * @param addedUsers the set of user IDs that were added
	 * @param addedUserGroups the set of user group IDs that were added
	 * @param asset the IAsset with information about the current state
	 * @return the LongStringData that can be used for the MetricsItem
	 */
	public static ParallelWriterReader.WriterRunnable createLongStringData(Set<String> addedUsers, Set<Integer> addedUserGroups, IAsset asset) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		if (!addedUsers.isEmpty()) {
			map.put(MAP_USER_IDS, addedUsers.toArray(new String[addedUsers.size()]));
		}
		if (!addedUserGroups.isEmpty()) {
			Set<String> groupIDS = new HashSet<String>();
			// Group IDs are stored as strings, and the readers parse them back with
			// Integer.parseInt.
			for (Integer id : addedUserGroups) {
				groupIDS.add(id.toString());
			}
			if (!groupIDS.isEmpty()) {
				map.put(MAP_USER_GROUP_IDS, groupIDS.toArray(new String[groupIDS.size()]));
			}
		}
		map.put(STATE_STRING, asset.getStateStr());
		map.put(STATE_ID, asset.getStateId());
		return new Utilities.EncodeWriterRunnable("Writing lifecycle users", map);//$NON-NLS-1$
	}

	/**
	 * Return the value of the UserRole property data.
	 * @return the value of the UserRole property data. If the value is <code>COLLABORATOR</code>, then
	 *         the activity is showing users that were added as collaborators to the asset. If the value
	 *         is <code>REVIEWER</code>, then the activity is showing users that
	 *         were added as reviewers to the asset. If the value is <code>LIFECYCLE_MANAGER</code>, then 
	 *         the activity is showing users that were added as lifecycle managers to the asset
	 *         otherwise the value does not matter.
	 */
	public int getUserRole() {
		// The role is kept in the number data and narrowed to int.
		return (int) getNumberData();
	}
	
	
	/**
	 * @param iUser the user to check if it was added
	 * @return does this activity contain the user
	 * 
	 */
	public boolean userWasAdded(final IUser iUser){
		// A user counts as added either by direct ID or through membership in any added group.
		for(int i = 0; i < getUserIDs().length; i++){
			if(iUser.getUid().equals(getUserIDs()[i])){
				return true;
			}
		}
		
		int[] userGroupIds = iUser.getUserGroupIds();
		for(int i = 0; i < getGroupIDs().length; i++){
			for (int j = 0; j < userGroupIds.length; j++) {
				// This parse is not guarded, so a non-numeric group ID throws
				// NumberFormatException from this method.
				if(userGroupIds[j] == Integer.parseInt(getGroupIDs()[i])){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * @see com.ibm.ram.repository.IAssetActivity#getMyFeedDetails(com.ibm.ram.repository.security.IUser)
	 */
	@Override
	public String getMyFeedDetails(IUser iUser) {
		// The HTML is built once and then reused for every caller, because iUser does not affect
		// it. The link locale comes from the current session.
		if (feedDetails == null) {

			// create the link to the asset version
			String assetVersionLink = CoreUtilities.getAssetRenderingLinkHTML(new AssetIdentification(getAssetGuid(), getAssetVersion(), isSubmissionAsset()), 
					getAssetName(), true, RepositorySessionHandler.getRepositorySessionHandler().getLocale(), new StringBuilder()).toString();
			
			// sets the header of the details
			String description = null;
			// Collaborators are shown with the reviewer feed wording and reviewers with the
			// approver wording.
			if (getUserRole() == COLLABORATOR) {
				description = MessageFormat.format(CoreMessages.getString("feed_activity_added_users_as_reviewer"), assetVersionLink, getState()); //$NON-NLS-1$
			} else if (getUserRole() == REVIEWER) {
				description = MessageFormat.format(CoreMessages.getString("feed_activity_added_users_as_approver"), assetVersionLink, getState()); //$NON-NLS-1$
			// if we're just adding lifecycle managers to the asset, we don't show the state
			} else {
				description = MessageFormat.format(CoreMessages.getString("feed_activity_added_users_as_lifecycle_manager"), assetVersionLink); //$NON-NLS-1$
			}
				
			StringBuilder html = new StringBuilder();
			html.append("<div id=\"feedDetails"); //$NON-NLS-1$
			html.append(getActivityId());
			html.append("\" class=\"eventDetailsPanel\">"); //$NON-NLS-1$
			html.append("<table border=\"0\" width=\"100%\">"); //$NON-NLS-1$
			html.append("<tbody>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			html.append("<table style=\"width: 100%; table-layout: fixed;\">"); //$NON-NLS-1$
			html.append("<tbody>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
			html.append("<td valign=\"top\">"); //$NON-NLS-1$
			html.append(description);
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			html.append("<tr>"); //$NON-NLS-1$
			html.append("<td>"); //$NON-NLS-1$
			
			StringBuilder usersList = new StringBuilder();
			// add the users to a sorted list
			
			List<IUserOrUserGroupInformation> tempUsers = new ArrayList<IUserOrUserGroupInformation>();
			for(int i = 0; i < getUserIDs().length; i++){
				// Users with no information on record are left out.
				IUserInformation userInfo = SecurityManager.getManager().getUserInfo(getUserIDs()[i]);
				if (userInfo != null) {
					tempUsers.add(userInfo);
				}
			}
			
			for(int i = 0; i < getGroupIDs().length; i++){
				try {
					tempUsers.add(SecurityManager.getManager().getUserGroup(Integer.parseInt(getGroupIDs()[i])));					
				} catch (NumberFormatException e) {
				} catch (IRepositoryAccess.UserGroupNotFoundException e) {
				}
			}
			
			IUserOrUserGroupInformation[] users = tempUsers.toArray(new IUserOrUserGroupInformation[tempUsers.size()]);
			// Users and groups are sorted together by name, case-insensitively with the session
			// collator, so they interleave in the list.
			Arrays.sort(users, new Comparator<IUserOrUserGroupInformation>() {
				private Collator ignoreCaseCollator = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();

				@Override
				public int compare(IUserOrUserGroupInformation o1, IUserOrUserGroupInformation o2) {
					return ignoreCaseCollator.compare(o1.getName(), o2.getName());
				}
			});
			
			// add the users to the list string
			for (IUserOrUserGroupInformation user : users) {
				// The separator goes before every entry except the first, so no trailing trim is
				// needed.
				if (usersList.length() > 0) {
					usersList.append(", "); //$NON-NLS-1$
				}
				// Users are rendered as links, while group names are HTML-encoded plain text.
				if(user instanceof IUserInformation) {
					CoreUtilities.getUserRenderingLinkHTML((IUserInformation)user, usersList);	
				} else {
					usersList.append(EncodingUtilities.htmlEncodeString(user.getName()));
				}
			}
			html.append(usersList.toString());
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			html.append("</tbody>"); //$NON-NLS-1$
			html.append("</table>"); //$NON-NLS-1$
			html.append("</td>"); //$NON-NLS-1$
			html.append("</tr>"); //$NON-NLS-1$
			html.append("</tbody>"); //$NON-NLS-1$
			html.append("</table>"); //$NON-NLS-1$
			html.append("</div>"); //$NON-NLS-1$

			feedDetails = html.toString();
		}
		return feedDetails;
	}

	/**
	 * Create the LongStringData needed for the MetricsItem. 
	 * @param auth the single authorization, either a user or a user group
	 * @param asset the asset with information about the current state
	 * @return the LongStringData that can be used for the MetricsItem
	 */
	public static String createSingleUserLongStringData(Authorization auth, IAsset asset) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		
		// A single ID is stored as a plain String rather than an array. initIfNeeded wraps it in
		// an array when reading it back.
		if (auth.getUser() != null) {
			map.put(MAP_USER_IDS, JAXBLinksUtil.getUserIdentifier(auth.getUser().getHref()));
		} else if (auth.getUserGroup() != null) {
			map.put(MAP_USER_GROUP_IDS, JAXBLinksUtil.getUserGroupIdentifier(auth.getUserGroup().getHref()));
		}
		map.put(STATE_STRING, asset.getStateStr());
		map.put(STATE_ID, asset.getStateId());
		return Utilities.encodeToXML(map);
	}
	
	/**
	 * Create the LongStringData needed for the MetricsItem. 
	 * @param auth the single authorization, either a user or a user group
	 * @param lifecycleName The name of the lifecycle that the user was added to
	 * @param stateName the name of the state that the user was added to, can be null
	 * @return the LongStringData that can be used for the MetricsItem
	 */
	public static ParallelWriterReader.WriterRunnable createSingleUserLongStringData(Authorization auth, String lifecycleName, String stateName) {

		// This variant never writes STATE_ID, so getToStateId returns -1 for these records.
		// LIFECYCLE_ID holds the lifecycle name passed in, and STATE_STRING is written only when
		// stateName is non-null.
		Map<String, Object> map = new HashMap<String, Object>();
		
		if (auth.getUser() != null) {
			map.put(MAP_USER_IDS, JAXBLinksUtil.getUserIdentifier(auth.getUser().getHref()));
		} else if (auth.getUserGroup() != null) {
			map.put(MAP_USER_GROUP_IDS, JAXBLinksUtil.getUserGroupIdentifier(auth.getUserGroup().getHref()));
		}
		if (stateName != null) {
			map.put(STATE_STRING, stateName);
		}
		map.put(LIFECYCLE_ID, lifecycleName);
		return new Utilities.EncodeWriterRunnable("Writing lifecycle single user", map);
	}
}
