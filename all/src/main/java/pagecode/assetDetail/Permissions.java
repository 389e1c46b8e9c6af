/*
 * Backs the asset permissions page: it lists the users and user groups that hold a read, download
 * or permission relationship on the asset, and it drives a pane-based dialog for granting one of
 * those kinds or removing an entry. Pane, edit id and user-or-group mode come from setters or,
 * failing that, from request context keys. The first render-phase call to getPane runs
 * doProcessNext once, which acts on nextPane: an "openTo" prefix resets the dialog and opens a
 * pane, and an update or remove action writes through AssetManager and then closes the pane. Table
 * rows, search results, permission options and targets are built lazily and cached on the bean,
 * and clear drops most of them.
 */
package pagecode.assetDetail;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.BindingType;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.IUserOrUserGroupInformation;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserGroupResultEntry;
import com.ibm.ram.repository.security.UserResultEntry;
import com.ibm.ram.repository.security.UserSearchUtilities;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import pagecode.includes.UserSearchDialog;

public class Permissions extends AssetDetailBase {
   /**
    * Pane names that doProcessNext compares against nextPane; OPEN_TO_PANE_PREFIX is prepended to
    * one of them, for example "openTosearchUserGroup".
    */
   private final static String SEARCH_USER_GROUP_PANE = "searchUserGroup";
   private final static String OPEN_TO_PANE_PREFIX = "openTo";
   private final static String UPDATE_USER_PERMISSIONS_PANE = "updateUserPermissions";
   private final static String REMOVE_USER_ENTRY_ACTION = "removeUserEntry";
   private final static String CLOSE_PANE = "close";

   /**
    * Request context keys read through getRAMContext when the matching field has not been set on
    * the bean.
    */
   private final static String PANE = "userForm:hiddenPane";
   private final static String EDIT_AS_USER = "userForm:hiddenEditAsUser";
   private final static String EDIT_ID = "userForm:hiddenEditID";



   /**
    * The base class result is returned unchanged; the change-permissions assertion on the current
    * user and asset runs after the base check.
    */
   public String checkRender() {
      String result = super.checkRender();

      //verify the user has permission to perform this operation
      AssetManager.getInstance().assertChangePermissions(getRAMUser(), getAsset());
      
      return result;
   }

   private List filterPermissions;
   /**
    * Built once per bean: an "all" choice with an empty label, then read, download and permission,
    * labelled from CoreMessages by the "name_" key of each kind.
    */
   public List getFilterPermissions() {
      if (filterPermissions == null) {
         filterPermissions = new ArrayList(3);
         filterPermissions.add(new SelectItem("all", ""));
         filterPermissions.add(new SelectItem(AssetRelationshipKind.READ_LITERAL, CoreMessages.getString("event.update.permissions.name_" + AssetRelationshipKind.READ_LITERAL)));
         filterPermissions.add(new SelectItem(AssetRelationshipKind.DOWNLOAD_LITERAL, CoreMessages.getString("event.update.permissions.name_" + AssetRelationshipKind.DOWNLOAD_LITERAL)));
         filterPermissions.add(new SelectItem(AssetRelationshipKind.PERMISSION_LITERAL, CoreMessages.getString("event.update.permissions.name_" + AssetRelationshipKind.PERMISSION_LITERAL)));
      }
      return filterPermissions;
   }

   /**
    * Lazily built by getSearchPermissions, and reset to null by clear so that the next dialog
    * selects its default again.
    */
   private SearchPermission[] searchPermissions;
   /**
    * One selectable permission option in the dialog; kind, name and description are fixed at
    * construction, while selected is the mutable flag the page binds to.
    */
   public static class SearchPermission {
      private final AssetRelationshipKind kind;
      private final String name;
      private final String description;
      private boolean selected;
      public boolean isSelected() {
         return this.selected;
      }
      public void setSelected(boolean selected) {
         this.selected = selected;
      }
      public AssetRelationshipKind getKind() {
         return kind;
      }
      public String getName() {
         return name;
      }
      public String getDescription() {
         return description;
      }
      public SearchPermission(AssetRelationshipKind kind, String name, String description) {
         this.kind = kind;
         this.name = name;
         this.description = description;
      }
   }

   public SearchPermission[] getSearchPermissions() {
      // A null return is not cached, so the options are built on a later call once a pane is set.
      if (searchPermissions == null) {
         if (UtilitiesCommon.isEmptyString(getPane())) {
            return null;
         }
         searchPermissions = new SearchPermission[]{
                 new SearchPermission(AssetRelationshipKind.READ_LITERAL, CoreMessages.getString("event.update.permissions.name_" + AssetRelationshipKind.READ_LITERAL),
                                      CoreMessages.getString("event.update.permissions.description_" + AssetRelationshipKind.READ_LITERAL)),
                 new SearchPermission(AssetRelationshipKind.DOWNLOAD_LITERAL, CoreMessages.getString("event.update.permissions.name_" + AssetRelationshipKind.DOWNLOAD_LITERAL),
                                      CoreMessages.getString("event.update.permissions.description_" + AssetRelationshipKind.DOWNLOAD_LITERAL)),
                 new SearchPermission(AssetRelationshipKind.PERMISSION_LITERAL, CoreMessages.getString("event.update.permissions.name_" + AssetRelationshipKind.PERMISSION_LITERAL),
                                      CoreMessages.getString("event.update.permissions.description_" + AssetRelationshipKind.PERMISSION_LITERAL))
         };
         // Index 0 (read) is selected by default; it is replaced only when exactly one search
         // result already has a row in the table.
         int ndx = 0;
         SearchUserResultEntry[] sr = getSearchResults();
         if (sr.length == 1) {
            SearchUserResultEntry sre = sr[0];
            PermissionTableEntry[] tes = getTableEntries();
            for (int i=0; i < tes.length; i++) {
               PermissionTableEntry te = tes[i];
               // Only the first matching row counts, because of the break that follows the switch.
               // For example, one user result whose row has DOWNLOAD sets ndx to 1, so download is
               // preselected.
               if (te.isForUser(sre)) {
                  // preselect the permission the entry already has
                  switch(te.getKind().getValue()) {
                     case AssetRelationshipKind.READ:
                        ndx = 0;
                        break;
                     case AssetRelationshipKind.DOWNLOAD:
                        ndx = 1;
                        break;
                     case AssetRelationshipKind.PERMISSION:
                        ndx = 2;
                        break;
                  }
                  break;
               }
            }
         }
         // Exactly one option is selected when the array is first built; later changes come
         // through setSelected.
         searchPermissions[ndx].setSelected(true);
      }
      return searchPermissions;
   }


   /**
    * One row of the permissions table, for either a user or a user group; kind can be changed
    * after construction, and serverPath is the prefix of every link.
    */
   public static abstract class PermissionTableEntry {
      private AssetRelationshipKind kind;
      private String serverPath;

      public PermissionTableEntry(AssetRelationshipKind kind, String serverPath) {
         this.kind = kind;
         this.serverPath = serverPath;
      }

      public abstract String getId();
      public abstract boolean isUserEntry();
      public abstract boolean isUserGroupEntry();
      public abstract String getName();
      public abstract String getImage();
      public abstract String getImageHoverText();

      public abstract boolean isForUser(SearchUserResultEntry se);

      public AssetRelationshipKind getKind() {
         return this.kind;
      }
      public void setKind(AssetRelationshipKind kind) {
         this.kind = kind;
      }

      /**
       * Kinds other than READ, DOWNLOAD and PERMISSION show "?" here and an empty hover text below.
       */
      public String getPermission() {
         switch(this.kind.getValue()) {
            case AssetRelationshipKind.READ:
            case AssetRelationshipKind.DOWNLOAD:
            case AssetRelationshipKind.PERMISSION:
               return CoreMessages.getString("event.update.permissions.name_" + kind.getName());
         }
         return "?";
      }

      public String getPermissionHoverText() {
         switch(this.kind.getValue()) {
            case AssetRelationshipKind.READ:
            case AssetRelationshipKind.DOWNLOAD:
            case AssetRelationshipKind.PERMISSION:
               return CoreMessages.getString("event.update.permissions.description_" + kind.getName());
         }
         return "";
      }
      public String getLink() {
         // The link is serverPath followed by whatever the subclass appends in setupLink.
         StringBuilder linkBuff = new StringBuilder(this.serverPath);
         setupLink(linkBuff);
         return linkBuff.toString();
      }
      protected abstract void setupLink(StringBuilder linkBuff);
   }

   public static class UserPermissionTableEntry extends PermissionTableEntry {
      private IUserInformation uinfo;

      public UserPermissionTableEntry(IUserInformation uinfo, AssetRelationshipKind kind, String serverPath) {
         super(kind, serverPath);
         this.uinfo = uinfo;
      }

      public IUserInformation getUser() {
         return uinfo;
      }

      /**
       * The isUser check runs first, so the cast to UserResultEntry happens only for user results;
       * the match is by uid string equality.
       */
      public boolean isForUser(SearchUserResultEntry se) {
         return se.isUser() && this.uinfo.getUid().equals(((UserResultEntry)se).getUid()); 
      }
      public String getName() {
         return uinfo.getName();
      }

      public String getImage() {
         // User rows always use image index 0 for the icon and for its hover text.
         return RAMImageRegistry.getImagePath(0);
      }

      public String getImageHoverText() {
         return RAMImageRegistry.getImageHoverText(0);
      }

      protected void setupLink(StringBuilder linkBuff) {
         CoreUtilities.createUserProfileLink(this.uinfo.getUid(), linkBuff);
      }

      public String getId() {
         return uinfo.getUid();
      }

      public boolean isUserEntry() {
         return true;
      }
      public boolean isUserGroupEntry() {
         return false;
      }
   }

   public static class UsergroupPermissionTableEntry extends PermissionTableEntry {
      private IUserGroupInformation ugi;

      public UsergroupPermissionTableEntry(IUserGroupInformation ugi, AssetRelationshipKind kind, String serverPath) {
         super(kind, serverPath);
         this.ugi = ugi;
      }

      public IUserGroupInformation getUserGroup() {
         return this.ugi;
      }

      public boolean isForUser(SearchUserResultEntry se) {
         // Matches only user group results and compares the numeric group ids.
         return se.isUserGroup() && ((UserGroupResultEntry)se).getUserGroupId() == this.ugi.getUserGroupId();
      }

      public String getImage() {
         // The icon index depends on the group's binding type: LOCAL_LITERAL gives 30, any other
         // binding gives 31.
         return RAMImageRegistry.getImagePath(this.ugi.getBindingType() == BindingType.LOCAL_LITERAL ? 30 : 31);
      }

      public String getImageHoverText() {
         return RAMImageRegistry.getImageHoverText(this.ugi.getBindingType() == BindingType.LOCAL_LITERAL ? 30 : 31);
      }

      public String getName() {
         return this.ugi.getName();
      }
      protected void setupLink(StringBuilder linkBuff) {
         CoreUtilities.createUsergroupLink(this.ugi.getUserGroupId(), this.ugi.getCommunityId(), linkBuff);
      }

      public String getId() {
         // The numeric group id as a string; doRemoveUser parses the edit id back with
         // Integer.parseInt in group mode.
         return Integer.toString(this.ugi.getUserGroupId());
      }

      public boolean isUserEntry() {
         return false;
      }
      public boolean isUserGroupEntry() {
         return true;
      }
            
   }

   /**
    * Cached table rows; doRemoveUser and clear reset them to null so that the next call rebuilds
    * them from the asset SDO.
    */
   private PermissionTableEntry[] userEntries;

   public PermissionTableEntry[] getTableEntries() {
      if (userEntries == null) {
         IAsset asset = getAsset();
         // Rows come from the asset SDO, so the table reflects the asset as last loaded or
         // refreshed.
         Asset_sdo assetsdo = ((IInternalAsset)asset).getAssetSDO();
         List userrels = assetsdo.getUserRelationships();
         List usergrouprels = assetsdo.getUserGroupRelationships();
         // The server path is fetched once and shared by every row to prefix its link.
         String serverPath = IRepositoryAccess.FACTORY.getInstance().getServer();
         // Capacity covers every relationship, although relationships of any other kind are
         // skipped by the switches below.
         List entries = new ArrayList(userrels.size() + usergrouprels.size());
         for (int i=0; i < userrels.size(); i++) {
            UserRelationship urel = (UserRelationship)userrels.get(i);
            switch(urel.getKind()) {
               case AssetRelationshipKind.READ:
               case AssetRelationshipKind.DOWNLOAD:
               case AssetRelationshipKind.PERMISSION:
                  entries.add(new UserPermissionTableEntry(SecurityManager.getManager().getUserInfo(urel.getUser()), urel.getRelationship(), serverPath));
                  break;
            }
         }
         // Group rows are added after user rows, but the sort below interleaves both by name.
         for (int i=0; i < usergrouprels.size(); i++) {
            UserGroupRelationship ugrel = (UserGroupRelationship)usergrouprels.get(i);
            switch(ugrel.getKind()) {
               case AssetRelationshipKind.READ:
               case AssetRelationshipKind.DOWNLOAD:
               case AssetRelationshipKind.PERMISSION:
                  entries.add(new UsergroupPermissionTableEntry(SecurityManager.getManager().getUserGroupInfo(ugrel.getUsergroup()), ugrel.getRelationship(), serverPath));
                  break;
            }
         }

         this.userEntries = (PermissionTableEntry[])entries.toArray(new PermissionTableEntry[entries.size()]);
         // Sorts by display name with a Collator for the page locale, which is created once per
         // sort; equal names keep no defined order between users and groups.
         Arrays.sort(this.userEntries, new Comparator<PermissionTableEntry>() {
            private Collator collator = Collator.getInstance(getLocale());
            public int compare(PermissionTableEntry e1, PermissionTableEntry e2) {
               return collator.compare(e1.getName(), e2.getName());
            }
         });
      }

      return userEntries;
   }

   private Boolean editAsUser;
   /**
    * With no value set, the context value is read on each call and not cached. A String goes
    * through Boolean.valueOf, so "true" in any case gives true and "yes" or "false" give false; a
    * missing or non-String value gives true, meaning user mode.
    */
   public boolean isEditAsUser() {
      if (editAsUser == null) {
         Object b = (Object)getRAMContext(EDIT_AS_USER);
         return b instanceof String ? Boolean.valueOf(((String)b)).booleanValue() : true;
      } else {
         return editAsUser;
      }
   }
   public void setEditAsUser(boolean asUser) {
      this.editAsUser = asUser;
   }

   private String nextPane;
   public String getNextPane() {
      return nextPane;
   }
   public void setNextPane(String nextPane) {
      this.nextPane = nextPane;
   }

   private boolean switchedToRender;
   private String pane;
   public String getPane() {
      // The flag is set before doProcessNext runs, so getPane calls made during that processing,
      // such as those from getSearchPermissions, do not start it again. This makes the pending
      // action run once, before the render reads the pane.
      if (!switchedToRender && isRenderPhase()) {
         switchedToRender = true;
         doProcessNext();
      }
      // Once doProcessNext or clear has set pane, the context value is no longer read; clear sets
      // it to "" rather than null for this reason.
      if (pane == null) {
         pane = getRAMContext(PANE);
      }
      return pane != null ? pane : "";
   }
   public void setPane(String pane) {
      this.pane = pane;
   }

   private String editID;
   public String getEditID() {
      // The context value is returned on each call without being stored.
      if (this.editID == null) {
         return getRAMContext(EDIT_ID);
      }
      return editID;
   }
   public void setEditID(String editID) {
      this.editID = editID;
   }

   public boolean isShowSearch() {
      // The search part is shown only when no entry is being edited, that is, when the edit id is
      // null or empty.
      return UtilitiesCommon.isEmptyString(getEditID());
   }

   /**
    * Resets the dialog wizard and the cached dialog state. editAsUser goes back to null so that
    * the context decides the mode again, and userSearchId becomes "" so the context key is not
    * read again.
    */
   private void clear() {
      UserSearchDialog.resetWizard(getFacesContext());
      this.resultEntries = null;
      this.searchPermissions = null;
      this.userEntries = null;
      this.userSearchId = "";
      this.editAsUser = null;
      this.nextPane = null;
      this.pane = "";
   }


   private SearchUserResultEntry[] resultEntries;
   public SearchUserResultEntry[] getSearchResults() {
      // As in getSearchPermissions, the null return for an empty pane is not cached.
      if (resultEntries == null) {
         if (UtilitiesCommon.isEmptyString(getPane())) {
            return null;
         }
         // Results the user search dialog already holds take precedence; the edit id is used only
         // when the dialog has none and the pane is "permissions".
         resultEntries = isEditAsUser() ? UserSearchDialog.getSearchResultsForUserSearchPane(getFacesContext()) : UserSearchDialog.getSearchResultsForUserGroupSearchPane(getFacesContext());
         if (resultEntries == null && "permissions".equals(getPane())) {
            if (isEditAsUser()) {
               resultEntries = UserSearchUtilities.createResultsForUser(getEditID());
               // An edit id that matches no user yields an empty array and requests the close
               // pane.
               if (resultEntries.length == 0) {
                  this.setNextPane(CLOSE_PANE);
               }
            } else {
               try {
                  // In group mode the edit id must parse as an int. A non-numeric id, or one that
                  // gives no results, requests the close pane.
                  resultEntries = UserSearchUtilities.createResultsForUserGroup(Integer.parseInt(getEditID()));
                  if (resultEntries.length == 0) {
                     this.setNextPane(CLOSE_PANE);
                  }
               } catch (NumberFormatException ex) {
                  this.setNextPane(CLOSE_PANE);
               }
            }
            // The results built from the edit id are stored back into the matching search wizard.
            if (resultEntries != null) {
               if (isEditAsUser()) {
                  UserSearchDialog.setUserSearchWizard(getFacesContext(), resultEntries);
               } else {
                  UserSearchDialog.setUserGroupSearchWizard(getFacesContext(), resultEntries);
               }
            }
         }
         // Later callers get an empty array instead of null once a pane is set, and this array is
         // cached as well.
         if (resultEntries == null) {
            resultEntries = new SearchUserResultEntry[0];
         }
      }
      return resultEntries;
   }

   private IUserOrUserGroupInformation[] targetUsers;
   public IUserOrUserGroupInformation[] getTargetUsers() {
      if (targetUsers == null) {
         // Uses the web users UserSearchUtilities, not the imported security one, to turn the
         // search results into user or user group information, depending on the mode. The result
         // is cached on the bean.
         targetUsers = isEditAsUser() ? (IUserOrUserGroupInformation[])com.ibm.ram.repository.web.users.UserSearchUtilities.getTargetUsers(getSearchResults()) :
                                         (IUserOrUserGroupInformation[])com.ibm.ram.repository.web.users.UserSearchUtilities.getTargetUserGroups(getSearchResults());
      }
      return targetUsers;
   }

   public String getSelectedUsersString() {
      IUserOrUserGroupInformation[] users = getTargetUsers();
      // Chooses a message by count. For 5 targets it uses the "4_or_more" message filled with only
      // the first three names; with none it returns an empty string.
      switch (users.length) {
         case 0 : {
            return "";
         }
         case 1 : {
            return MessageFormat.format(WebMessages.getString("dialog_asset_permission_users_1"), new Object[] {users[0].getName()});
         }
         case 2 : {
            return MessageFormat.format(WebMessages.getString("dialog_asset_permission_users_2"), new Object[] {users[0].getName(),users[1].getName()});
         }
         case 3 : {
            return MessageFormat.format(WebMessages.getString("dialog_asset_permission_users_3"), new Object[] {users[0].getName(),users[1].getName(),users[2].getName()});
         }
         default: {
            return MessageFormat.format(WebMessages.getString("dialog_asset_permission_users_4_or_more"), new Object[] {users[0].getName(),users[1].getName(),users[2].getName()});
         }
      }
   }

	/**
	 * Acts on nextPane and returns the navigation outcome of the action it runs, or null. For
	 * example, "openTosearchUserGroup" clears the state, strips the prefix, opens the group search
	 * wizard for the community and leaves pane as "searchUserGroup", and no action matches.
	 */
	protected String doProcessNext() {
      String np = getNextPane();
 		if (!UtilitiesCommon.isEmptyString(np)) {
         if (np.startsWith(OPEN_TO_PANE_PREFIX)) {
            // clear sets nextPane to null, so the stripped name is stored again just below.
            clear();
            np = np.substring(OPEN_TO_PANE_PREFIX.length());
            if (np.equals(SEARCH_USER_GROUP_PANE)) {
               UserSearchDialog.setWizard(getFacesContext(), getCommunityId());
            }
            setNextPane(np);
         }
         // Set before the action branches, so any getPane call inside them sees a non-empty pane.
         setPane(np);
         if (UPDATE_USER_PERMISSIONS_PANE.equals(np)) {
            return updateUserPermissions();
         } else if (CLOSE_PANE.equals(np)) {
            // The close pane clears state, which sets pane back to "" right after it was set to
            // "close".
            clear();
         } else if (REMOVE_USER_ENTRY_ACTION.equals(np)) {
            return doRemoveUser();
         }
      }
      return null;
   }

   private String updateUserPermissions() {
      // The pane is already set at this point, so this call does not return null.
      SearchPermission[] perms = getSearchPermissions();
      AssetRelationshipKind perm = null;
      // The first selected option wins; if none is selected, perm stays null, and that null is
      // what every element of updates holds.
      for (int i=0; i < perms.length; i++) {
         if (perms[i].isSelected()) {
            perm = perms[i].getKind();
            break;
         }
      }
      if (isEditAsUser()) {
         List users = new ArrayList();
         // Each target is registered before the change. A user whose registration raises a
         // synchronize warning gets a warning message and is left out, so the updates array is
         // sized by the registered users only.
         for (IUser user : com.ibm.ram.repository.web.users.UserSearchUtilities.getTargetUsers(getSearchResults())) {
            try {
               users.add(com.ibm.ram.repository.web.users.UserSearchUtilities.registerUser(user));
            } catch (UserSynchronizeWarningException ex) {
               getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_WARN, ex.getMessage(), ex.getMessage()));
            }
         }
         // changeAssetPermission takes one kind per target in parallel arrays, so the same kind is
         // repeated for each target.
         AssetRelationshipKind[] updates = new AssetRelationshipKind[users.size()];
         Arrays.fill(updates, perm);
         try {
            AssetManager.getInstance().changeAssetPermission(getRAMUser(), getAsset(), (IUserInformation[])users.toArray(new IUserInformation[users.size()]), updates);
            // The asset is refreshed only when the change succeeds; a deleted asset leads to an
            // informational message instead.
            this.refreshAsset();
         } catch (IRepositoryAccess.AssetNotFoundException ex) {
            getFacesContext().addMessage(null, new FacesMessage(WebMessages.getString("Permissions.assetdeleted")));
         }
      } else {
         IUserGroupInformation[] usergroups = com.ibm.ram.repository.web.users.UserSearchUtilities.getTargetUserGroups(getSearchResults());
         AssetRelationshipKind[] updates = new AssetRelationshipKind[usergroups.length];
         Arrays.fill(updates, perm);
         try {
            AssetManager.getInstance().changeAssetPermission(getRAMUser(), getAsset(), usergroups, updates);
            this.refreshAsset();
         } catch (IRepositoryAccess.AssetNotFoundException ex) {
            getFacesContext().addMessage(null, new FacesMessage(WebMessages.getString("Permissions.assetdeleted")));
         }
      }
      // Closing through doProcessNext clears the dialog state and the cached table rows, whichever
      // branch ran.
      setNextPane(CLOSE_PANE);
      return doProcessNext();
   }

   private String doRemoveUser() {
      String id = getEditID();
      boolean updated = false;

      if (isEditAsUser()) {
         try {
            IUserInformation removeUser = SecurityManager.getManager().getUserInfo(id);
            if (removeUser != null) {
               // Removal passes a one-element kind array whose element is null. The table counts
               // as changed only when the call returns non-null.
               updated = (AssetManager.getInstance().changeAssetPermission(getRAMUser(), getAsset(), new IUserInformation[] {removeUser}, new AssetRelationshipKind[1]) != null);
            }
         } catch (IRepositoryAccess.AssetNotFoundException ex) {
            getFacesContext().addMessage(null, new FacesMessage(WebMessages.getString("Permissions.assetdeleted")));
         }
      } else {
         int ugid = Integer.parseInt(id);
         try {
               IUserGroupInformation removeUserGroup = SecurityManager.getManager().getUserGroupInfo(ugid);
            if (removeUserGroup != null) {
                  updated = (AssetManager.getInstance().changeAssetPermission(getRAMUser(), getAsset(), new IUserGroupInformation[] {removeUserGroup}, new AssetRelationshipKind[1]) != null);
                  }
            } catch (IRepositoryAccess.AssetNotFoundException ex) {
               getFacesContext().addMessage(null, new FacesMessage(WebMessages.getString("Permissions.assetdeleted")));
            } catch (IRepositoryAccess.UserGroupNotFoundException ex) {
               updated = true;
            }
      }
      // The cached rows are dropped so that the next getTableEntries call rebuilds them from the
      // refreshed asset.
      if (updated) {
         refreshAsset();
         this.userEntries = null;
      }
      setNextPane(CLOSE_PANE);
      return doProcessNext();
   }

   private String userSearchId;
   public String getUserSearchId() {
      // Read from the context only while null; clear sets it to "", so after a clear the context
      // is not read again.
      if (userSearchId == null) {
         userSearchId = getRAMContext("userSearchId");
      }
      return userSearchId;
   }

}
