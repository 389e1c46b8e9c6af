/*
 * Builds table rows for the user groups of one resource group, each row carrying the group's
 * non-hidden roles. The constructor loads the resource group again from the repository and keeps
 * both the returned root and its first group. The user-based overloads chain: an IUser is cast to
 * its database user, that user's entitlements are fetched, the user groups it belongs to are
 * collected, and only groups of this resource group are kept. createGroupEntries instead lists
 * every user group of the resource group, sorted by name.
 */
package pagecode.admin.group;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.UserRepositoryRole;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

public class GroupsHelper extends PageCodeBase {

    private RAMDataRoot userRoot;
    private ResourceGroup group;
    private RolesHelper rolesHelper;

    private static final Logger logger = Logger.getLogger(GroupsHelper.class);

    /**
     * If the group is not found, the error is logged and both fields stay null.
     */
    public GroupsHelper(ResourceGroup group) {

        try {
            this.userRoot = getRAMRepositoryAccess().getResourceGroup(group.getId(), true);
            this.group = userRoot.getResourceGroups().get(0);
        } catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
            logger.error(e);
        }
    }

    /**
     * Keeps only groups whose resource group id matches this group, in input order, with no
     * sorting. An empty list gives an empty array.
     */
    public GroupsHelperTableEntry[] createUserGroupEntries(List<UserGroup> memberUserGroups) {

        GroupsHelperTableEntry[] entries;
        if (!memberUserGroups.isEmpty()) {
            List<GroupsHelperTableEntry> entries_list = new ArrayList<GroupsHelperTableEntry>(
                    memberUserGroups.size());
            for (UserGroup ugroup : memberUserGroups) {
                // skip any groups that aren't in the selected group
                if (ugroup.getResourceGroupId() != this.group.getId())
                    continue;
                entries_list.add(new GroupsHelperTableEntry(ugroup.getBindingTypeId(),
                        getRoleHelperTableEntries(ugroup), ugroup.getId(), ugroup.getName(),
                        ugroup.getDescription(), group.getId()));
            }

            entries = entries_list.toArray(new GroupsHelperTableEntry[entries_list.size()]);
        } else
            entries = new GroupsHelperTableEntry[0];
        return entries;
    }

    /**
     * The passed user is replaced by the one in the freshly fetched entitlements, so its
     * memberships are complete. An unknown user id gives an empty array instead of an exception.
     */
    public GroupsHelperTableEntry[] createUserGroupEntries(User user) {
        IRepositoryAccess ira = IRepositoryAccess.FACTORY.getInstance();
        // first obtain the user's entitlements from the
        // repository to ensure we have
        // all of the relevant data regarding roles/groups
        try {
            RAMDataRoot userRoot = ira.getEntitlementsForUserid(user.getUserid());
            user = (User) userRoot.getUsers().get(0);
        } catch (IRepositoryAccess.UserNotFoundException e) {
            return new GroupsHelperTableEntry[0];
        }
        Collection<UserGroup_User> ugus = user.getUsergroupUsers();
        List<UserGroup> memberUserGroups = new ArrayList<UserGroup>(ugus.size());

        for (UserGroup_User ugu : ugus)
            memberUserGroups.add(ugu.getUserGroup());

        return createUserGroupEntries(memberUserGroups);

    }

    /**
     * Needs an IInternalUser; any other IUser would fail the cast with a ClassCastException.
     */
    public GroupsHelperTableEntry[] createUserGroupEntries(IUser user) {

        return createUserGroupEntries(((IInternalUser) user).getDBUser());
    }

    /**
     * One row per user group of the resource group, sorted by name with a collator for this page's
     * locale.
     */
    public GroupsHelperTableEntry[] createGroupEntries() {
        List repGroups = group.getUsergroups();
        final GroupsHelperTableEntry[] entries = new GroupsHelperTableEntry[repGroups.size()];
        for (int i = 0; i < repGroups.size(); ++i) {
            UserGroup ug = (UserGroup) repGroups.get(i);
            entries[i] = new GroupsHelperTableEntry(ug.getBindingTypeId(),
                    getRoleHelperTableEntries(ug), ug.getId(), ug.getName(), ug.getDescription(),
                    group.getId());
        }

        // Sort table by group name.
        Locale locale = this.getLocale();
        final Collator c = Collator.getInstance(locale);
        Arrays.sort(entries, new Comparator() {

            @Override
            public int compare(Object arg0, Object arg1) {
                return c.compare(((GroupsHelperTableEntry) arg0).getGroupName(),
                        ((GroupsHelperTableEntry) arg1).getGroupName());

            }

        });

        return entries;
    }

    /**
     * Created on the first call for this resource group and reused afterwards.
     */
    RolesHelper getRolesHelper() {
        if (rolesHelper == null) {
            rolesHelper = new RolesHelper(group);
        }
        return rolesHelper;
    }

    public RAMDataRoot getUserRoot() {
        return userRoot;
    }

    /**
     * Returns an array containing the data for each role
     * 
     * Note: This method should only be used by this class, and not the UI.
     */
    private RolesHelper.TableEntry[] getRoleHelperTableEntries(UserGroup userGroup) {
        // Hidden roles are skipped. The rows are built with a null user id, unlike the group roles
        // page, which passes the current user's uid.
        List<UserGroup_Role> rList = userGroup.getUsergroupRoles();
        ArrayList<RolesHelper.TableEntry> result = new ArrayList<RolesHelper.TableEntry>(
                rList.size());
        for (UserGroup_Role ugr : rList) {
            RepositoryRole r = ugr.getRepositoryrole();
            if (!r.isHidden())
                result.add(getRolesHelper().createEntry(new UserRepositoryRole(true, r), null));
        }
        return result.toArray(new RolesHelper.TableEntry[result.size()]);
    }

}
