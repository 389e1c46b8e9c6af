/*
 * Backs an administration page that lists the users holding roles in the selected group, and a
 * wizard that searches for users and assigns them roles in that group. The user table is built
 * lazily in getTableEntries from the group's user data, narrowed by a role chosen from getRoles
 * and by a name filter, both of which can arrive as request parameters. The wizard runs in order:
 * search results stored in the session map, then target users derived from the selected results,
 * then a role checklist from getAllRoles, then updateRoles saves the checked roles for every
 * target user. Most state is held in lazily filled fields that clearContext, setTableEntries and
 * resetWizard null out so the next getter rebuilds them. The chosen role is also kept as a view
 * root attribute, so it can be recovered when the field is empty.
 */
package pagecode.admin.group;

import com.ibm.faces.component.UIRequest;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.CustomUserInformationFactory;
import com.ibm.ram.repository.security.CustomUserInformationManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserRepositoryRole;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.model.SelectItem;

import org.apache.log4j.Logger;

/**
 * Relies on inherited members such as getSelectedGroup, getRAMUser and getRAMRepositoryAccess for
 * the group being administered and the acting user.
 */
public class Users extends AdminGroupBase {
		
	/**
	 * Request parameter holding a role id as a decimal string; getTableEntries reads it and
	 * applies it through setSelectedRole.
	 */
	private static final String ROLE_FILTER_LIST_PARM_NAME = "roleFilterList";
	
	/**
	 * Request parameter that getTableEntries reads and, when present, uses to replace the stored
	 * name filter.
	 */
	private static final String TEXT_FILTER_PARM_NAME = "textFilter";
	
	/**
	 * Key of the view root attribute holding the chosen RepositoryRole, written by getRoles and
	 * setSelectedRole and read back by getSelectedRole.
	 */
	private static final String SELECTED_ROLE_KEY = "selectedRole";
	
	/**
	 * One-shot flag set from setClearWizard; the next getSearchResults resets the wizard and turns
	 * it off.
	 */
	private boolean clearWizard = false;
	
	private boolean searchLDAP = false;

	/**
	 * One row of the user table, holding the user's roles and groups in the selected group plus
	 * the icon shown for the row; built only by the createEntry overloads.
	 */
	public static class TableEntry {
		
		private String userName;
		private String uid;
		private boolean Selected = false;
		
		private RolesHelper.TableEntry[] roles;
		private GroupsHelperTableEntry[] groups;
		
		private String image;
		private String imageHoverText;
		private boolean canSelect = true;
		
		public RolesHelper.TableEntry[] getRoles() {
			return roles;
		}
		public void setRoles(RolesHelper.TableEntry[] roles) {
			this.roles = roles;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		
		public boolean isSelected() {
			return Selected;
		}
		public void setSelected(boolean selected) {
			Selected = selected;
		}
		
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}

		/**
		 * When no hover text was set, it is looked up once from the image path and cached in the
		 * field.
		 */
		public String getImageHoverText() {
			if (imageHoverText == null){
				imageHoverText = RAMImageRegistry.getImageHoverText(image);				
			}
			return imageHoverText;
		}
		
		public void setImageHoverText(String imageHoverText) {
			this.imageHoverText = imageHoverText;
		}
		
		public boolean isCanSelect()
		{
			return canSelect;
		}
		
		public void setCanSelect(boolean canSelect)
		{
			this.canSelect = canSelect;
		}
		
		/**
		 * Produces the uid, a colon, and a comma before each role name, so uid "jdoe" with roles
		 * Admin and User gives "jdoe: ,Admin,User".
		 */
		public String toString(){
			StringBuilder sb = new StringBuilder(getUid());
			sb.append(": ");
			for (RolesHelper.TableEntry role : getRoles()) {
				sb.append(",");
				sb.append(role.getRoleName());
			}
			return sb.toString();
		}
		public GroupsHelperTableEntry[] getGroups() {
			return groups;
		}
		public void setGroups(GroupsHelperTableEntry[] groups) {
			this.groups = groups;
		}
	}
	
	/**
	 * Data root of the selected group, loaded once by getGroupRoot.
	 */
	private RAMDataRoot groupRoot;
	
	private RAMDataRoot userRoot;

	private String txtFilter = null;
	
	private List<SelectItem> roles; // RepositoryRole
	private RepositoryRole selectedRole;
	
	private TableEntry[] userEntries; // TableEntry
	
	private SearchUserResultEntry[] resultEntries; //UserResultEntries of users returned from search
	
    private RolesHelper.TableEntry[] allRoles; // all roles & which roles have selected flag
	
	private RolesHelper.TableEntry[] assignedRoles;
	
	private UserRepositoryRole[] currentUserRoles; //used to get current explicit repo roles for a user
	
	private UserRepositoryRole[] currentUserGroupRoles; //used to get current user group repo roles for a user
	
	private RepositoryRole[] baseGroupRoles; //base roles for the selected group
	
	public static final String RESULT_KEY = "userResults";	
	public static final String RESULT_EXCEEDED_KEY = "userResultsExceeded";
	
	/**
	 * Users chosen in the wizard, derived from the search results and cached until resetWizard.
	 */
	private IUser[] targetUsers;
	
	private static Logger logger = Logger.getLogger(Users.class);
	
	protected UIComponent roleFilterList;
	
	/**
	 * When the group cannot be found, an empty data root is cached instead, so getRoles then
	 * offers only the "any" item.
	 */
	private RAMDataRoot getGroupRoot() {
		if( groupRoot == null ) {
			try {
				groupRoot = getRAMRepositoryAccess().getResourceGroup(getSelectedGroup().getId(), false);
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				groupRoot = getRAMRepositoryAccess().createEmptyDataRoot();
			}
		}
		return groupRoot;
	}
	
	/**
	 * getGroupHelper is called for its side effect of creating groupHelper before the field is
	 * read directly.
	 */
	private RAMDataRoot getUserRoot() {
		if( userRoot == null ) {
			getGroupHelper();
			userRoot = groupHelper.getUserRoot();
		}
		return userRoot;
	}
	
	/**
	 * Static, so one instance is shared by every page bean; getTableEntries tests for it by
	 * reference (==), which works only because this same object is handed out each time.
	 */
	private static RepositoryRole anyPseudoRole;
	
	private RepositoryRole getAllRole(){
		if( anyPseudoRole == null ) {
			anyPseudoRole = SDOFactory.eINSTANCE.createRepositoryRole();
			anyPseudoRole.setName(WebMessages.getString( "admin_teamspace_users_any"));
		}
		return anyPseudoRole;
	}

	/**
	 * Non-hidden group roles are sorted first and the "any" pseudo-role is inserted at index 0
	 * afterwards, so it stays on top whatever the sort order. Building the list also resets the
	 * chosen role to "any" and stores it in the view root.
	 */
	public List<SelectItem> getRoles() {
		
		if( roles == null ) {
			RAMDataRoot root = getGroupRoot();
			List<RepositoryRole> rr = root.getRepositoryRoles();
			roles = new ArrayList<SelectItem>(rr.size()+1);
			
			RepositoryRole all = getAllRole();
			
			for( int i = 0; i < rr.size(); i++ ) {
				RepositoryRole r =  rr.get(i);
				if(!r.isHidden()){
					roles.add( new SelectItem(r, r.getName() ) );
				}
			}
			sortItems(roles);
			roles.add(0, new SelectItem(all, all.getName() ) );
			
			selectedRole = all;
			
			
			getFacesContext().getViewRoot().getAttributes().put(SELECTED_ROLE_KEY, selectedRole);
		}
		return roles;
	}
	
	public void setRoles(List roles) {
		
	}
	
	/**
	 * After this, every lazy getter rebuilds for the currently selected group;
	 * setTableEntries(null) also drops userRoot.
	 */
	protected void clearContext(){
		//May need to clear some references before repopulating the page again using another selected group
		selectedRole = null;
		roles = null;
		userRoot = null;
		roleHelper = null;
		groupHelper = null;
		groupRoot = null;
		setTableEntries(null);
	}

	/**
	 * When the field is null, for example after clearContext or in a new bean instance, the role
	 * saved in the view root is used.
	 */
	public RepositoryRole getSelectedRole() {
		if(selectedRole == null) {
			selectedRole = (RepositoryRole) getFacesContext().getViewRoot().getAttributes().get(SELECTED_ROLE_KEY);
		}
		return selectedRole;
	}

	/**
	 * Roles are compared by id, and only a change stores the new role and drops the cached table,
	 * so the next getTableEntries applies the new filter.
	 */
	public void setSelectedRole(RepositoryRole selectedRole) {
		if( getSelectedRole() == null || getSelectedRole().getId() != selectedRole.getId()) {
			this.selectedRole = selectedRole;
			getFacesContext().getViewRoot().getAttributes().put(SELECTED_ROLE_KEY, selectedRole);
			this.setTableEntries(null);
		}
	}
	
	/**
	 * The two built-in users get image 1 and cannot be selected; any other user gets image 0. Role
	 * and group columns come from the helpers bound to the selected group.
	 */
	private TableEntry createEntry(User user) {
		TableEntry e = new TableEntry();
		
		String uid = user.getUserid();
		e.setUid(uid);
		e.setUserName(SDOUtility.getTranslatedUserName(user, getLocale()));
		if(uid.equals("ram.anyuser") || uid.equals("ram.registereduser")){
			e.setImage(RAMImageRegistry.getImagePath(1));
			e.setImageHoverText(RAMImageRegistry.getImageHoverText(1));
			e.setCanSelect(false);
		}
		else{
			e.setImage(RAMImageRegistry.getImagePath(0));
			e.setImageHoverText(RAMImageRegistry.getImageHoverText(0));
		}
		e.setRoles(getRoleHelper().createUserRoleEntries(user));
		e.setGroups(getGroupHelper().createUserGroupEntries(user));
		return e;
	}

	/**
	 * Same as the User overload, but for a security-layer user: its name comes from IUser, and its
	 * role entries from the two-argument createUserRoleEntries with false.
	 */
	private TableEntry createEntry(IUser user) {
		TableEntry e = new TableEntry();
		
		String uid = user.getUid();
		e.setUid(uid);
		e.setUserName(user.getName(getLocale()));
		if(uid.equals("ram.anyuser") || uid.equals("ram.registereduser")){
			e.setImage(RAMImageRegistry.getImagePath(1));
			e.setImageHoverText(RAMImageRegistry.getImageHoverText(1));
			e.setCanSelect(false);
		}
		else{
			e.setImage(RAMImageRegistry.getImagePath(0));
			e.setImageHoverText(RAMImageRegistry.getImageHoverText(0));
		}
		e.setRoles(getRoleHelper().createUserRoleEntries(user, false));
		e.setGroups(getGroupHelper().createUserGroupEntries(user));
		return e;
	}	
	
	/**
	 * The two built-in users are always added, whatever the filters. Every other user must pass
	 * the name filter and, unless "any" is chosen, hold the chosen role. The finished array is
	 * cached until setTableEntries(null).
	 */
	public TableEntry[] getTableEntries() {
		if( userEntries == null) {
			RAMDataRoot root = getUserRoot();
			@SuppressWarnings("unchecked")
			List<User> users = root.getUsers();
			
			// check for text filter
			if(UIRequest.getParameter(TEXT_FILTER_PARM_NAME) != null){
				// A text filter sent with the request replaces the stored one and stays in effect
				// for later rebuilds.
				setTxtFilter((String) UIRequest.getParameter(TEXT_FILTER_PARM_NAME));	
			}	
			
			// check for role filter
			if(UIRequest.getParameter(ROLE_FILTER_LIST_PARM_NAME) != null){
				// A non-numeric value is logged and leaves roleId at -1, so the chosen role stays
				// unchanged.
				int roleId = -1;
				try{
					roleId = Integer.parseInt((String) UIRequest.getParameter(ROLE_FILTER_LIST_PARM_NAME));
				}catch(NumberFormatException e){
					logger.error("Invalid role id passed in ajax request: " + (String) UIRequest.getParameter(ROLE_FILTER_LIST_PARM_NAME));
				}
				
				if(roleId > -1){
					Iterator iter = root.getRepositoryRoles().iterator();
					while(iter.hasNext()){
						RepositoryRole role = (RepositoryRole)iter.next();
						// setSelectedRole also nulls userEntries and userRoot, but this build
						// keeps using the local root and assigns userEntries at the end.
						if(role.getId() == roleId)
							setSelectedRole(role);
					}
				}
			}	
		
			
			// Capacity leaves room for the two built-in entries added before the loop.
			List<TableEntry> entries = new ArrayList<TableEntry>(users.size()+2);
			entries.add(createEntry(SecurityManager.getManager().getUser("ram.anyuser")));
			entries.add(createEntry(SecurityManager.getManager().getUser("ram.registereduser")));
			for( int i = 0; i < users.size(); i++ ) {
				User u = users.get(i);
				// The built-in users were already added above, so their stored copies are skipped
				// to avoid duplicates.
				if (u.getUserid().equals("ram.anyuser") || u.getUserid().equals("ram.registereduser"))
					continue;
				
				if( txtFilter != null && txtFilter.length() > 0 )
				{
					// Case-insensitive substring test on the translated name: filter "ann" keeps
					// "Joanna" and drops "Bob".
					if(SDOUtility.getTranslatedUserName(u, getLocale()).toLowerCase().indexOf(txtFilter.toLowerCase()) < 0 )
						continue;
				}

				TableEntry e = createEntry(u);
				RolesHelper.TableEntry[] roles = e.getRoles();
				// A row matches when any of its role ids equals the chosen role's id; with no
				// chosen role, any row that has at least one role matches.
				boolean match = false;
				for( int j = 0; j < roles.length; j++ ) {
					match |= (getSelectedRole() == null || roles[j].getRoleId() == getSelectedRole().getId());
				}
				
				if( match || getSelectedRole() == getAllRole())
				{
					entries.add(e);
				}				
			}
			
			userEntries = entries.toArray(new TableEntry[entries.size()]);
	
			// built-in users first, then by user name
			Arrays.sort(userEntries, new Comparator()
			{
				private Collator collator;
				{
					collator = Collator.getInstance(getLocale());
				}
				
				// Rows whose image is the built-in icon sort first; ties and all other rows use
				// the locale's Collator on user name. The image test uses ==, so it holds only
				// when getImagePath(1) returns the same String instance that createEntry stored.
				public int compare(Object o1, Object o2)
				{
					TableEntry e1 = (TableEntry)o1;
					TableEntry e2 = (TableEntry)o2;
					if (e1.getImage() == RAMImageRegistry.getImagePath(1)) {
						if (e2.getImage() != RAMImageRegistry.getImagePath(1)) {
							return -1;
						}
						return collator.compare(e1.getUserName(), e2.getUserName());
					}
					else if (e2.getImage() == RAMImageRegistry.getImagePath(1)) {
						return 1;
					}
					else {
						return collator.compare(e1.getUserName(), e2.getUserName());
					}
				}
			});
		}
		
		return userEntries;
	}
	/**
	 * Clearing userRoot here as well means the next table build fetches the user root again from
	 * the group helper.
	 */
	public void setTableEntries(TableEntry[] entries) {
		userRoot = null;
		userEntries = entries;
	}
	
	public String getTxtFilter() {
		return txtFilter;
	}
	public void setTxtFilter(String txtFilter) {
		this.txtFilter = txtFilter;
	}

	/**
	 * The uid comes from the "userId" request parameter; the null outcome keeps the current page.
	 */
	public String removeUser()
	{
		String uid = (String) UIRequest.getParameter("userId");
		IUser user = SecurityManager.getManager().getUser(uid);
		
		return removeUser(user);
	}
	
	/**
	 * Only the user's explicit roles in the selected group are removed; the table is then dropped
	 * so it is rebuilt without that user.
	 */
	private String removeUser(IUser user)
	{
		UserRepositoryRole[] rr = user.getExplicitRolesInGroup(user, getSelectedGroup());
		user.removeGroupRoles(getRAMUser(), UserRepositoryRole.collectRoles(rr));

		setTableEntries(null);
		return null;
	}
	
	public void setImage(String image ) {
	}
	
	private RolesHelper roleHelper;

	private GroupsHelper groupHelper;

	/**
	 * Created on demand for the selected group; clearContext nulls it so a different group gets a
	 * new helper.
	 */
	private RolesHelper getRoleHelper() {
		if( roleHelper == null) {
			roleHelper = new RolesHelper(getSelectedGroup());
		}
		return roleHelper;
	}
	
	private GroupsHelper getGroupHelper() {
		if( groupHelper == null) {
			groupHelper = new GroupsHelper(getSelectedGroup());
		}
		return groupHelper;
	}
	
    /**
     * Getter for search results array. 
     * @return SearchUserResultEntry[] array of SearchUserResultEntry objects returned from search
     */
	public SearchUserResultEntry[] getSearchResults()
	{
		// The clear flag is used once: the wizard state is dropped and the flag turned off before
		// results are read again.
		if (clearWizard) {
			resetWizard();
			clearWizard = false;
		}
		// Results are read from the session map on each call, so they outlive this bean and
		// include results stored by setClearWizard.
		resultEntries = (SearchUserResultEntry[])getFacesContext().getExternalContext().getSessionMap().get(RESULT_KEY);
		Boolean max = (Boolean)getFacesContext().getExternalContext().getSessionMap().get(RESULT_EXCEEDED_KEY);
		if (max != null) {
			maxResultsExceeded = max.booleanValue();
		}
		// A search runs only when the session holds no results and the search text is non-empty.
		if ( (resultEntries == null) && getSearchText()!= null && !getSearchText().equals("") )
		{
			searchUsers();
		}
		return resultEntries;
	}
	
    /**
     * Method to search for specific users. 
     * @return SearchUserResultEntry[] array of SearchUserResultEntry objects returned from search
     */
	private SearchUserResultEntry[] searchUsers()
	{
		// Hitting the result limit ends the loop but keeps the entries gathered so far and sets
		// the flag. The finally block closes the iterator on both paths.
		maxResultsExceeded = false;
		ClosableIterator<UserResultEntry> ci = UserSearchUtilities.searchSpecificUsers(getSearchText(), getSearchLDAP());
		List<SearchUserResultEntry> sur = new ArrayList<SearchUserResultEntry>();
		try {
			while(ci.hasNext()) {
				sur.add((SearchUserResultEntry)ci.next());
			}
		} catch (CustomUserInformationFactory.MaximumResultsHitException e) {
			maxResultsExceeded = true;
		}
		finally {
			ci.close();
		}
		resultEntries = sur.toArray(new SearchUserResultEntry[sur.size()]);
		// Sorted by the session locale before storing, so later reads from the session get the
		// same order.
		UserSearchUtilities.sortResults(resultEntries, SessionHandler.getSessionHandler().getLocale());
		getFacesContext().getExternalContext().getSessionMap().put(RESULT_KEY, resultEntries);
		// The flag is stored only when true and otherwise removed, so a flag from an earlier
		// search does not stay behind.
		if (maxResultsExceeded) {
			getFacesContext().getExternalContext().getSessionMap().put(RESULT_EXCEEDED_KEY, maxResultsExceeded);
		}
		else {
			getFacesContext().getExternalContext().getSessionMap().remove(RESULT_EXCEEDED_KEY);
		}
		return resultEntries;
	}
	
	private String searchText;
	
	public String getSearchText() {
		return searchText;
	}
	
	public void setSearchText(String text) {
		if( searchText == null || !searchText.equals(text)) {
			searchText = text;
		}
	}
	
	/**
	 * Getter for the method we should search
	 * @return false for local. true for ldap
	 */
	public boolean getSearchLDAP() {
		return searchLDAP;
	}
	
	/**
	 * Setter a of scope
	 * @param scope true for ldap. false for local
	 */
	public void setSearchLDAP(boolean scope) {
		this.searchLDAP = scope;
	}
	
	/**
	 * For whether we should display the scope option. Only valid when custom 
	 * user information is present.
	 */
	public boolean isShowSearchScopeOption() {
		return CustomUserInformationManager.isValidCustomUserInformation();
	}

	private FacesMessage anonymousMsg = null;
	/**
	 * Returns the assign-roles hint; the hint is also queued as a faces message when the anyone user is among the target users.
	 */
	public String getAnonymousMsg() {
		
		// The message is built once per wizard run and queued on the dialog component only when
		// "ram.anyuser" is a target; resetWizard nulls it so the next run checks again.
		if (anonymousMsg == null) {
			anonymousMsg = new FacesMessage(FacesMessage.SEVERITY_INFO, WebMessages.getString("help_dialog_assign_roles_2_msg"), WebMessages.getString("help_dialog_assign_roles_2_msg"));
			IUser[] users = getTargetUsers();
			for (int i = 0; i < users.length; i++) {
				if (users[i].getUid().equals("ram.anyuser")) {
					getFacesContext().addMessage("userSearchForm:userSearchDialog", anonymousMsg);
					break;
				}	
			}
		}
		
		return anonymousMsg.getSummary();
	}

	/**
	 * Method to return whether or not we should show the Find Users 
	 * panel of the user search dialog.
	 *  
	 * @return true if no users have been selected from the search results.
	 */
	public boolean isShowFindUsersPanel()
	{
		// This reset leaves the flag on, so the getSearchResults call below resets once more and
		// then clears the flag.
		if (clearWizard)
			resetWizard();

		if (getSelectedUserResults().size() == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Get the list of users selected from the search result. 
	 * 
	 * @return list of user result entry
	 */
	@SuppressWarnings("unchecked")
	private List getSelectedUserResults()
	{
		List selectedTypes = new ArrayList();

		if (getSearchResults() == null) {
			return selectedTypes;
		}
		
		// Each loop test calls getSearchResults, which reloads resultEntries from the session, so
		// the indexed field holds the current results.
		for(int i = 0; i < getSearchResults().length; i++) {
			if(resultEntries[i].isSelected()){
				selectedTypes.add(resultEntries[i]);
			}
		}
		return selectedTypes;
	}
	
	public boolean isAnonymousUser()
	{
		// With no target users this returns true; otherwise it asks the first target user.
		return getTargetUsers().length > 0 ? getTargetUsers()[0].isAnonymous() : true ;
	}
	
	public IUser[] getTargetUsers() {
		if (targetUsers == null)
		{
			targetUsers = UserSearchUtilities.getTargetUsers(getSearchResults());
		}
		
		return targetUsers;
	}
	
	/**
	 * Picks a message by the number of users; for four or more, only the first three names are
	 * passed to the message.
	 */
	public String getSelectedUsersString() {
		IUser[] users = getTargetUsers();
		switch (users.length) {
		case 0:
			return "";
		case 1:
			return MessageFormat.format(WebMessages.getString("dialog_admin_usersRoles_users_1"), users[0].getName());
		case 2:
			return MessageFormat.format(WebMessages.getString("dialog_admin_usersRoles_users_2"), users[0].getName(), users[1].getName());
		case 3:
			return MessageFormat.format(WebMessages.getString("dialog_admin_usersRoles_users_3"), users[0].getName(), users[1].getName(), users[2].getName());
		default:
			return MessageFormat.format(WebMessages.getString("dialog_admin_usersRoles_users_4_or_more"), users[0].getName(), users[1].getName(), users[2].getName());
		}
	}
	
	//BEGIN: methods needed for user-role assignment.
	
	/**
	 * Method to creates and returns a list with all the entries. Also sets
	 * which roles should be selected.
	 */
	public RolesHelper.TableEntry[] getAllRoles() {
		// The first target user is the reference for every target. Its explicit roles start
		// checked, while inherited and user-group roles start unchecked. Every non-hidden,
		// non-asset-relationship role of the group that is not already checked is then added as a
		// non-inherited entry. A role held only by inheritance therefore shows up twice: once as
		// its unchecked inherited entry and once as a new direct entry.
		if( allRoles == null) {
			IUser[] users = getTargetUsers();
			if (users.length > 0)
			{
				String currentUserId = users[0].getUid();
				
				RolesHelper.TableEntry[] assignedEntries = getUserRoleTableEntries();
				for (RolesHelper.TableEntry assigned : assignedEntries) {
					assigned.setSelected(!assigned.isInherited() && !assigned.isUserGroup());
				}
				
				List<RolesHelper.TableEntry> allEntries = new ArrayList<RolesHelper.TableEntry>(assignedEntries.length);
				Collections.addAll(allEntries, assignedEntries);
				
				RepositoryRole[] gr = getBaseGroupRoles();
				for (RepositoryRole groupRole : gr) {
					if (!groupRole.isAssetRelationship() && !groupRole.isHidden())
					{
						boolean exist = false;
						for (RolesHelper.TableEntry assigned: assignedEntries) {
							if (assigned.isSelected() && assigned.getRoleId() == groupRole.getId()){
								exist = true;
								break;
							}
						}
						
						if (!exist)
						{
							// Applicability comes from testing the role's test against the first
							// user's user classes.
							RolesHelper.TableEntry e = getRoleHelper().createEntry(new UserRepositoryRole(RoleTestUtility.isApplicableForUserClass(groupRole.getRoleTest(), users[0].getUserClasses()), groupRole), currentUserId);
							e.setInherited(false);
							allEntries.add(e);
						}
					}
				}
				
				getRoleHelper().sortRoles(allEntries);
				
				allRoles = allEntries.toArray(new RolesHelper.TableEntry[allEntries.size()]);
			}
			else
			{
				allRoles = new RolesHelper.TableEntry[0];
			}
		}
		return allRoles;
	}

	/**
	 * get all roles used for given user.
	 * 
	 * @return all roles used for given user
	 */
	private RolesHelper.TableEntry[] getUserRoleTableEntries() {
		
		// Built from the first target user's explicit and user-group roles; it stays null when
		// there are no target users.
		if (assignedRoles == null)
		{
			IUser[] users = getTargetUsers();
			if (users.length > 0)
			{
				assignedRoles = getRoleHelper().createUserRoleEntries(users[0].getUid(), users[0].getUserClasses(),
					Arrays.asList(getCurrentUserRoles()), Arrays.asList(getCurrentUserGroupRoles()), false);
			}
		}
		
		return assignedRoles;
	}
	
	/**
	 * get all user roles of given user.
	 * 
	 * @return an array of user roles
	 */
	private UserRepositoryRole[] getCurrentUserRoles()
	{
		// Cached from the first target user; null when there are no target users.
		if (currentUserRoles == null)
		{
			IUser[] users = getTargetUsers();
			if (users.length > 0)
			{
				currentUserRoles = users[0].getExplicitRoles();
			}
		}
		
		return currentUserRoles;
	}
	
	/**
	 * get all user roles for group given user.
	 * 
	 * @return an array of user roles
	 */
	private UserRepositoryRole[] getCurrentUserGroupRoles()
	{
		// Cached from the first target user; resetWizard does not clear this field.
		if (currentUserGroupRoles == null)
		{
			IUser[] users = getTargetUsers();
			if (users.length > 0)
			{
				currentUserGroupRoles = users[0].getUserGroupRoles();
			}
		}
		
		return currentUserGroupRoles;
	}
	
	/**
	 * get all roles of the selected group.
	 * 
	 * @return an array of roles
	 */
	private RepositoryRole[] getBaseGroupRoles()
	{
		// Fetched once from the security manager for the selected group and kept for the life of
		// the bean.
		if (baseGroupRoles == null)
		{
			baseGroupRoles = SecurityManager.getManager().getRoles(getSelectedGroup());
		}
		
		return baseGroupRoles;
	}
	
	/**
	 * Method to update the roles for the user(s) selected on the main page.
	 *
	 * @return String The outcome to navigate to based on the selected action. 
	 */
	public String updateRoles()
	{
		// Each checked entry's role is loaded again by id, and the first role in the returned root
		// is used; a role that is not found is logged and skipped.
		IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		long start = System.currentTimeMillis();
		RolesHelper.TableEntry[] entries = this.getAllRoles();
		List<RepositoryRole> assignedRoles = new ArrayList<RepositoryRole>();
		for (RolesHelper.TableEntry roleEntry: entries) {
			if (roleEntry.isSelected()) {
				try {
					RAMDataRoot root = repositoryAccess.getRole(roleEntry.getRoleId(), false, false);
					assignedRoles.add(root.getRepositoryRoles().get(0));
				} catch (IRepositoryAccess.RoleNotFoundException e) {
					logger.error("Unable to update role with id " + roleEntry.getRoleId(), e);
				}
			}
		}
		
		// Targets are derived again from the search results here, not taken from the cached
		// targetUsers.
		IUser[] users = UserSearchUtilities.getTargetUsers(getSearchResults());
		for (IUser user: users) {
			try {
				// registerUser may return a different IUser, which replaces the loop variable. A
				// sync warning stops the whole update, but users handled earlier in the loop keep
				// their changes.
				user = UserSearchUtilities.registerUser(user);
			} catch (UserSynchronizeWarningException e) {
				getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), null));
				resetWizard();
				return null;
			}
			
			// No roles selected: remove the user's existing roles in this group
			UserRepositoryRole[] currentRoles = user.getExplicitRolesInGroup(user, getRAMGroup());
			// With no roles chosen and existing roles in this group, the user's explicit roles
			// here are removed and the loop moves on to the next target user.
			if (assignedRoles.isEmpty() && currentRoles.length != 0)
			{
				// removeUser also drops the cached table; skipping the rest of the loop avoids
				// calling updateGroupRoles with an empty array.
				removeUser(user);
				continue;
			}
			else if (assignedRoles.isEmpty() && !user.isRepositoryUser())
			{
				// A user that is not a repository user may have no roles only if it belongs to a
				// user group of the selected group; otherwise the update is stopped with an error.
				UserGroup[] groups = user.getUserGroups();
				boolean found = false;
				for (UserGroup ugroup : groups) {
					if(ugroup.getResourceGroupId() == getSelectedGroup().getId()){
						found = true;
						break;
					}
				}
				if(!found){
					getFacesContext().addMessage(null,
						new FacesMessage(FacesMessage.SEVERITY_ERROR,
							WebMessages.getString("errorMessage_user_no_roles"), null));
					resetWizard();
					return null;
				}
			}
			// Reached with an empty role array when no roles are checked and the user either is a
			// repository user or belongs to a user group of this group.
			user.updateGroupRoles(getRAMUser(), getSelectedGroup(), assignedRoles.toArray(new RepositoryRole[assignedRoles.size()]));
		}

		
		if (logger.isDebugEnabled())
		{
			logger.debug("Finish updateRoles() in: " + (System.currentTimeMillis() - start) + " ms");
		}
		
		// the users of the group are read again, with the roles just saved
		groupHelper = null;
		// Together with nulling groupHelper, this makes the table reload the group's users with
		// the roles just saved.
		setTableEntries(null);
		resetWizard();	
		// Navigation outcome returned after every target user was processed.
		return "success";
	}
	
	/**
	 * Reset search results and errors
	 */
	private void resetWizard() {
		//Clear results before new search
		allRoles = null;
		// currentUserGroupRoles and baseGroupRoles are not cleared here and keep their cached
		// values.
		assignedRoles = null;
		currentUserRoles = null;
		
		resultEntries = null;
		getFacesContext().getExternalContext().getSessionMap().remove(RESULT_KEY);
		getFacesContext().getExternalContext().getSessionMap().remove(RESULT_EXCEEDED_KEY);
		searchText = null;
		targetUsers = null;
		anonymousMsg = null;
	}
	
	/*
	 * Get the non-persistent based clear wizard parameter
	 */
	public String getClearWizard() {
		// Reports only the pending flag, never a uid passed to the setter.
		return String.valueOf(clearWizard);
	}

	/*
	 * Set the non-persistent based clear wizard parameter
	 */	
	public void setClearWizard(String s) {
		//invalid value for clearing wizard store the userid as search result
		//This value should strictly be the clear wizard value or a userId
		if (!s.equals("true") && !s.equals("false")) {
			// Any value other than "true" or "false" is treated as a uid: the wizard is reset and
			// a single-user result set is stored in the session for the next getSearchResults.
			resetWizard();
			resultEntries = com.ibm.ram.repository.security.UserSearchUtilities.createResultsForUser(s);
			getFacesContext().getExternalContext().getSessionMap().put(RESULT_KEY, resultEntries);
			clearWizard = false;
		}
		else
			clearWizard = s.equals("true");
	}
	//END: methods needed for user-role assignment.
	
	/**
     * The maximum number of results constraint is hit, and we should
     * warn the user about the possibility of more results.
     */
	private boolean maxResultsExceeded = false;
	
	/**
	 * Updated by getSearchResults from the session and by searchUsers.
	 */
	public boolean isMaxResultsExceeded() {
        return maxResultsExceeded;
    }

	/**
	 * Always a one-element list holding a warning message, with the same text as summary and
	 * detail.
	 */
	public List<FacesMessage> getResultsExceededMessage() {
    	String message = WebMessages.getString("message_user_search_too_many_results");
    	return Collections.singletonList(new FacesMessage(FacesMessage.SEVERITY_WARN, message, message));
    }
}
