/*
 * Lets an admin edit which roles a target user holds within a group. Two sets of entries are
 * cached: the assigned roles, built by RolesHelper from the user's explicit and user-group roles,
 * and the group's other roles, which leave out asset-relationship roles and those the user already
 * holds explicitly. getAllRoles marks every assigned entry selected and merges the two sets into
 * one sorted table. updateRoles sends the selected entries that are neither inherited nor
 * asset-relationship roles to updateGroupRoles, then clears the caches so the next render
 * rebuilds. Most setters ignore their argument, so values always come from the lazy getters.
 */
package pagecode.admin.group;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserRepositoryRole;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;
import pagecode.admin.group.RolesHelper.TableEntry;

public class UserRoles extends PageCodeBase
{
	private Logger logger = Logger.getLogger(UserRoles.class);

	private TableEntry[] assignedRoles;
	// the group roles minus the group roles already assigned to the user 
	private TableEntry[] groupRoles;

	private TableEntry [] allRoles;
	
	private UserRepositoryRole [] currentUserRoles;
	private UserRepositoryRole[] currentUserGroupRoles;
	
	private RepositoryRole[] baseGroupRoles;
	
	private RolesHelper helper;
	private ResourceGroup group;
	private IUser targetUser;
	
	/**
	 * Asserts that the current user holds the admin permission on the group, then returns null.
	 */
	public String checkRender() {
		// assert if ADMIN
        getRAMUser().assertEntitled(getGroup(), Entitlement.PERMISSION_ADMIN_LITERAL);
        return null;
    }
	
	public void setGroupRoles(TableEntry[] entries)
	{
		groupRoles = entries;
	}
	
	
	public IUser getTargetUser() {
		if (targetUser == null)
		{
			targetUser = getRAMTargetUser();
		}
		return targetUser;
	}
	
	/**
	 * Ignores its argument; the value always comes from getTargetUser.
	 */
	public void setTargetUser(IUser user)
	{
	}
	
	public ResourceGroup getGroup() {
		if (group == null)
		{
			group = getRAMGroup();
		}
		return group;
	}
	
	public void setGroup(ResourceGroup group)
	{
	}
	
	//cache the current user roles here
	private UserRepositoryRole [] getCurrentUserRoles()
	{
		if (currentUserRoles == null)
		{
			currentUserRoles = getTargetUser().getExplicitRoles();
		}
		return currentUserRoles;
	}
	
	//cache the user group roles
	private UserRepositoryRole[] getCurrentUserGroupRoles()
	{
		if (currentUserGroupRoles == null)
		{
			currentUserGroupRoles = getTargetUser().getUserGroupRoles();
		}
		return currentUserGroupRoles;
	}
	
	/**
	 * The lists of explicit and user-group roles come from the cached getters, so all entries
	 * reflect one read of the user.
	 */
	private TableEntry[] getAssignedRoles()
	{
		if (assignedRoles == null)
		{
			//get user assigned roles and group assigned roles
			//merge and set inherited
			assignedRoles = getHelper().createUserRoleEntries(
					getTargetUser().getUid(), 
					getTargetUser().getUserClasses(), 
					java.util.Arrays.asList(getCurrentUserRoles()), 
					java.util.Arrays.asList(getCurrentUserGroupRoles()), true);
		}
		return assignedRoles;
	}
	
	
	
	
	public void setAssignedRoles(TableEntry[] entries)
	{
	}
	
	/**
	 * Roles are compared by id. Each new entry is marked applicable according to whether the role
	 * test fits the user's classes.
	 */
	private TableEntry[] getGroupRoles()
	{
		if (groupRoles == null)
		{
			RepositoryRole [] gr = getBaseGroupRoles();
			UserRepositoryRole [] aRoles = getCurrentUserRoles();
			List<TableEntry> entries = new ArrayList<TableEntry>(gr.length);
			Collection<String> userClasses = getTargetUser().getUserClasses();
			
			for (RepositoryRole grole : gr)
			{
				if (grole.isAssetRelationship())
					continue;
				boolean exist = false;
				for (UserRepositoryRole aurole : aRoles)
				{
					if ( aurole.getRole().getId() == grole.getId())
					{
						exist = true;
						break;
					}
				}
				if (!exist)
				{
					TableEntry e = getHelper().createEntry(
							new UserRepositoryRole(
									RoleTestUtility.isApplicableForUserClass(grole.getRoleTest(), userClasses), 
									grole), getTargetUser().getUid());
					entries.add(e);
				}
			}
			getHelper().sortRoles(entries);
			groupRoles = entries.toArray(new TableEntry[entries.size()]);
		}
		return groupRoles;
	}
	
	public TableEntry [] getAllRoles()
	{
		// The same entry objects are shared with the assigned and group arrays. Because of that,
		// clearAssigned and the other select methods change what this table shows and what
		// updateRoles reads.
		if (allRoles == null)
		{
			TableEntry[] assignedEntries = getAssignedRoles();
			TableEntry[] groupEntries = getGroupRoles();
			for (int i = 0; i < assignedEntries.length; i++)
				assignedEntries[i].setSelected(true);
			List allEntries = new ArrayList(java.util.Arrays.asList(assignedEntries));
			allEntries.addAll(java.util.Arrays.asList(groupEntries));
			getHelper().sortRoles(allEntries);
			allRoles = (TableEntry[])allEntries.toArray(new TableEntry[allEntries.size()]);
		}
		return allRoles;
	}
	
	
	/**
	 * True when at least one group role is not yet assigned.
	 */
	public boolean isCanAssign() {
		if (getGroupRoles().length > 0)
			return true;
		return false;
	}
	
	public void setCanAssign(boolean flag) {
	}
	
	/**
	 * True when the user has at least one assigned entry.
	 */
	public boolean isCanUnAssign() {
		if (getAssignedRoles().length > 0)
			return true;
		return false;
	}
	
	public void setCanUnAssign(boolean flag) {
	}
	
	public String updateRoles()
	{
		IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
		
		long start = System.currentTimeMillis();
		
		// Selection drives the result. Selected unassigned roles are added, and deselected
		// assigned roles are left out of the array passed on.
		TableEntry[] entries = getAllRoles();
		List<RepositoryRole> assignedRoles = new ArrayList<RepositoryRole>();
		for (int i = 0; i < entries.length; i++)
		{
			if(!(entries[i].isInherited() || entries[i].isAssetRelationshipRole())){
				if (entries[i].isSelected())
				{
					try {
						// Only the first role in the returned root is used. A role that is not
						// found is logged and left out, and the update still goes ahead.
						RAMDataRoot root = repositoryAccess.getRole(entries[i].getRoleId(), true, false);
						assignedRoles.add(root.getRepositoryRoles().get(0));
					} catch (IRepositoryAccess.RoleNotFoundException e) {
						logger.error("Unable to update role with id " + entries[i].getRoleId() + " because it was not found" , e);
					}
				}
			}
		}
		
		getRAMTargetUser().updateGroupRoles(getRAMUser(), getGroup(), assignedRoles.toArray(new RepositoryRole[assignedRoles.size()]));
		
		if (logger.isDebugEnabled())
			logger.debug("Finish updateRoles() in: " + (System.currentTimeMillis() - start) + " ms.");
		
		// The helper and baseGroupRoles stay cached, since the group itself does not change.
		resetContext();
		
		return "success";
	}
	
	private void resetContext()
	{
		groupRoles = null;
		assignedRoles = null;
		allRoles = null;
		currentUserRoles = null;
		currentUserGroupRoles = null;
		group = null;
		targetUser = null;
	}
	
	/**
	 * Writes the field directly, which changes the shared entries in allRoles as well.
	 */
	private void setSelected(TableEntry[] list, boolean selected)
	{
		for (int i = 0; i < list.length; i++)
			list[i].selected = selected;
	}
	
	public String clearAssigned()
	{
		setSelected(getAssignedRoles(), false);
		return null;
	}

	public String selectAssigned()
	{
		setSelected(getAssignedRoles(), true);
		return null;
	}
	
	public String clearNotAssigned()
	{
		setSelected(getGroupRoles(), false);
		return null;
	}

	public String selectNotAssigned()
	{
		setSelected(getGroupRoles(), true);
		return null;
	}

	
	/**
	 * The message gets the name as its first argument and the uid as its second.
	 */
	public String getDisplayName() 
	{
		return MessageFormat.format(WebMessages.getString(
				"common_user_id"), 
				getTargetUser().getName(), getTargetUser().getUid());
	}
	
	public void setDisplayName(String displayName)
	{
	}
	
	public String getUserImageAlt()
	{
		// The repository-user flag chooses between two registry images, and getUserImage uses the
		// same test.
		if (getTargetUser().isRepositoryUser())
				return RAMImageRegistry.getImageHoverText(1);
		else
			return RAMImageRegistry.getImageHoverText(0);
	}
	
	public String getUserImage()
	{
		if (getTargetUser().isRepositoryUser())
			return RAMImageRegistry.getImagePath(1);
		else
			return RAMImageRegistry.getImagePath(0);
	}
	
	public void setUserImage(String i) {
	}
	
	private RolesHelper getHelper() {
		if (helper == null)
			helper = new RolesHelper(getGroup());
		return helper;
	}
	
	private RepositoryRole[] getBaseGroupRoles()
	{
		// Loaded once per bean from the security manager and used as the source for getGroupRoles.
		if (baseGroupRoles == null)
			baseGroupRoles = SecurityManager.getManager().getRoles(getGroup());
		return baseGroupRoles;
	}

	public String getNullImage()
	{
		return RAMImageRegistry.getImagePath(8);
	}
	
	public void setNullImage(String img)
	{
	}
}
