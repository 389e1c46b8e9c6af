package pagecode.includes;

import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ProblemsConfigImpl;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.model.SelectItem;

import pagecode.admin.group.AdditionalFields;
import pagecode.admin.group.AdminGroupBase;

/**
 * Page bean for editing the users and groups authorized for a problems configuration
 */
public class EditAuthorizedUsers extends AdminGroupBase { 

    /**
     * Inner class representing a record of the Authorized users and Assigned roles tables
     */
    public class UserTableEntry{
        /**
         * The name is translated once, using the page locale at construction time.
         */
        private User fUser = null;
        private String userName;
        public UserTableEntry(User user){
            fUser = user;
            userName = SDOUtility.getTranslatedUserName(user, getLocale());
        }
        /**
         * Accessor for the user object
         */
        public User getUser(){
            return fUser;
        }
        /**
         * Accessor for the user name
         */
        public String getName(){
            return userName;
        }
        public String getIcon(){
            String ret = RAMImageRegistry.getImagePath(0);
            // The two built-in pseudo users get a different icon from real users.
            if(getUser().getUserid().equals("ram.anyuser") || getUser().getUserid().equals("ram.registereduser")){ //$NON-NLS-1$ //$NON-NLS-2$
                ret = RAMImageRegistry.getImagePath(1);
            }
            return ret;
        }              
    }

    /**
     * Entry class for the roles-groups table
     *
     */
    public static class GroupTableEntry{
        /**
         * A plain row holder. A display ID of -1 marks the individual users row, and any other
         * value is a user group id.
         */
        private String fName;
        private boolean fRoleGroup;
        private int fActualUsersCount;
        private int fDisplayID;

        /**
         * Accessor for name
         */
        public String getName() {
            return fName;
        }
        /**
         * Mutator for name
         * @param name
         */
        public void setName(String name) {
            fName = name;
        }
        /**
         * Accessor for the isRoleGroup property
         */
        public boolean isRoleGroup() {
            return fRoleGroup;
        }
        /**
         * Mutator for the isRoleGroup property
         * @param roleGroup
         */
        public void setRoleGroup(boolean roleGroup) {
            fRoleGroup = roleGroup;
        }
        /**
         * Accessor for the actual user count
         */
        public int getActualUsersCount() {
            return fActualUsersCount;
        }
        /**
         * Mutator for the actual user count
         * @param actualUsersCount
         */
        public void setActualUsersCount(int actualUsersCount) {
            fActualUsersCount = actualUsersCount;
        }
        /**
         * Accessor for the display ID
         */
        public int getDisplayID() {
            return fDisplayID;
        }
        /**
         * Mutator for the display ID
         * @param displayID
         */
        public void setDisplayID(int displayID) {
            fDisplayID = displayID;
        }
    }

    private UserTableEntry[] fSelectedUsers;
    private static String NEW_PROBLEMS_CONFIG_PARAM = "newProblemsConfig"; //$NON-NLS-1$    
    private ProblemsConfigImpl fProblemsConfigWorkingCopy;
    private GroupTableEntry[] fGroups;    
    /**
     * The value -1 means the count has not been computed yet.
     */
    private int fIndividualUserCount   = -1;
    private UserGroup fUserGroup;
    private List fGroupList;
    private List fAllGroups;
    
    /**
     * Removes access for the user whose id is in the "uid" request parameter.
     * @return - navigation outcome constant
     */
    public String doRemoveUser(){
        // A uid that is not a number throws NumberFormatException. The id is removed from the
        // user access list. An empty outcome keeps the current view.
        String uid = getFacesContext().getExternalContext().getRequestParameterMap().get("uid"); //$NON-NLS-1$
        if(uid != null){
            int id = Integer.parseInt(uid);
            getProblemsConfigWorkingCopy().takeUsersAccess(id);
        }
        return "";
    }
    
    /**
     * Removes access for the group whose id is in the "groupID" request parameter.
     * @return - navigation outcome constant
     */
    public String doRemoveGroup(){
        String groupID = getFacesContext().getExternalContext().getRequestParameterMap().get("groupID");
        if(groupID != null){
            int id = Integer.parseInt(groupID);
            getProblemsConfigWorkingCopy().takeUserGroupsAccess(id);
            // Clearing both caches rebuilds the table and makes the removed group selectable again
            // on the next render.
            fGroupList = null;
            fGroups = null;
        }
        return "";
    }

    /**
     * Action called by the add button on the add authorized users and roles panel   
     * @return - navigation outcome constant
     */
    public String doAddGroup(){
        // The selected group is granted access. Clearing the caches removes it from the choices
        // and adds it to the table.
        getProblemsConfigWorkingCopy().giveUserGroupAccess(getUserGroup());
        fGroupList = null;
        fGroups = null;
        return "";
    }
    
    /**
     * Accessor for the groups table fields
     * @throws IRepositoryAccess.ResourceGroupNotFoundException
     */
    public GroupTableEntry[] getGroups() throws IRepositoryAccess.ResourceGroupNotFoundException {
        // The table is built once and reused until a group is added or removed.
        if (fGroups == null) {
            List groups = new ArrayList();
            int[] selectedUsers = getProblemsConfigWorkingCopy().getUsersWithAccessIds();
            Locale locale      = getLocale();
            //entry for selected individuals
            GroupTableEntry usersGroup = new GroupTableEntry();
            // The first row summarizes the individually authorized users, and its count is the
            // number of user ids with access.
            usersGroup.setActualUsersCount(selectedUsers.length);
            usersGroup.setDisplayID(-1);
            usersGroup.setName(WebMessages.getString("individual_users",locale));
            usersGroup.setRoleGroup(false);
            groups.add(usersGroup);
            UserGroup[] selectedGroups = getProblemsConfigWorkingCopy().getUserGroupsWithAccess();
            for (int i = 0; i < selectedGroups.length; i++) {
                UserGroup userGroup = selectedGroups[i];
                GroupTableEntry roleGroup = new GroupTableEntry();
                // Each group row shows the repository's user count for that group.
                roleGroup.setActualUsersCount(getRAMRepositoryAccess().getUserCountForUserGroup(userGroup.getId()));
                roleGroup.setDisplayID(userGroup.getId());
                roleGroup.setName(SDOUtility.getTranslatedUserGroupName(userGroup, locale));
                roleGroup.setRoleGroup(true);
                groups.add(roleGroup);
            }
            fGroups = (GroupTableEntry[]) groups.toArray(new GroupTableEntry[groups.size()]);
            // Rows sort by their translated names, so the individual users row is placed by its
            // localized label and is not fixed at the top.
            Arrays.sort(fGroups, new Comparator() {
                private Collator collator;
                {
                    collator = Collator.getInstance(getLocale());
                }
                public int compare(Object o1, Object o2) {
                    GroupTableEntry r1 = (GroupTableEntry) o1;
                    GroupTableEntry r2 = (GroupTableEntry) o2;
                    return collator.compare(r1.getName(), r2.getName());
                }
            });
        }
        return fGroups;
    }
    
    
    private String getSessionKey() {
        // The working copy is shared through the session under a key defined by AdditionalFields.
        return AdditionalFields.WORKING_COPY_CLEAR_QUEST_CONFIG_KEY;
    }

    public class SearchResultHandler implements UserSearchDialog.UserSearchDialogHandler {
        public String handleSearchResults(SearchUserResultEntry[] results, boolean replace) throws Exception {
            // Register the users first, then give them access
            IUser[] users = UserSearchUtilities.getTargetUsers(results);                    
            for (int i = 0; i < users.length; i++) {                                       
                IUser user = UserSearchUtilities.registerUser(users[i]);
                updateUser(user);
                getProblemsConfigWorkingCopy().giveUserAccess(((IInternalUser)user).getDBUser());
            }
            return "";
        }
    }
    /**
     * Accessor for the Search Results handler
     */
    public SearchResultHandler getUserSearchDialogHandler() {
        return new SearchResultHandler();
    }
    
    /**
     * Accessor for the working copy of problems config
     */
    protected ProblemsConfigImpl getProblemsConfigWorkingCopy() {
        // The working copy is looked up in the session once and then cached. A missing value, or
        // one of the wrong type, throws ProblemException.
        if (fProblemsConfigWorkingCopy == null) {
            Object config = getSessionScope().get(getSessionKey());
            if (!(config instanceof ProblemsConfigImpl)) {
                throw new ProblemException("Config not set in the session"); //$NON-NLS-1$
            }
            fProblemsConfigWorkingCopy = (ProblemsConfigImpl) config;
        }
        return fProblemsConfigWorkingCopy;
    }
    /**
     * Method determines whether the remove link in the authorized users table
     * has been clicked.
     */
    private boolean shouldDoRemoveUser(){
        Map params = getRequestParam();
        boolean ret = false;
        try{
            if(params.containsKey("doRemoveUser")){
                // Only a value equal to "true", ignoring case, enables removal. A malformed
                // parameter is treated as false.
                ret = Boolean.valueOf( (String) params.get("doRemoveUser") ).booleanValue();
            }
        }catch(RuntimeException e){
            // NO-OP
        }
        return ret;

    }
    /**
     * Registers the user if it is not yet known
     * @param user
     * @throws UserSynchronizeWarningException
     */
    private void updateUser(IUser user)throws UserSynchronizeWarningException {
        // Registration is skipped for users already registered and for the pseudo users.
        if(isUnknownUser(user)){
            com.ibm.ram.repository.security.SecurityManager.getManager().registerUser(user);                       
        }
    }
    
    /**
     * Accessor for the id of the user to remove from the authorized users table
     */
    private int getUserToRemoveValue(){
        Map params = getRequestParam();
        int ret = -1;
        try{
            if(params.containsKey("userToRemove")){
                // The result is -1 when the parameter is absent or not a number.
                ret = Integer.valueOf( (String) params.get("userToRemove") ).intValue();
            }
        }catch(RuntimeException e){
            // NO-OP
        }
        return ret;
    }
    
    /**
     * Determines whether an specified user object is of a type that needs to be registered
     * @param user
     */
    private boolean isUnknownUser(IUser user){
        // Unregistered users other than the built-in pseudo users
        if(!user.isRegistered() && !user.getUid().equals("ram.anyuser") && !user.getUid().equals("ram.registereduser")){
            return true;
        }
        return false;
    }
    
    /**
     * Gets the individually authorized users sorted by name, dropping the user
     * requested for removal
     * @throws IRepositoryAccess.UserNotFoundException
     */
    public UserTableEntry[] getSelectedUsers() throws IRepositoryAccess.UserNotFoundException {
        if (fSelectedUsers == null) {
            int[] selectedUsers = getProblemsConfigWorkingCopy().getUsersWithAccessIds();        
            int count = selectedUsers.length;
            
            // One slot is dropped when userToRemove is one of the listed ids. For example, 3 ids
            // with one removal give 2 entries.
            if (shouldDoRemoveUser()) {
                for (int i = 0; i < selectedUsers.length; i++) {
                    if (getUserToRemoveValue() == selectedUsers[i]) {
                        count--;
                        break;
                    }
                }
            }
            fSelectedUsers = new UserTableEntry[count];
            int selecetdUserCount = 0;
            for (int i = 0; i < selectedUsers.length; i++) {
                if (shouldDoRemoveUser() && getUserToRemoveValue() == selectedUsers[i]) {
                    // The removed user also loses access in the working copy while the list is
                    // being built.
                    getProblemsConfigWorkingCopy().takeUsersAccess(selectedUsers[i]);
                } else {
                    User user = ProblemsUtil.lookupUser(selectedUsers[i]);
                    fSelectedUsers[selecetdUserCount++] = new UserTableEntry(user);
                }
            }          
            // Entries sort by their translated names using the page locale.
            Arrays.sort(fSelectedUsers, new Comparator() {
                private Collator collator;
                {
                    collator = Collator.getInstance(getLocale());
                }
                public int compare(Object o1, Object o2) {
                    UserTableEntry u1 = (UserTableEntry) o1;
                    UserTableEntry u2 = (UserTableEntry) o2;
                    return collator.compare(u1.getName(), u2.getName());
                }
            });
        }
        return fSelectedUsers;
    }
    
    /**
     * Accessor for the ID of the selected Problems Config
     */
    public String getSelectedProblemsConfigId() {
        String ret = getRAMContext("pcid");
        // With no "pcid" in the RAM context, the page is editing a new configuration.
        if (ret == null) {
            ret = NEW_PROBLEMS_CONFIG_PARAM;
        }
        return ret;
    }
    
    /**
     * Overridden as a no-op, so nothing is cleared here.
     */
    protected void clearContext() {
        //no op
    }   
    
    /**
     * Accessor for the number of selected individual users
     * @throws IRepositoryAccess.UserNotFoundException
     */
    public int getIndividualUserCount() throws IRepositoryAccess.UserNotFoundException {
        if (fIndividualUserCount == -1) {
            // The count is computed once from getSelectedUsers, unless the setter has already
            // replaced it.
            fIndividualUserCount = getSelectedUsers().length;
        }
        return fIndividualUserCount;
    }
    /**
     * Sets the individual user count
     *
     * @param individualUserCount
     */
    public void setIndividualUserCount(int individualUserCount) {
        this.fIndividualUserCount = individualUserCount;
    }
    /**
     * Getter for the selected user group
     */
    public UserGroup getUserGroup(){
        return fUserGroup;
    }
    /**
     * Mutator for the selected user group
     * @param userGroup
     */
    public void setUserGroup(UserGroup userGroup){
        this.fUserGroup = userGroup;
    }
    private List getAllGroups() throws IRepositoryAccess.ResourceGroupNotFoundException{
        if(fAllGroups == null){
            // These are all user groups of the selected resource group, fetched once for each bean
            // instance.
            fAllGroups = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(getSelectedGroup().getId(), true).getUsergroups();
        }
        return fAllGroups;
    }
    /**
     * Accessor for a list of available options for groups on the add authorized users and roles panel
     * @throws IRepositoryAccess.ResourceGroupNotFoundException
     */
    public List getGroupList() throws IRepositoryAccess.ResourceGroupNotFoundException{
        // The choices list every group of the resource group that does not yet have access,
        // labelled with its translated name.
        if(fGroupList == null){
            fGroupList = new ArrayList();
            UserGroup[] existingGroups  =   getProblemsConfigWorkingCopy().getUserGroupsWithAccess(); 
            boolean match;
            int groupCount  =   0;
            int j;
            UserGroup ug;
            while(groupCount < getAllGroups().size()){
                ug      =   (UserGroup)getAllGroups().get(groupCount);
                match   =   false; 
                j       =   0;
                while(j < existingGroups.length){
                    if(existingGroups[j].getId() == ug.getId()){
                        match = true;
                        // Setting j to the array length stops the inner loop at the first matching
                        // id.
                        j = existingGroups.length;
                    }
                    j++;                   
                }
                if(!match){
                    fGroupList.add(new SelectItem(ug, SDOUtility.getTranslatedUserGroupName(ug, getLocale())));
                }
                groupCount++;
            }
        }
        return fGroupList;
    }
}
