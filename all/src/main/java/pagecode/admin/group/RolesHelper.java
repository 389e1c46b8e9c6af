/*
 * Builds the rows of a role table showing which roles a user holds in one resource group, and
 * marks how each role is held. The overloads of createUserRoleEntries gather a user's explicit
 * roles and user-group roles and pass them to the five-argument version. That version first adds
 * the roles inherited from the anonymous and registered users, then adds the filtered explicit and
 * user-group roles, and sorts the result. The anonymous and registered role arrays are looked up
 * once per helper and cached, so every call on the same helper sees the same inherited set. Each
 * TableEntry caches its icon and hover text and clears them when its inherited or enabled state
 * changes.
 */
package pagecode.admin.group;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.UserRepositoryRole;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pagecode.PageCodeBase;

public class RolesHelper extends PageCodeBase
{
	/**
	 * Both arrays stay null until first needed and are then cached for the group passed to the
	 * constructor.
	 */
	private UserRepositoryRole[] anonymousUserRoles, registeredUserRoles;
	private ResourceGroup group;

	public static class TableEntry
	{
		private int roleId;
		private String roleName;
		boolean selected = false;
		/**
		 * repository is derived rather than set directly: setRole makes it true when the role is
		 * an asset-relationship role or an admin role.
		 */
		boolean canSelect = true, repository = false, inherited = false, userGroup = false, assetRelationshipRole, adminRole;
		/**
		 * image and computedHoverText are lazy caches that resetImageInfo clears, and hoverText
		 * holds the raw role description.
		 */
		private String image, hoverText, computedHoverText, imageHoverText;
		private int resourceGroupId;
		private boolean enabled;
		
		/**
		 * setEnabled runs before setRole because setRole ends in setImage, which needs the final
		 * enabled value; inherited is still false at this point.
		 */
		TableEntry(int roleId, String roleName, String roleDescription, boolean assetRelationshipRole, boolean adminRole, int resourceGroupId, boolean enabled)
		{
			this.roleId = roleId;
			this.roleName = roleName;
			this.resourceGroupId = resourceGroupId;
			this.setEnabled(enabled);
			this.hoverText = roleDescription;
			setRole(assetRelationshipRole, adminRole);
		}

		/**
		 * Leaves imageHoverText untouched, so only the icon path and the formatted hover text are
		 * rebuilt on next access.
		 */
		private void resetImageInfo()
		{
			image = computedHoverText = null;
		}
		
		public void setRole(boolean assetRelationshipRole, boolean adminRole)
		{
			this.assetRelationshipRole = assetRelationshipRole;
			this.adminRole = adminRole;
			setRepository(assetRelationshipRole || adminRole);
		}

		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected(boolean selected)
		{
			this.selected = selected;
		}

		/**
		 * Picks a message key from the repository, inherited and enabled flags and passes the
		 * description as argument 0 of that pattern. For example, a repository role that is
		 * inherited and enabled uses "RolesHelper.builtininherited". A plain role that is neither
		 * inherited nor disabled shows the bare description.
		 */
		public String getHoverText()
		{
			if (computedHoverText == null)
			{
				String msgKey;
				if (!isRepository())
				{
					if (isInherited())
					{
						if (isEnabled())
						{
							msgKey = "RolesHelper.inherited";
						}
						else
						{
							msgKey = "RolesHelper.inherited.disabled";
						}
					}
					else
					{
						if (isEnabled())
						{
							msgKey = null;
						}
						else
						{
							msgKey = "RolesHelper.disabled";
						}
					}
				}
				else
				{
					if (isInherited())
					{
						if (isEnabled())
						{
							msgKey = "RolesHelper.builtininherited";
						}
						else
						{
							msgKey = "RolesHelper.builtininherited.disabled";
						}
					}
					else
					{
						if (isEnabled())
						{
							msgKey = "RolesHelper.builtin";
						}
						else
						{
							msgKey = "RolesHelper.builtin.disabled";
						}
					}
				}
				if (msgKey == null)
				{
					computedHoverText = hoverText;
				}
				else
				{
					computedHoverText = MessageFormat.format(WebMessages.getString(msgKey), hoverText);
				}
			}
			return computedHoverText;
		}

		/**
		 * Builds the icon on first access after a reset, for example after setInherited or
		 * setEnabled has cleared it.
		 */
		public String getImage()
		{
			if (image == null)
			{
				setImage();
			}
			return image;
		}
		
		/**
		 * Clears the formatted hover text so the next getHoverText rebuilds it.
		 */
		private void setImageHoverText(String imageHoverText)
		{
			this.imageHoverText = imageHoverText;
			this.computedHoverText = null;
		}
		
		/**
		 * Without a stored value, looks up the hover text by the current image path and caches it.
		 */
		public String getImageHoverText()
		{
			if (imageHoverText == null)
			{
				imageHoverText = RAMImageRegistry.getImageHoverText(image);
			}
			return imageHoverText;
		}

		public boolean isInherited()
		{
			return inherited;
		}

		/**
		 * Clears the cached icon before changing the flag; the icon is rebuilt on the next
		 * getImage or an explicit setImage.
		 */
		public void setInherited(boolean inherited)
		{
			resetImageInfo();
			this.inherited = inherited;
		}

		public boolean isUserGroup()
		{
			return userGroup;
		}

		public void setUserGroup(boolean userGroup)
		{
			this.userGroup = userGroup;
		}

		/**
		 * The admin check comes first, so an admin role's icon depends only on inherited and
		 * ignores enabled. The other two branches choose by inherited and then enabled. Inherited
		 * and disabled entries get the same registry index whether or not they are repository
		 * roles.
		 */
		public void setImage()
		{
			if (isAdminRole())
			{
				if (isInherited())
				{
					image = RAMImageRegistry.getImagePath(72);
					setImageHoverText(RAMImageRegistry.getImageHoverText(72));
				}
				else
				{
					image = RAMImageRegistry.getImagePath(71);
					setImageHoverText(RAMImageRegistry.getImageHoverText(71));
				}
			}
			else if (isRepository())
			{
				if (isInherited())
				{
					if (isEnabled())
					{
						image = RAMImageRegistry.getImagePath(5);
						setImageHoverText(RAMImageRegistry.getImageHoverText(5));
					}
					else
					{
						image = RAMImageRegistry.getImagePath(69);
						setImageHoverText(RAMImageRegistry.getImageHoverText(69));
					}
				}
				else
				{
					if (isEnabled())
					{
						image = RAMImageRegistry.getImagePath(3);
						setImageHoverText(RAMImageRegistry.getImageHoverText(3));
					}
					else
					{
						image = RAMImageRegistry.getImagePath(68);
						setImageHoverText(RAMImageRegistry.getImageHoverText(68));
					}
				}
			}
			else
			{
				if (isInherited())
				{
					if (isEnabled())
					{
						image = RAMImageRegistry.getImagePath(4);
						setImageHoverText(RAMImageRegistry.getImageHoverText(4));
					}
					else
					{
						image = RAMImageRegistry.getImagePath(69);
						setImageHoverText(RAMImageRegistry.getImageHoverText(69));
					}
				}
				else
				{
					if (isEnabled())
					{
						image = RAMImageRegistry.getImagePath(2);
						setImageHoverText(RAMImageRegistry.getImageHoverText(2));
					}
					else
					{
						image = RAMImageRegistry.getImagePath(67);
						setImageHoverText(RAMImageRegistry.getImageHoverText(67));
					}
				}
			}
		}

		public boolean isRepository()
		{
			return repository;
		}

		/**
		 * Rebuilds the icon at once, which also clears the formatted hover text through
		 * setImageHoverText.
		 */
		public void setRepository(boolean repository)
		{
			this.repository = repository;
			setImage();
		}

		public boolean isAdminRole()
		{
			return adminRole;
		}

		/**
		 * Only stores the flag; repository and the icon change only through setRole.
		 */
		public void setAdminRole(boolean adminRole)
		{
			this.adminRole = adminRole;
		}

		public boolean isAssetRelationshipRole()
		{
			return assetRelationshipRole;
		}

		/**
		 * Also only stores the flag, without touching repository or the icon.
		 */
		public void setAssetRelationshipRole(boolean assetRelationshipRole)
		{
			this.assetRelationshipRole = assetRelationshipRole;
		}
		
		/**
		 * Gives the formatted hover text, so an entry prints the way it appears on hover.
		 */
		@Override
		public String toString()
		{
			return getHoverText();
		}

		public boolean isCanSelect()
		{
			return canSelect;
		}

		public void setCanSelect(boolean canSelect)
		{
			this.canSelect = canSelect;
		}

		public int getRoleId()
		{
			return roleId;
		}

		public String getRoleName()
		{
			return roleName;
		}

		public int getResourceGroupId()
		{
			return resourceGroupId;
		}

		/**
		 * @return true if this role is enabled for the user
		 */
		public boolean isEnabled()
		{
			return enabled;
		}

		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
			resetImageInfo();
		}
	}

	public RolesHelper(ResourceGroup group)
	{
		this.group = group;
	}

	/**
	 * The entry's enabled state comes from the UserRepositoryRole, not from the role itself. A
	 * null uid means the entry is being built for the inherited list, so it is marked inherited if
	 * either pseudo-user holds the role. For "ram.registereduser" only anonymous roles count. For
	 * any other uid nothing is marked here. The final setImage rebuilds the icon that setInherited
	 * cleared.
	 */
	public TableEntry createEntry(UserRepositoryRole urole, String uid)
	{
		final RepositoryRole role = urole.getRole();
		TableEntry entry = new TableEntry(role.getId(), role.getName(), role.getDescription(), role.isAssetRelationship(), role.isAdmin(), role.getResourceGroupId(), urole.isEnabled());
		if (uid == null)
		{
			if (isContain(getAnonymousUserRoles(), role) || isContain(getRegisteredUserRoles(), role))
			{
				entry.setInherited(true);
			}
		}
		else if (uid.equals("ram.registereduser") && isContain(getAnonymousUserRoles(), role))
		{
			// The registered user inherits the roles of the anonymous user
			entry.setInherited(true);
		}
		entry.setImage();
		return entry;
	}

	/**
	 * Fetches the "ram.anyuser" roles in this group once and caches them.
	 */
	private UserRepositoryRole[] getAnonymousUserRoles()
	{
		if (anonymousUserRoles == null)
		{
			IUser anonUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.anyuser");
			anonymousUserRoles = anonUser.getRolesInGroup(anonUser, group);
		}
		return anonymousUserRoles;
	}

	private UserRepositoryRole[] getRegisteredUserRoles()
	{
		if (registeredUserRoles == null)
		{
			IUser regUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.registereduser");
			registeredUserRoles = regUser.getRolesInGroup(regUser, group);
		}
		return registeredUserRoles;
	}

	/**
	 * Matches by role id rather than object identity, so separate wrappers of the same role match;
	 * an empty array gives false.
	 */
	boolean isContain(UserRepositoryRole[] list, RepositoryRole role)
	{
		for (UserRepositoryRole urole : list)
		{
			if (urole.getRole().getId() == role.getId())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The Collator uses the page locale, so names compare by locale rules rather than by code
	 * point.
	 */
	public void sortRoles(List<TableEntry> roles)
	{
		Collections.sort(roles, new Comparator<TableEntry>()
		{
			Collator c = Collator.getInstance(getLocale());

			@Override
			public int compare(TableEntry e1, TableEntry e2)
			{
				// Inherited roles come first, then user group roles, then repository roles
				// Order by the role name within the same kind
				int e1Key = (e1.isInherited() ? 0 : 4) + (e1.isUserGroup() ? 0 : 2) + (e1.isRepository() ? 0 : 1);
				int e2Key = (e2.isInherited() ? 0 : 4) + (e2.isUserGroup() ? 0 : 2) + (e2.isRepository() ? 0 : 1);
				if (e1Key < e2Key)
				{
					return -1;
				}
				if (e1Key > e2Key)
				{
					return 1;
				}
				return c.compare(e1.getRoleName(), e2.getRoleName());
			}
		});
	}
	
	/**
	 * An inherited role qualifies only if it belongs to this group and is neither an
	 * asset-relationship role nor hidden.
	 */
	private boolean isValidInheritedRole(UserRepositoryRole urole)
	{
		final RepositoryRole role = urole.getRole();
		if ((role.getResourceGroupId() == group.getId()) && (role.isAssetRelationship() == false) && (role.isHidden() == false))
		{
			return true;
		}
		return false;
	}

	/**
	 * "ram.anyuser" inherits nothing. "ram.registereduser" inherits only the anonymous roles. Any
	 * other user also inherits the registered roles whose ids are not already among the anonymous
	 * roles, so no role appears twice. Each role is re-wrapped with its enabled state evaluated
	 * against userClassValues. It then goes through createEntry with a null uid, which marks it
	 * inherited.
	 */
	public TableEntry[] getInheritedRoleEntries(String uid, Collection<String> userClassValues)
	{
		if (uid.equals("ram.anyuser"))
		{
			return new TableEntry[0];
		}
		List<TableEntry> entries = new ArrayList<TableEntry>();
		UserRepositoryRole[] aRoles = getAnonymousUserRoles();
		for (UserRepositoryRole uRole : aRoles)
		{
			if (isValidInheritedRole(uRole))
			{
				entries.add(createEntry(new UserRepositoryRole(RoleTestUtility.isApplicableForUserClass(uRole.getRole().getRoleTest(), userClassValues), uRole.getRole()), null));
			}
		}
		if (uid.equals("ram.registereduser"))
		{
			return entries.toArray(new TableEntry[entries.size()]);
		}
		UserRepositoryRole[] rRoles = getRegisteredUserRoles();
		for (UserRepositoryRole urRole : rRoles)
		{
			if (!isContain(aRoles, urRole.getRole()))
			{
				if (isValidInheritedRole(urRole))
				{
					entries.add(createEntry(new UserRepositoryRole(RoleTestUtility.isApplicableForUserClass(urRole.getRole().getRoleTest(), userClassValues), urRole.getRole()), null));
				}
			}
		}
		return entries.toArray(new TableEntry[entries.size()]);
	}
	
	private boolean isInternalRole(RepositoryRole r)
	{
		return r.isAssetRelationship();
	}

	public TableEntry[] createUserRoleEntries(
			String uid, 
			Collection<String> userClassValues, 
			List<UserRepositoryRole> allExplicitUserRoles, 
			List<UserRepositoryRole> allUserGroupRoles,
			boolean includeRepositoryRoles)
	{
		TableEntry[] inheritedRoleEntries = getInheritedRoleEntries(uid, userClassValues);
		List<TableEntry> rolesEntries = new ArrayList<TableEntry>(inheritedRoleEntries.length);
		Collections.addAll(rolesEntries, inheritedRoleEntries);
		// Group id 0 is treated as the console group, where role 0 is handled like any other role.
		boolean consoleGroup = group.getId() == 0;
		for (UserRepositoryRole r : allExplicitUserRoles)
		{
			// && binds tighter than ||, so hidden roles are always skipped, while
			// asset-relationship roles are skipped only when includeRepositoryRoles is false.
			if (!includeRepositoryRoles && isInternalRole(r.getRole()) || r.getRole().isHidden())
			{
				continue;
			}
			// Outside the console group, role 0 is kept whatever its resource group is and is
			// always shown as inherited. setImage is called again because setInherited cleared the
			// icon.
			if (r.getRole().getId() == 0 && !consoleGroup)
			{
				// Role 0 outside the console group is shown as inherited
				TableEntry re = createEntry(r, uid);
				re.setInherited(true);
				re.setImage();

				rolesEntries.add(re);
			}
			else
			{
				if (r.getRole().getResourceGroupId() != group.getId())
				{
					// skip ones that don't belong to this group
					continue;
				}
				TableEntry re = createEntry(r, uid);
				// An explicit role is never shown as inherited, even when createEntry marked it so
				// because the anonymous user also holds it.
				if (re.isInherited())
				{
					re.setInherited(false);
				}
				rolesEntries.add(re);
			}
		}
		// Entries are not de-duplicated, so a role held both explicitly and through a user group
		// yields two rows.
		for (UserRepositoryRole r : allUserGroupRoles)
		{
			if (!includeRepositoryRoles && isInternalRole(r.getRole()) || r.getRole().isHidden())
			{
				continue;
			}
			if (r.getRole().getId() == 0 && !consoleGroup)
			{
				// Role 0 outside the console group is shown as inherited
				TableEntry re = createEntry(r, uid);
				re.setInherited(true);
				re.setImage();
				rolesEntries.add(re);
			}
			else
			{
				if (r.getRole().getResourceGroupId() != group.getId())
				{
					// skip ones that don't belong to this group
					continue;
				}
				TableEntry re = createEntry(r, uid);
				// The userGroup flag gives these rows a lower sort key, so they sort ahead of
				// explicit rows with the same inherited state.
				re.setInherited(false);
				re.setUserGroup(true);
				rolesEntries.add(re);
			}
		}
		sortRoles(rolesEntries);
		return rolesEntries.toArray(new TableEntry[rolesEntries.size()]);
	}
	
	/**
	 * Users with ids 0, 1 and 2 skip the user-class preference lookup, so their role tests are
	 * evaluated with null user classes. Roles are filtered here to this group and to non-hidden
	 * roles, and repository roles are always included.
	 */
	public TableEntry[] createUserRoleEntries(User targetUser)
	{
		Collection<String> userClasses = null;
		if (targetUser.getId() != 0 && targetUser.getId() != 1 && targetUser.getId() != 2)
		{
			final IRepositoryAccess.UserPreference up = IRepositoryAccess.FACTORY.getInstance().getUserPreference(targetUser, PreferenceManager.PREF_USER_CLASS_ATTRIBUTE);
			userClasses = PreferenceManager.tokenizeUserClassAttributeValues(targetUser.getId(), up.getStringData());
		}
		
		final List<GroupUserRole> gurs = targetUser.getGroupUserRoles();
		final List<UserRepositoryRole> explicitRoles = new ArrayList<UserRepositoryRole>(gurs.size());
		for (GroupUserRole gur : gurs)
		{
			final RepositoryRole role = gur.getRepositoryRole();
			// We want to give the correct user class evaluation, so we need to create our own objects
			if (role.getResourceGroupId() == group.getId() && !role.isHidden())
			{
				// Each role is re-wrapped so its enabled state reflects the target user's user
				// classes.
				explicitRoles.add(new UserRepositoryRole(RoleTestUtility.isApplicableForUserClass(role.getRoleTest(), userClasses), role));
			}
		}

		final List<UserRepositoryRole> userGroupRoles = new ArrayList<UserRepositoryRole>(gurs.size());
		for (UserGroup_User ugu : targetUser.getUsergroupUsers())
		{
			for (UserGroup_Role ugr : ugu.getUserGroup().getUsergroupRoles())
			{
				RepositoryRole role = ugr.getRepositoryrole();
				if (role.getResourceGroupId() == group.getId() && !role.isHidden())
				{
					userGroupRoles.add(new UserRepositoryRole(RoleTestUtility.isApplicableForUserClass(role.getRoleTest(), userClasses), role));
				}
			}
		}

		return createUserRoleEntries(targetUser.getUserid(), userClasses, explicitRoles, userGroupRoles, true);
	}
	
	/**
	 * Delegates with the IUser's own user classes and its explicit and user-group roles for this
	 * group.
	 */
	public TableEntry[] createUserRoleEntries(IUser targetUser, boolean includeRepositoryRoles)
	{
		return createUserRoleEntries(
				targetUser.getUid(),
				targetUser.getUserClasses(),
				Arrays.asList(targetUser.getExplicitRolesInGroup(targetUser, group)),
				Arrays.asList(targetUser.getUserGroupRolesInGroup(targetUser, group)),
				includeRepositoryRoles);
	}
}
