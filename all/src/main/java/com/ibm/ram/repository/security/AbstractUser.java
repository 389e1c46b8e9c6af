package com.ibm.ram.repository.security;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AbstractRoleTest;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.ram.repository.sdo.impl.RepositoryRoleImpl;
import com.ibm.ram.repository.util.DataUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Abstract implementation of {@link IInternalUser IInternalUser/IUser} for an
 * arbitrary user.
 */
abstract class AbstractUser extends InternalUser implements IUser, IInternalUser {

	protected static Logger LOGGER = Logger.getLogger(AbstractUser.class);	
	
	/**
	 * The uid of the user.
	 */
	private String uid;

	/**
	 * Class used for initializing and maintaining cached data about a
	 * particular user. An instance of this class is replaced in the
	 * {@link AbstractUser} instance when the user is reinitialized.
	 * <p>
	 * A user is initialized lazily. On reinitialization the
	 * {@link #initData} field is set to a new instance of {@link InitData}.
	 * </p>
	 */
	protected class InitData {

		/**
		 * First level cache for entitlements - mapping of group ID to
		 * {@link EntitlementCheckList entitlementCheckList}.
		 */
		private Map<Integer, EntitlementCheckList> groupEntitlements = new HashMap<Integer, EntitlementCheckList>();
		
		/**
		 * Operating cache for asset roles, mapping group id to the list of 
		 * roles. (also applies to user group roles)		 
		 * */
		private Map<Integer, List<UserRepositoryRole>> groupAssetRoles = new HashMap<Integer, List<UserRepositoryRole>>();
		
		/**
		 * Operating cache for artifact roles, mapping group id to the list of 
		 * roles. (also applies to user group roles)		 
		 * */
		private Map<Integer, List<UserRepositoryRole>> groupArtifactRoles = new HashMap<Integer, List<UserRepositoryRole>>();		


		/**
		 * Roles explicitly assigned to the user.
		 */		
		private UserRepositoryRole[] explicitRoles;
		
		/**
		 * roles via usergroups
		 */
		private UserRepositoryRole[] userGroupRoles;
		
		/**
		 * All roles of this user: inherited from the base user, via user
		 * groups and explicitly assigned.
		 */
		private UserRepositoryRole[] roles;

		/**
		 * Enabled user class roles inherited from the base user.
		 */
		private UserRepositoryRole[] inheritedEnabledUserSpecificRoles;

		/**
		 * Lazy cache value - array of role info.
		 */
		private RepositoryRoleInfo[] roleInfo;
		
		/**
		 * Lazy cache value - enabled individual user-specific role info. 
		 */
		private RepositoryRoleInfo[] allUserSpecificRoleInfo;
		
		/**
		 * Resource groups of which this user is a member.
		 */
		private ResourceGroup[] memberGroups;

		/**
		 * User groups.
		 */
		private UserGroup[] userGroups;

		/**
		 * Ids of user groups.
		 */
		private int[] userGroupIds;		

		/**
		 * The user SDO from the repository.
		 */
		private User dbUser;
		
		/**
		 * The userClasses for a user.
		 */
		private Collection<String> userClasses;
	
		/**
		 * Called once before {@link #buildEntitlements()} is called
		 */
		protected void preInit() { }
		
		/**
		 * Called once after {@link #buildEntitlements()} is called
		 */
		protected void postInit() { }

		/**
		 * Returns true if the user instance in question has just been created because the UID
		 * had not yet been created.
		 * 
		 */
		protected boolean isNewUser() {
			// Subclasses return true for a user whose record was just created. Such a user then
			// inherits from the any-user rather than the registered user.
			return false;
		}

		protected boolean primIsEntitled(int communityId, Entitlement entitlement) {
			// A group with no check list grants nothing.
			IEntitlmentCheckList checkList = groupEntitlements .get(communityId);
			if (checkList != null) {
				if (checkList.isEntitled(entitlement)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Builds the entitlements, roles and groups for this user from the
		 * base user, the user's user groups and the explicitly assigned roles.
		 */
		protected void buildEntitlements() {
			Map<Integer, UserRepositoryRole> rolesMap = new HashMap<Integer, UserRepositoryRole>();
			Map<Integer, ResourceGroup> groupsMap = new HashMap<Integer, ResourceGroup>();			
			Map<Integer, UserGroup> ugroupsMap = new HashMap<Integer, UserGroup>();
			
			// start from the roles and groups of the base user
			createBaseEntitlements(rolesMap, groupsMap, ugroupsMap);
			
			// get usergroups, gather additional roles
			if ( !dbUser.getUsergroupUsers().isEmpty() ) {
				// The map is sized at twice the number of user group memberships.
				Map<Integer, UserRepositoryRole> ugroleMap = new HashMap<Integer, UserRepositoryRole>( dbUser.getUsergroupUsers().size() * 2 );
				for ( UserGroup_User ugu : dbUser.getUsergroupUsers() ) {
					UserGroup ug = ugu.getUserGroup();
					addUserGroup(ug, ugroupsMap);
					for (UserGroup_Role ugr : ug.getUsergroupRoles() ) {
						RepositoryRole role = ugr.getRepositoryrole();
						ResourceGroup group = role.getResourceGroup();
						UserRepositoryRole urole = addRole(role, rolesMap);
						if ( urole != null ) {
							ugroleMap.put(role.getId(), urole);
							// Roles from user groups add their resource group only when enabled
							// and not an asset relationship. Disabled ones are still recorded as
							// user group roles.
							if ( urole.isEnabled() && !role.isAssetRelationship() ) {
								addGroup(group, groupsMap);
							}
						}
					}
				}
				setUserGroupRoles(ugroleMap.values().toArray(new UserRepositoryRole[ugroleMap.size()]));
			} else {
				setUserGroupRoles( new UserRepositoryRole[0] );
			}
			
			// Add explicitly assigned roles from user
			if ( !dbUser.getGroupUserRoles().isEmpty() ) {
				ArrayList<UserRepositoryRole> explictRoleList = new ArrayList<UserRepositoryRole>( dbUser.getGroupUserRoles().size() );
				for ( GroupUserRole gur : dbUser.getGroupUserRoles() ) {
					RepositoryRole role = gur.getRepositoryRole();
					ResourceGroup group = role.getResourceGroup();
					UserRepositoryRole urole = addRole(role, rolesMap);
					if ( urole != null ) {
						explictRoleList.add(urole);
						// A disabled explicit role still makes its group a member group when the
						// user record has id 0. Asset relationship roles never add a member group.
						if ( (!urole.isEnabled() && dbUser.getId() != 0) || role.isAssetRelationship() ) {
							continue;
						}
						addGroup(group, groupsMap);
					}
				}
				setExplicitRoles(explictRoleList.toArray(new UserRepositoryRole[explictRoleList.size()]));
			} else {
				setExplicitRoles( new UserRepositoryRole[0] );
			}

			// Collect roles together
			setRoles(rolesMap.values().toArray(new UserRepositoryRole[rolesMap.size()]));	
			
			// Make available group collections			
			setMemberGroups(groupsMap.values().toArray( new ResourceGroup[groupsMap.size()]));
			setUserGroups(ugroupsMap.values().toArray( new UserGroup[ugroupsMap.size()]));
		}

		private void createBaseEntitlements(Map<Integer, UserRepositoryRole> rolesMap,
											Map<Integer, ResourceGroup> groupsMap,
											Map<Integer, UserGroup> ugroupsMap) {
			if ( getUid().equals("ram.anyuser") ) {
				inheritedEnabledUserSpecificRoles = new UserRepositoryRole[0];
				return;
			}
			
			final AbstractUser baseUser;
			// Users other than the registered user inherit from the registered user. The
			// registered user and newly created user records inherit from the any-user instead.
			// The any-user itself inherits nothing (see above).
			if (!getUid().equals("ram.registereduser")
					&& !isNewUser()) {
				baseUser = InternalUser.getBaseUser(SecurityManager.getManager().getRepositoryRegisteredUser());
			} else {
				baseUser = InternalUser.getBaseUser(SecurityManager.getManager().getRepositoryAnyUser());
			}

			// The lock keeps the base user from being reinitialized while its roles and groups are
			// read. initializeIfNeeded also brings it up to the current change count first.
			synchronized (baseUser) {
				baseUser.initializeIfNeeded();
				ResourceGroup[] baseGroups = baseUser.getInternalMemberGroups();
				Map<Integer, ResourceGroup> baseGroupMap = new HashMap<Integer, ResourceGroup>(baseGroups.length);
				createGroupsCollections(baseGroups, baseGroupMap);
				for ( UserRepositoryRole baseurole : baseUser.getInternalRoles() ) {
					RepositoryRole role = baseurole.getRole();
					// The base user's role is run through addRole again so that its enabled state
					// is recomputed against this user's own user classes rather than the base
					// user's.
					UserRepositoryRole urole = addRole(role, rolesMap);
					if ( urole != null && urole.isEnabled() && !role.isAssetRelationship() ) {
						// setRoles cleared the resource group reference of the base user's roles.
						// The group object is therefore found by id among the base user's member
						// groups rather than through the role.
						Integer groupId = role.getResourceGroupId();
						if ( !groupsMap.containsKey(groupId) ) {
							groupsMap.put(groupId, baseGroupMap.get(groupId));
						}
					}
				}
				
				List<UserRepositoryRole> inheritedEnabledUPRoles = new ArrayList<UserRepositoryRole>();
				for ( UserRepositoryRole inheritedRole : rolesMap.values() ) {
					// Only enabled roles with a user-class test are kept here.
					// buildUserSpecificRoleInfo relies on this and adds these roles without
					// checking isEnabled again.
					if ( inheritedRole.isEnabled() 
							&& RoleTestUtility.isUserClassTest(inheritedRole.getRole().getRoleTest()) ) {
						inheritedEnabledUPRoles.add(inheritedRole);
					}
				}
				inheritedEnabledUserSpecificRoles = inheritedEnabledUPRoles.toArray(new UserRepositoryRole[inheritedEnabledUPRoles.size()]);
				createUserGroupsCollections(baseUser.getInternalUserGroups(), ugroupsMap);
			}
		}

		/**
		 * Adds the role to the map unless already present.
		 * 
		 * @return The user role for the role, or <code>null</code> if the role
		 *         has no applicable test.
		 */
		private UserRepositoryRole addRole(RepositoryRole role, Map<Integer, UserRepositoryRole> rolesMap) {
			Integer roleId = role.getId();
			if ( !rolesMap.containsKey(roleId) ) {
				UserRepositoryRole urole;
				// The test checks run in this order: asset relationship test, artifact test, asset
				// relationship flag, then entitlement test. A role matching none of them gets no
				// entry in the map, and null is returned.
				if ( RoleTestUtility.isAssetRelationshipTest(role.getRoleTest()) ) {
					urole = processAssetTestRole(role);
				} else if ( RoleTestUtility.isArtifactTest(role.getRoleTest()) ) {
					urole = processArtifactTestRole(role);
				} else if ( role.isAssetRelationship() ) {
					urole = processAssetTestRole(role);
				} else {
					if ( !RoleTestUtility.isEntitlementTest(role.getRoleTest()) ) {
						return null;
					}
					urole = processNoTestRole(role);
				}
				// The first UserRepositoryRole created for a role id is reused for later
				// occurrences. This means a role reached through the base user, a user group and
				// an explicit assignment applies its entitlements only once.
				rolesMap.put(roleId, urole);
				return urole;
			}
			return rolesMap.get(roleId);
		}

		private UserRepositoryRole processAssetTestRole(RepositoryRole role) {
			List<UserRepositoryRole> assetRoles = null;
			Integer groupID = role.getResourceGroupId();
			assetRoles = groupAssetRoles.get(groupID);
			if (assetRoles == null) {
				// Disabled roles are still listed per group. isEntitled and getValidTypesForCreate
				// skip them by testing isEnabled.
				assetRoles = new ArrayList<UserRepositoryRole>(6);
				groupAssetRoles.put(groupID, assetRoles);
			}
			UserRepositoryRole urole = new UserRepositoryRole(
					RoleTestUtility.isApplicableForUserClass(role.getRoleTest(), userClasses), role);
			assetRoles.add(urole);						

			// Enabled asset roles granting CREATE_ASSET mark the group's create permission as
			// nonstandard, which restricts it to specific types.
			if ( urole.isEnabled() 
					&& RoleTestUtility.isEntitlementInRole(Entitlement.CREATE_ASSET_LITERAL, role ) 
						&& RoleTestUtility.isCreateAssetForRole( role ) 
							) { 
				// Role is enabled, has CAL and either no type (target) or specific asset type (target) test
				getCheckList(role.getResourceGroupId()).setNonstandardCreateAsset();				
			}
			return urole;
		}
	
		private UserRepositoryRole processArtifactTestRole(RepositoryRole role) {
			List<UserRepositoryRole> artifactRoles = null;
			Integer groupID = role.getResourceGroupId();
			artifactRoles = groupArtifactRoles.get(groupID);
			if (artifactRoles == null) {
				artifactRoles = new ArrayList<UserRepositoryRole>(1);
				groupArtifactRoles.put(groupID, artifactRoles);
			}
			UserRepositoryRole urole = new UserRepositoryRole(
					RoleTestUtility.isApplicableForUserClass(role.getRoleTest(), userClasses), role);
			artifactRoles.add(urole);							
			return urole;
		}

		private UserRepositoryRole processNoTestRole(RepositoryRole role) {
			UserRepositoryRole urole = new UserRepositoryRole(
					RoleTestUtility.isApplicableForUserClass(role.getRoleTest(), userClasses), role);
			
			// Disabled roles leave the check lists unchanged.
			if (urole.isEnabled()) {
				EntitlementCheckList checkList = getCheckList(role.getResourceGroupId());
				if (role.getEntitlements().contains(Entitlement.ADMIN_LITERAL)) {
					// An admin role replaces the whole check list of its group, discarding
					// entitlements added by roles processed earlier. Roles processed after it can
					// add entitlements again. The result therefore depends on processing order:
					// base user roles first, then user group roles, then explicit roles.
					checkList.setAdmin( role.getEntitlements() );
				} else if (role.getResourceGroupId() != 0) {
					for (Entitlement entitle : role.getEntitlements()) {
						checkList.setEntitled(entitle, true);
					}
				}
			}
			return urole;
		}

		private void addUserGroup(UserGroup group, Map<Integer, UserGroup> groupsMap) {
			Integer groupId = group.getId();
			if ( !groupsMap.containsKey(groupId) ) {
				groupsMap.put(groupId, group);
			}
		}

		private void addGroup(ResourceGroup group, Map<Integer, ResourceGroup> groupsMap) {
			Integer groupId = group.getId();
			if ( !groupsMap.containsKey(groupId) ) {
				groupsMap.put(groupId, group);
			}
		}

		private void createGroupsCollections(ResourceGroup[] incomingGroups, Map<Integer, ResourceGroup> groupsMap) {
			for ( ResourceGroup resgroup : incomingGroups ) {
				groupsMap.put(resgroup.getId(), resgroup);
			}
		}

		private void createUserGroupsCollections(UserGroup[] incomingGroups, Map<Integer, UserGroup> ugMap) {
			for ( int i=0; i<incomingGroups.length; i++ ) {
				UserGroup ug = incomingGroups[i];
				ugMap.put(ug.getId(), ug);
			}
		}

		/**
		 * Sets the {@link User} SDO to this data.
		 * 
		 * @param userSdo
		 *            A user SDO to use to populate this user data info.
		 */
		protected void setDbUser(User userSdo) {
			dbUser = userSdo;
			
			if ( dbUser != null && uid != "ram.rtp.admin" ) {
				uid = dbUser.getUserid();
			}
		}
		
		/**
		 * Sets the user classes
		 * @param userClasses The collection of user class values
		 * for the user.
		 */
		protected void setUserClasses(Collection<String> userClasses) {
			this.userClasses = userClasses;
		}

		/**
		 * @param roles
		 *            The explicit roles for this user, i.e. from GroupUserRole SDOs
		 */
		protected void setExplicitRoles(UserRepositoryRole[] roles) {
			this.explicitRoles = roles;
		}
		
		/**
		 * @param userGroupRoles
		 *            The roles for this user via user groups
		 */
		protected void setUserGroupRoles(UserRepositoryRole[] userGroupRoles) {
			this.userGroupRoles = userGroupRoles;
		}		
		
		/**
		 * @param roles
		 *            The roles for this user
		 */
		protected void setRoles(UserRepositoryRole[] roles) {
			this.roles = roles;
			// New roles invalidate the lazily built role info.
			this.roleInfo = null;
			
			// Clean up unused sdos in the roles
			for (UserRepositoryRole uRole : roles) {
				RepositoryRole role = uRole.getRole();
				role.getGroupUserRoles().clear();
				role.setResourceGroup(null);
				role.getUserGroupRoles().clear();
			}
		}
		
		/**
		 * @param groups
		 *            The member groups for this user
		 */
		protected void setMemberGroups(ResourceGroup[] groups) {
			this.memberGroups = groups;

			// Clean up unused sdos in the groups
			for ( ResourceGroup group : groups ) {
				// Member groups may be shared with the base user's cache. Clearing them again is
				// harmless because they hold nothing after the first clear.
				group.getRepositoryRoles().clear();
				group.getUsergroups().clear();
			}
		}
		
		/**
		 * @param groups
		 *            The user groups for this user
		 */
		protected void setUserGroups(UserGroup[] groups) {
			this.userGroups = groups;
			// New user groups invalidate the lazily built id array.
			this.userGroupIds = null;
			
			// Clean up unused sdos in the usergroups
			for ( UserGroup ug : groups ) {
				ug.setResourceGroup(null);
				ug.getUserGroupRelationships().clear();
				ug.getUsergroupRoles().clear();
				ug.getUsergroupUsers().clear();				
			}
		}		
		
		/**
		 * @return The array of role info for the cached user information.
		 */
		public RepositoryRoleInfo[] getRoleInfo() {
			if ( roleInfo == null ) {
				buildRoleInfo();
			}
			return roleInfo;
		}
		
		private synchronized void buildRoleInfo() {
			// Rechecked under the lock so that concurrent first callers build the array only once.
			if ( roleInfo == null ) {
				RepositoryRoleInfo[] ri = new RepositoryRoleInfo[this.roles.length];
				for ( int i=0; i<this.roles.length; i++ ) {
					UserRepositoryRole urole = roles[i];
					AbstractRoleTest roleTest = urole.getRole().getRoleTest();
					ri[i] = new RepositoryRoleInfo( urole.getRole().getId(),
							RoleTestUtility.isEntitlementTest(roleTest), RoleTestUtility.isAssetTest(roleTest),
							RoleTestUtility.isAssetRelationshipTest(roleTest), urole.isEnabled() );
				}
				roleInfo = ri;
			}
		}
		
		/**
		 * @return Role info of the enabled explicit, user group and inherited
		 *         user class roles
		 */
		public RepositoryRoleInfo[] getAllUserSpecificRoleInfo() {
			if ( allUserSpecificRoleInfo == null ) {
				buildUserSpecificRoleInfo();
			}
			return allUserSpecificRoleInfo;
		}
		
		private synchronized void buildUserSpecificRoleInfo() {
			if ( allUserSpecificRoleInfo == null ) {				
				// The set merges entries that compare equal, so a role reached through more than
				// one source appears once.
				Set<RepositoryRoleInfo> allInfo = new HashSet<RepositoryRoleInfo>( (explicitRoles.length + userGroupRoles.length
						+ inheritedEnabledUserSpecificRoles.length) );
				for ( UserRepositoryRole urole : explicitRoles ) {
					if ( urole.isEnabled() ) {
						AbstractRoleTest roleTest = urole.getRole().getRoleTest();
						allInfo.add( new RepositoryRoleInfo( urole.getRole().getId(), RoleTestUtility.isEntitlementTest(roleTest), 
								RoleTestUtility.isAssetTest(roleTest), RoleTestUtility.isAssetRelationshipTest(roleTest), urole.isEnabled() ));
					}

				}
				for ( UserRepositoryRole urole : userGroupRoles ) {
					if ( urole.isEnabled() ) {
						AbstractRoleTest roleTest = urole.getRole().getRoleTest();
						allInfo.add( new RepositoryRoleInfo( urole.getRole().getId(), RoleTestUtility.isEntitlementTest(roleTest), 
								RoleTestUtility.isAssetTest(roleTest), RoleTestUtility.isAssetRelationshipTest(roleTest), urole.isEnabled() ));
					}
				}
				for ( UserRepositoryRole urole : inheritedEnabledUserSpecificRoles ) {
					AbstractRoleTest roleTest = urole.getRole().getRoleTest();
					allInfo.add( new RepositoryRoleInfo( urole.getRole().getId(), RoleTestUtility.isEntitlementTest(roleTest), 
							RoleTestUtility.isAssetTest(roleTest), RoleTestUtility.isAssetRelationshipTest(roleTest), urole.isEnabled() ));
				}
				this.allUserSpecificRoleInfo = allInfo.toArray( new RepositoryRoleInfo[allInfo.size()] );
			}
		}		
		
		/**
		 * @return The sorted ids of the user groups of this user.
		 */
		public int[] getUserGroupIds() {
			if ( userGroupIds == null ) {
				buildUserGroupIds();
			}
			return this.userGroupIds;			
		}
		
		private synchronized void buildUserGroupIds() {
			if ( userGroupIds == null ) {
				int[] ugids = new int[ this.userGroups.length ];
				for ( int i=0; i<userGroups.length; i++ ) {
					ugids[i] = userGroups[i].getId();
				}
				// The ids are returned in ascending order; for example, groups with ids 9, 2 and 5
				// yield {2, 5, 9}.
				Arrays.sort(ugids);
				this.userGroupIds = ugids;
			}
		}

		/**
		 * 
		 * @param groupID
		 * @return the check list, creating one if it does not exists
		 */
		protected EntitlementCheckList getCheckList(Integer groupID) {
			// Check lists are created on demand, so a group has one only after some enabled role
			// touched it or an asset role granted CREATE_ASSET there.
			EntitlementCheckList checkList = groupEntitlements.get(groupID);
			if (checkList == null) {
				checkList = new EntitlementCheckList();
				groupEntitlements.put(groupID, checkList);
			}
			return checkList;
		}

		/**
		 * Releases the data root holding the user SDO after init.
		 */
		private void compact() {	
			// The data root that contains the user record is released once entitlements are built.
			// This must run after buildEntitlements and postInit, which still read the SDOs.
			RAMDataRoot root = (RAMDataRoot)((EObject) dbUser).eContainer();
			if ( root != null ) {
				getRepositoryAccess().clearDataRoot(root);
			}
		}		
	}

	/**
	 * 
	 * @param uidIn The uid. For user-group instances, does not include pseudo prefix.
	 */
	AbstractUser(String uidIn) {
		uid = uidIn;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	AbstractUser getBaseUser() {
		return this;
	}

	/**
	 * @return <code>true</code>. 
	 */
	@Override	
	public boolean isUser() {
		return true;
	}

	/**
	 * @return <code>false</code>. 
	 */
	@Override	
	public boolean isUserGroup() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public String getUid() {
		return uid;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	final public void setUid(String uidIn) {
		// Reinitialization happens only when the uid actually changes; comparing equal values,
		// including two nulls, leaves the cached data in place.
		if ( !UtilitiesCommon.objectsEqual( uid, uidIn ) ) {
			uid = uidIn;
			reinit();
		}
	}
	
	UserRepositoryRole[] getInternalRoles() {
		return this.initData.roles;
	}
	
	ResourceGroup[] getInternalMemberGroups() {
		return this.initData.memberGroups;
	}	
	
	UserGroup[] getInternalUserGroups() {
		return this.initData.userGroups;
	}		
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	abstract public boolean isAnonymous();	
	
	/**
	 * Forces a reinitialization of this user. {@inheritDoc}
	 */
	@Override
	final public void reinit() {
		// forced reinit
		reinit(true);
	}

	/**
	 * Re-initializes this core user.
	 * 
	 * @param clearPendingFilter
	 *            Passed on to {@link #primReinit(boolean)}.
	 */
	protected final synchronized void reinit(boolean clearPendingFilter) {
		// The subclass hook runs before the new data is built, so it can discard state that the
		// new InitData must not inherit.
		primReinit( clearPendingFilter );
		init();
	}

	/**
	 * This method is called by {@link #reinit(boolean)} before the user is
	 * initialized again. Derived classes may override it.
	 * 
	 * @param clearPendingFilter
	 *            the value passed to {@link #reinit(boolean)}.
	 */
	protected void primReinit(boolean clearPendingFilter) {		
	}
	
	/**
	 * Reinitializes this user if the change count of the security manager
	 * differs from the one noted at the last initialization.
	 */
	protected void initializeIfNeeded() {
		if ( this.changeCount != SecurityManager.getManager().getChangeCount() ) {
			synchronized ( this ) {
				// second check in synchronized block
				if (this.changeCount != SecurityManager.getManager().getChangeCount()) {					
					reinit(false);
					
					if ( SecurityManager.CACHE_LOGGER.isDebugEnabled()) {
						SecurityManager.CACHE_LOGGER.debug("User "+this.getDBUserId()+" ("+getUid()+") has been reinitialized to change count "+changeCount);
					}					
				}				
			}
		}
	}

	/**
	 * Creates an instance of {@link InitData}. N.B. this is intended to be
	 * called only from {@link #init()}.
	 * 
	 * @return A new {@link InitData}.
	 */
	protected InitData createInitData() {
		return new InitData();
	}

	/**
	 * @param <I>
	 *            An {@link InitData} subtype.
	 * @return The currently cached initialization data for this user.
	 */
	@SuppressWarnings("unchecked")
	protected <I extends InitData> I getInitData() {
		return (I) this.initData;
	}

	/**
	 * Initialization info. The field is volatile; it is set in a synchronized
	 * block and read without synchronization, so operations take a single
	 * snapshot of the initialization information.
	 */
	private volatile InitData initData; 

	/**
	 * The change count when this user was last initialized.
	 */
	private volatile int changeCount;
	
	/**
	 * Marks a missing community. commonIsEntitled never grants anything for it.
	 */
	protected static final int NO_COMMUNITY_ID = -1;		

	/*
	 * Perform a full initialization of the user information.
	 */
	final synchronized AbstractUser init() {
		try {
			// A null uid is initialised as the any-user.
			if (getUid() == null) {
				uid = "ram.anyuser";
			}
			
			InitData it = createInitData();
			it.preInit();
			String dbUid = getUid();
			try {
				// The RTP admin user is looked up as the repository process user
				String useUid = dbUid != "ram.rtp.admin" ? dbUid : "ram.repositoryprocess";
				RAMDataRoot entitlementsRoot = getRepositoryAccess().getEntitlementsForUserid(useUid);
				it.setDbUser((User) entitlementsRoot.getUsers().get(0));

				// Obtain the user class string and initialize with the user
				IRepositoryAccess.UserPreference up = getRepositoryAccess().getUserPreference(it.dbUser, 37);
				String sup = up.getStringData();
				it.setUserClasses(PreferenceManager.tokenizeUserClassAttributeValues(it.dbUser.getId(), sup));
			} catch (IRepositoryAccess.UserNotFoundException knownExc) {
				// Dynamically create the user record for the user.
				SecurityManager.getManager().removeUserFromCache(dbUid, this);
				SecurityManager.getManager().removeUserFromCache(this.getLoginid(), this);
							
				User newuser = SDOFactory.eINSTANCE.createUser();
				newuser.setUserid(dbUid);
				newuser.setName(dbUid);
				newuser.setLoginid("~" + dbUid);
				it.setDbUser(newuser);
				it.setUserClasses(Collections.<String>emptyList());
			}
			
			it.buildEntitlements();
			it.postInit();
			it.compact();
			// initData is published only after it is fully built, and changeCount only after that.
			// A reader that sees the new count therefore also sees complete data, and readers that
			// copy the field once get a consistent snapshot.
			initData = it;
			changeCount = SecurityManager.getManager().getChangeCount();
			return this;
		} catch (IRepositoryAccess.RepositoryException re) {
			// Repository failures during init surface as an entitlement failure that is not tied
			// to any community.
			throw new RAMEntitlementException(getUid(), NO_COMMUNITY_ID, re);
		}
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public User getDBUser() {
		return initData.dbUser;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDBUserId() {
		return getDBUser().getId();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<String> getUserClasses() {		
		initializeIfNeeded();
		return this.initData.userClasses;
	}	
	
	/**
	 * @return A new {@link EcoreUtil.Copier} instance, so that returned data
	 *         is not connected with the cached SDOs.
	 */
	private EcoreUtil.Copier createCopier() {		
		return new EcoreUtil.Copier();
	}

	/**
	 * Copies the role and role test instance - this cannot be done with the
	 * general copier as the role MUST be linked against this copier as a unit.
	 */
	private UserRepositoryRole copyRole(UserRepositoryRole urole, EcoreUtil.Copier copier) {
		// Each call uses one copier, so the copied roles reference each other's copies within the
		// result and never the cached SDOs. Callers may modify what they receive.
		RepositoryRole role2 = (RepositoryRole) copier.copy(urole.getRole());
		((RepositoryRoleImpl) role2).setRoleTestGen((AbstractRoleTest) copier.copy(urole.getRole().getRoleTest()));	
		return new UserRepositoryRole(urole.isEnabled(), role2);
	}

	/**
	 * Allocate a license for the user
	 */
	@Override
	public void allocateLicense(SecurityManager.LicensePolicy licensePolicy) throws RAMLicenseException {
		getPolicy(licensePolicy).allocateLicense(this);
	}

	@Override
	protected SecurityManager.LicensePolicy getPolicy(SecurityManager.LicensePolicy lp) {
		// Unregistered users always get the unregistered policy, whatever policy is passed in.
		return isRegistered() ? lp : SecurityManager.UNREGISTERED_LICENSE_POLICY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void assertEntitled(Community community, Entitlement entitlement)
			throws RAMEntitlementException {
		if (!isEntitled(community, entitlement)) {
			throw new RAMEntitlementException(this, community, entitlement);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEntitled(Community community, Entitlement entitlement) {
		return commonIsEntitled(getCommunityId(community), entitlement);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEntitled(int communityId, Entitlement entitlement)
			throws RAMEntitlementException {
		return commonIsEntitled(communityId, entitlement);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void assertEntitled(ResourceGroup group, Entitlement entitlement)
			throws RAMEntitlementException {
		if (!isEntitled(group, entitlement)) {
			throw new RAMEntitlementException(this, group, entitlement);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEntitled(ResourceGroup group, Entitlement entitlement) {
		return commonIsEntitled(getCommunityId(group), entitlement);
	}
	
	private void assertEntitledGroup(int groupId, Entitlement entitlement) {		
		if (!isEntitled( groupId, entitlement)) {
			throw new RAMEntitlementException(this, groupId, entitlement);
		}
	}	

	/**
	 * Method used to test the entitlement where the community and entitlement are known.
	 */
	protected boolean commonIsEntitled(int communityId, Entitlement entitlement) {
		// Missing communities map to this value.
		if (communityId != NO_COMMUNITY_ID) {		
			initializeIfNeeded();
			
			// Only community entitlements may be asked here; any other kind is rejected with
			// IllegalArgumentException.
			if ( !RoleTestUtility.isCommunityEntitlement(entitlement)) 
				throw new IllegalArgumentException(
						"Entitlement "
								+ entitlement
								+ " not valid as argument in call to isEntitled(community, entitlement).");

			return primIsEntitled( communityId, entitlement );
		}
		return false;
	}

	protected boolean primIsEntitled(int communityId, Entitlement entitlement) {
		return this.initData.primIsEntitled(communityId, entitlement);
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void assertEntitled(IAsset asset, Entitlement entitlement) throws RAMEntitlementException {
		if (!isEntitled(asset, entitlement)) {
			throw new RAMAssetEntitlementException(this, asset, entitlement);
		}
	}
	
	/** Get the ID for the resource group or {@linkplain #NO_COMMUNITY_ID} */
	protected int getCommunityId(ResourceGroup group) {
		// A null group maps to NO_COMMUNITY_ID, which is never entitled.
		return group!=null ? group.getId() : NO_COMMUNITY_ID;
	}

	/** Get the ID for the resource group or {@linkplain #NO_COMMUNITY_ID} */
	protected int getCommunityId(Community community) {
		return community != null ? community.getDbid().intValue() : NO_COMMUNITY_ID;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEntitled(final IAsset asset, Entitlement entitlement) {
		initializeIfNeeded();
		
		final Asset_sdo assetSDO = ((IInternalAsset) asset).getAssetSDO();
		
		// entitlement not active for the asset
		if ( !RoleTestUtility.isEntitlementActive( assetSDO, entitlement)) {
			return false;
		}
		
		// pick up community specific assignments
		final int assetCommunityId = getCommunityId(asset.getGroup());		
		
		// An admin passes only when it also holds the asked entitlement itself, since setAdmin
		// copies just the admin role's entitlements.
		if ( primIsEntitled(assetCommunityId, Entitlement.ADMIN_LITERAL) 
				&& primIsEntitled(assetCommunityId, entitlement) ) {
			return true;
		}
		
		if ( !RoleTestUtility.isAssetEntitlement(entitlement) ) {
			return primIsEntitled(assetCommunityId, entitlement); 
		}
		
		Map<Entitlement, Set<AssetRelationshipKind>> overrides = RoleTestUtility.getOverrideRestrictions(assetSDO );
		
		// Check the entitlements of the community (without checking asset roles) 
		if ( primIsEntitled(assetCommunityId, entitlement) 
				&& RoleTestUtility.isApplicableForAsset(assetSDO, null, RoleTestUtility.NULL_ROLE, overrides, 
						entitlement, getDBUser(), getUserGroupIds() ) ) {
			return true;
		}
		
		List<UserRepositoryRole> assetRoles = initData.groupAssetRoles.get(assetCommunityId);
			
		// Loop through each of the asset roles for the resource group
		if ( assetRoles != null ) {
			
			// The manifest is loaded only when the retriever is asked for it, not when the
			// retriever is created.
			RoleTestUtility.ManifestRetriever retriever = new RoleTestUtility.ManifestRetriever() {
				
				@Override
				public Asset getManifest() {
					return asset.getManifestAccessor().getManifest();
				}
			};
			
			for (UserRepositoryRole urole : assetRoles) {
	
				// Enabled role and has entitlement
				if ( urole.isEnabled() ) {
					RepositoryRole role = urole.getRole();
					// apply test criteria
					if ( RoleTestUtility.isEntitlementInRole(entitlement, role)
							&& RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, 
							entitlement, getDBUser(), getUserGroupIds() )) {
						return true;
					}
				}
			}
			
			// No enabled asset role both contains the entitlement and passes its test for this
			// asset.
			return false;
					
		}
		
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void assertEntitled(IAsset iasset, String artifactPath, String artifactName, Entitlement entitlement) throws RAMEntitlementException {
		if (!isEntitled(iasset, artifactPath, artifactName, entitlement)) {
			throw new RAMAssetArtifactEntitlementException(this, iasset, artifactPath, artifactName, entitlement);
		}		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEntitled(IAsset iasset, String artifactPath, String artifactName, Entitlement entitlement) {
		// Artifact path and name are not considered
		return isEntitled(iasset, entitlement);				
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		if ( initData != null ) {			
			return uid + "\n\t" + "dbUser=" + initData.dbUser;
		} 
		return uid;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ResourceGroup[] getMemberGroups() {
		initializeIfNeeded();
		
		// The field is read once so that the loop uses one snapshot even if a reinit publishes new
		// data meanwhile.
		final InitData it = initData;
		
		final ResourceGroup[] groups = new ResourceGroup[it.memberGroups.length];
		
		final EcoreUtil.Copier copier = createCopier();
		
		for (int i = 0; i < it.memberGroups.length; i++) {
			groups[i] = (ResourceGroup) copier.copy(it.memberGroups[i]);
		}
		
		return groups;
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public CommunityInformation[] getMemberCommunities() {
		initializeIfNeeded();
		return DataUtilities.copy(this.initData.memberGroups);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserGroup[] getUserGroups() {
		initializeIfNeeded();
		
		final InitData it = initData;
		
		final UserGroup[] groups = new UserGroup[it.userGroups.length];
		
		final EcoreUtil.Copier copier = createCopier();
		
		for (int i = 0; i < it.userGroups.length; i++) {
			groups[i] = (UserGroup) copier.copy(it.userGroups[i]);
		}
		
		return groups;
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int[] getUserGroupIds() {
		initializeIfNeeded();
		return initData.getUserGroupIds();
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ResourceGroup[] getAdminGroups() {
		return getEntitledGroups(Entitlement.ADMIN_LITERAL);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ResourceGroup[] getEntitledGroups(Entitlement entitlement) {
		initializeIfNeeded();
		
		final InitData it = initData;
		final List<ResourceGroup> entitledGroups = new ArrayList<ResourceGroup>();
		final EcoreUtil.Copier copier = createCopier();
		
		for (int i = 0; i < it.memberGroups.length; i++) {
			if (primIsEntitled(getCommunityId(it.memberGroups[i]), entitlement)) {
				entitledGroups.add((ResourceGroup) copier.copy(it.memberGroups[i]));
			}
		}
		
		return entitledGroups.toArray(new ResourceGroup[entitledGroups.size()]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ResourceGroup[] getEntitledGroups(boolean haveAll, Entitlement... entitlements) {
		initializeIfNeeded();
		
		final InitData it = initData;
		
		final List<ResourceGroup> entitledGroups = new ArrayList<ResourceGroup>();
		final EcoreUtil.Copier copier = createCopier();
		for ( ResourceGroup memberGroup : it.memberGroups ) {
			// With haveAll, the loop stops at the first missing entitlement; without it, the loop
			// stops at the first one found. For example, with entitlements {A, B} and a group
			// holding only B: haveAll gives count 0 and the group is excluded, while !haveAll
			// gives count 1 and the group is included. With no entitlements passed, haveAll
			// includes every member group (0 == 0) and !haveAll includes none.
			int hasGroupCnt = 0;
			for ( Entitlement entitlement : entitlements ) {				
				if (primIsEntitled(getCommunityId(memberGroup), entitlement)) {
					hasGroupCnt++;
					if ( !haveAll ) break;
				} else if ( haveAll ) {
					break;
				}
			}
			
			if ( (haveAll && (hasGroupCnt == entitlements.length)) 
					|| (!haveAll && (hasGroupCnt>0)) ) {
				entitledGroups.add((ResourceGroup) copier.copy(memberGroup));
			}
		}		
		return entitledGroups.toArray(new ResourceGroup[entitledGroups.size()]);
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserRepositoryRole[] getRolesInGroup(IUser user, ResourceGroup group) {	
		// When the uid check finds another user, the caller must hold PERMISSION_ADMIN in the
		// group before that user's roles are returned.
		if ( !UtilitiesCommon.objectsEqual( user.getUid(), getUid() ) ) {
			user.assertEntitled(group, Entitlement.PERMISSION_ADMIN_LITERAL);
		}
		
		initializeIfNeeded();
		
		final InitData it = initData;
		
		final List<UserRepositoryRole> groupRoles = new ArrayList<UserRepositoryRole>();
		
		final EcoreUtil.Copier copier = createCopier();
		
		for (UserRepositoryRole urole : it.roles ) {
			if ( urole.getRole().getResourceGroupId() == group.getId() )
				groupRoles.add(copyRole(urole, copier));
		}
		
		return groupRoles.toArray(new UserRepositoryRole[groupRoles.size()]);
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserRepositoryRole[] getExplicitRolesInGroup(IUser user, ResourceGroup group) {	
		if ( !UtilitiesCommon.objectsEqual( user.getUid(), getUid() ) ) {
			user.assertEntitled(group, Entitlement.PERMISSION_ADMIN_LITERAL);
		}
		
		initializeIfNeeded();
		
		final InitData it = initData;
		
		final List<UserRepositoryRole> groupRoles = new ArrayList<UserRepositoryRole>();
		
		final EcoreUtil.Copier copier = createCopier();
		
		for (UserRepositoryRole urole : it.explicitRoles ) {
			if ( urole.getRole().getResourceGroupId() == group.getId() )
				groupRoles.add(copyRole(urole, copier));
		}
		
		return groupRoles.toArray(new UserRepositoryRole[groupRoles.size()]);
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserRepositoryRole[] getUserGroupRolesInGroup(IUser user, ResourceGroup group) {	
		if ( !UtilitiesCommon.objectsEqual( user.getUid(), getUid() ) ) {
			user.assertEntitled(group, Entitlement.PERMISSION_ADMIN_LITERAL);
		}
		
		initializeIfNeeded();
		
		final InitData it = initData;
		
		final List<UserRepositoryRole> groupRoles = new ArrayList<UserRepositoryRole>();
		
		final EcoreUtil.Copier copier = createCopier();
		
		for (UserRepositoryRole urole : it.userGroupRoles ) {
			if ( urole.getRole().getResourceGroupId() == group.getId() )
				groupRoles.add(copyRole(urole, copier));
		}
		
		return groupRoles.toArray(new UserRepositoryRole[groupRoles.size()]);
	}		

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserRepositoryRole[] getUserGroupRoles() {
		initializeIfNeeded();
		
		final InitData it = initData;
		UserRepositoryRole[] result = new UserRepositoryRole[it.userGroupRoles.length];
		final EcoreUtil.Copier copier = createCopier();
		
		for (int i = 0; i < result.length; i++) {
			result[i] = copyRole(it.userGroupRoles[i], copier);	
		}
		
		return result;
	}		
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public RepositoryRoleInfo[] getRoleInfo() {
		initializeIfNeeded();
		return this.initData.getRoleInfo();
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public RepositoryRoleInfo[] getAllUserSpecificRoleInfo() {
		initializeIfNeeded();
		return this.initData.getAllUserSpecificRoleInfo();
	}		
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserRepositoryRole[] getRoles() {
		initializeIfNeeded();
		
		final InitData it = initData;
		UserRepositoryRole[] result = new UserRepositoryRole[it.roles.length];
		final EcoreUtil.Copier copier = createCopier();
		
		for (int i = 0; i < result.length; i++) {
			result[i] = copyRole(it.roles[i], copier);	
		}
		
		return result;
	}		

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UserRepositoryRole[] getExplicitRoles() {
		initializeIfNeeded();
		
		final InitData it = initData;
		UserRepositoryRole[] result = new UserRepositoryRole[it.explicitRoles.length];
		final EcoreUtil.Copier copier = createCopier();
		
		for (int i = 0; i < it.explicitRoles.length; i++) {
			result[i] = copyRole(it.explicitRoles[i], copier);	
		}
		
		return result;
	}			
	

	/**
	 * Actually creates the needed SDO's and associates them with the DB SDO.
	 * Pre-condition: u is in this root and the role is contained in this root.
	 * 
	 * @param root
	 *            The {@link RAMDataRoot} to which the role should be added by
	 *            the given user and group.
	 */
	private void primAddGroupRole(RAMDataRoot root, RepositoryRole role, User u, List<RoleActivity> activities) {

		// If the role is already assigned to the user, no-op the call
		for (Object o : root.getGroupUserRoles() ) {
			GroupUserRole gur = (GroupUserRole) o;
			if ( gur.getUser_GroupUserRole().getUserid().equals(u.getUserid()) &&
					( gur.getRepositoryRoleId() == role.getId() ) ) {
				// already has
				return;
			}
		}

		RepositoryRole theRole = null;

		for (RepositoryRole r : root.getRepositoryRoles()) {
			if (r.getId() == role.getId()) {
				theRole = r;
				break;
			}
		}

		if (theRole != null) {
			GroupUserRole gur = SDOFactory.eINSTANCE.createGroupUserRole();
			u.getGroupUserRoles().add(gur);
			gur.setRepositoryRole(theRole);
			root.getGroupUserRoles().add(gur);
			activities.add(new RoleActivity(140, role.getId(), ":U:" + u.getId()));
		} else {
			// The role must exist in the loaded root of its resource group; otherwise nothing is
			// added.
			throw new IllegalArgumentException();
		}
	}

	private void primRemoveGroupRole(RepositoryRole role, User u, List<RoleActivity> activities) {
		Iterator<GroupUserRole> iter = u.getGroupUserRoles().iterator();
		while (iter.hasNext()) {
			GroupUserRole gur = iter.next();
			// Only the first assignment of the role is removed.
			if (gur.getRepositoryRoleId() == role.getId()) {
				iter.remove();
				gur.delete();
				activities.add(new RoleActivity(141, role.getId(), ":U:" + u.getId()));
				return;
			}
		}
	}

	private User createUserInRoot(RAMDataRoot root) {
		final IRepositoryAccess ra = getRepositoryAccess();
		return ra.addUserToRoot(root, this.initData.dbUser);
	}

	private User getUser(RAMDataRoot root) {
		for (Object o : root.getUsers()) {
			User auser = (User) o;
			if ( auser.getUserid().equals(getUid()) )
				return auser;
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addGroupRoles(IUser user, RepositoryRole... roles) {
		if (roles == null || roles.length == 0)
			return;
		
		RAMDataRoot root = null;
		int groupId = -1;
		int prevGroupId = -1;
		User u = null;
		final IRepositoryAccess ra = getRepositoryAccess();

		
		final List<RoleActivity> activities = new ArrayList<RoleActivity>(roles.length);
		
		/*
		 * SDOs are held per resource group; changes are applied each time
		 * the resource group changes.
		 */
		RepositoryRole role = null;
		for (RepositoryRole targetRole : roles) {
			role = targetRole;
			prevGroupId = groupId;
			groupId = role.getResourceGroupId();
			
			// Assert entitlement by base user.
			InternalUser.getBaseUser( user ).assertEntitledGroup( groupId, Entitlement.PERMISSION_ADMIN_LITERAL);				
			
			// Roles are batched by consecutive resource group. Changes are applied whenever the
			// group id changes, so roles in groups 5, 5, 7, 5 load and apply group 5 twice. If an
			// assertion fails partway, earlier batches have already been applied.
			if ( root==null || prevGroupId != groupId) {
				if (root != null) {
					ra.applyResourceGroupChanges(root);
				}
				try {
					root = ra.getResourceGroup(groupId, true);
				} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
					throw new IllegalArgumentException(e.getMessage());
				}
				u = createUserInRoot(root);

			}
			primAddGroupRole(root, role, u, activities);
		}
		
		ra.applyResourceGroupChanges(root);
		
		// The cache is cleared only after the last batch is applied, and activities are recorded
		// after that. A failure before this point records no activity.
		SecurityManager.getManager().clearCache();
		createActivites(user, activities);
	}

	private static class RoleActivity {
		public RoleActivity(int activityID, long longValue,
				String shortString) {
			super();
			this.activityID = activityID;
			this.longValue = longValue;
			this.shortString = shortString;
		}
		
		public int activityID;
		public long longValue;
		public String shortString;		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeGroupRoles(IUser user, RepositoryRole... roles) {
		if (roles == null || roles.length == 0)
			return;
		
		RAMDataRoot root = null;
		int groupId = -1;
		int prevGroupId = -1;
		User u = null;
		final IRepositoryAccess ra = getRepositoryAccess();

		final List<RoleActivity> activities = new ArrayList<RoleActivity>(roles.length);		
		RepositoryRole role = null;
		for (RepositoryRole targetRole : roles) {

			role = targetRole;

			// asset relationship roles are not removed here
			if ( role.isAssetRelationship() ) {
				continue;
			}
			prevGroupId = groupId;
			groupId = role.getResourceGroupId();
			
			// Assert entitlement by base user.
			InternalUser.getBaseUser( user ).assertEntitledGroup( groupId, Entitlement.PERMISSION_ADMIN_LITERAL);				
			
			if ( root==null || prevGroupId != groupId) {
				if (root != null) {
					ra.applyResourceGroupChanges(root);
				}
				try {
					root = ra.getResourceGroup(groupId, true);
				} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
					// For a missing resource group an empty root is used. getUser then finds no
					// user, and that role is skipped.
					root = ra.createEmptyDataRoot();
				}
				u = getUser(root);
			}
			
			if ( u!=null ) {
				primRemoveGroupRole(role, u, activities);
			}
		}
		
		// Changes, cache clearing and activity recording happen only when something was removed.
		// The last root is applied only in that case.
		if (!activities.isEmpty()) {
			ra.applyResourceGroupChanges(root);
			SecurityManager.getManager().clearCache();
			createActivites(user, activities);
		}
	}

	private void createActivites(IUser user,
			List<RoleActivity> activities) {
		ActivityManager manager = ActivityManager.getInstance();
		for (RoleActivity activity : activities) {
			manager.recordActivity(activity.activityID, null, null, user, 
					activity.longValue, activity.shortString, null );
		}
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateGroupRoles(IUser user, ResourceGroup group, RepositoryRole... roles) {

		if (group == null) {
			return;
		}
		
		/* Check first to see if the user has entitlements on that group. */
		user.assertEntitled(group, Entitlement.PERMISSION_ADMIN_LITERAL);
		
		initializeIfNeeded();
		
		final InitData it = initData;
		
		final IRepositoryAccess ra = getRepositoryAccess();
		RAMDataRoot root = null;
		User u = null;

		try {
			root = ra.getResourceGroup(group.getId(), true);
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			throw new IllegalArgumentException();
		}
		
		u = getUser(root);
		if ( u==null ) {
			u = createUserInRoot(root);
		}
		
		List<RoleActivity> activities = new ArrayList<RoleActivity>();

		Set<Integer> newSetOfGroupRoles = new HashSet<Integer>();			
		for ( RepositoryRole targetRole : roles ) {
			// Roles from other resource groups are ignored rather than rejected.
			if ( targetRole.getResourceGroupId() == group.getId() ) {
				newSetOfGroupRoles.add(targetRole.getId());
				primAddGroupRole(root, targetRole, u, activities);
			}
		}
		
		/*
		 * Remove all roles which are not mentioned in the newSetOfGroupRoles set.
		 */
		for ( UserRepositoryRole urole : it.explicitRoles ) {
			if ( urole.getRole().getResourceGroupId() == group.getId() && !newSetOfGroupRoles.contains(urole.getRole().getId()) ) {
				// remove the role if it does not apply to an asset relationship
				if ( !urole.getRole().isAssetRelationship() ) {
					primRemoveGroupRole( urole.getRole(), u, activities);
				}
			}
		}	
		
		ra.applyResourceGroupChanges(root);
		SecurityManager.getManager().clearCache();	
		createActivites(user, activities);			
	}

	protected IRepositoryAccess getRepositoryAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if ( !(obj instanceof InternalUser) ) 
			return false;
		// Any InternalUser is compared through its base user, so a wrapper and the user it wraps
		// are equal when their uids match. hashCode uses only the uid to stay consistent with
		// this.
		final AbstractUser other = ((InternalUser)obj).getBaseUser();
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		return true;
	}

	/** Reused for degenerate case as an optimization */
	private static String[] NONE = new String[0];
	
	/**
	 * Returns the types that the user may create in the given community
	 * 
	 * @return A collection of asset types that the user can create in the given community. 
	 * If the user is granted the <code>createAsset</code> entitlement without any type tests then
	 * the method will return <code>null</code>; in other words, it's allowed to create any type.
	 * 
	 * @param group
	 *            The community being asked about.
	 */
	@Override
	public String[] getValidTypesForCreate(ResourceGroup group) {
		initializeIfNeeded();
		
		final InitData it = initData;

		final Integer groupId = group.getId();
		final AbstractUser.EntitlementCheckList checkList = it.groupEntitlements.get(groupId);
		// The shared empty NONE array means nothing can be created, while null means any type can
		// be created. Callers must not modify the returned NONE array.
		if ( checkList==null || !checkList.isEntitled(Entitlement.CREATE_ASSET_LITERAL)) {
			// No check list or does not have the entitlement - can't create, so return empty set.
			return NONE;
		}
		
		// CREATE_ASSET granted in the standard way is unrestricted. Only when it came solely from
		// asset-test roles are the types collected below.
		if ( !checkList.isNonstandardCreateAsset() ) {
			// Create asset is granted without type restrictions.
			return null; // all allowed
		}
		
		List<UserRepositoryRole> assetRoles = it.groupAssetRoles.get(groupId);
		
		// Loop over each role
		if ( assetRoles != null ) {
			
			Set<String> types = new HashSet<String>();
			
			for ( UserRepositoryRole urole : assetRoles ) {
				if ( urole.isEnabled() ) {
					RepositoryRole role = urole.getRole();
					if ( RoleTestUtility.isEntitlementInRole(Entitlement.CREATE_ASSET_LITERAL, role) ) {
						// Asset roles granting CREATE_ASSET without a type test add no types here.
						// Such a role was already counted as a nonstandard grant.
						if ( RoleTestUtility.isTypeTest( role.getRoleTest() ) ) {
							RoleTestUtility.getAssetTypeAllowed(role.getRoleTest(), types);
						} 
					}
				}
			}
			
			return types.toArray( new String[types.size()] );			
		} else {
			return NONE;
		}
	}		

	/**
	 * {@inheritDoc}
	 */
	@Override
	boolean isRepositoryAdmin() {
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	boolean isProcessAdmin() {
		return false;
	}

	/**
	 * This class maintains the set of entitlements a user has in one group.
	 */
	static class EntitlementCheckList implements IEntitlmentCheckList {
		
		private EMFEnumSet<Entitlement> checkList = EMFEnumSet.noneOf( Entitlement.class );
		
		private boolean standardCreateAssetEntitled;
		
		public EntitlementCheckList() {
		}
		
		public EntitlementCheckList( final EntitlementCheckList other ) {
			// The copy duplicates the entitlement bits and the standard-create flag, so changing
			// the copy leaves the original untouched.
			checkList.setBitmap( other.checkList.getBitmap() );
			standardCreateAssetEntitled = other.standardCreateAssetEntitled;
		}

		/**
		 * Tests to see if a given entitlement is present.
		 * 
		 * @param entitlement
		 *            The entitlement being checked.
		 * @return <code>true</code> if the entitlement is present.
		 */
		@Override
		public boolean isEntitled(Entitlement entitlement) {
			return checkList.contains(entitlement);
		}	

		/**
		 * Sets (or removes) a given entitlement.
		 * 
		 * @param entitle
		 *            The entitlement being set or removed.
		 * @param entitled
		 *            <code>true</code> to set the entitlement; <code>false</code> to remove it.
		 */
		void setEntitled(Entitlement entitle, boolean entitled) {
			if ( checkList.contains(entitle)!=entitled ) {
				if ( entitled ) {
					checkList.add(entitle);
					if ( entitle == Entitlement.CREATE_ASSET_LITERAL ) {
						standardCreateAssetEntitled = true;
					}
				} else {
					// The flag is cleared only when CREATE_ASSET was actually removed.
					if ( checkList.remove(entitle) 
							&& entitle == Entitlement.CREATE_ASSET_LITERAL ) {
						standardCreateAssetEntitled = false;
					}
				}
			} else if ( entitled ) {
				// It's a no-op to enable Create Asset, but we might need to keep track of it.
				if ( entitle == Entitlement.CREATE_ASSET_LITERAL && !standardCreateAssetEntitled ) {
					// The entitlement can already be present from setNonstandardCreateAsset. A
					// later plain grant in the same group upgrades it to standard, which makes
					// creation unrestricted no matter which order the roles were processed in.
					standardCreateAssetEntitled = true; // must be true, as checkList is true
				}
			}
		}

		/**
		 * Adds the create asset entitlement without changing whether it is
		 * granted in the standard way.
		 */
		private void setNonstandardCreateAsset() {
			final boolean oldStandard = standardCreateAssetEntitled;
			setEntitled(Entitlement.CREATE_ASSET_LITERAL, true);
			// Restores the previous flag so that CREATE_ASSET granted only through asset-test
			// roles stays marked as nonstandard. getValidTypesForCreate then limits creation to
			// the types named by those roles. Without the restore, the setEntitled call would mark
			// the grant as standard and allow every type.
			standardCreateAssetEntitled = oldStandard;
		}

		public boolean isNonstandardCreateAsset() {
			if ( isEntitled(Entitlement.CREATE_ASSET_LITERAL) 
					&& !standardCreateAssetEntitled ) {
				return true;
			} else {
				return false;
			}
		}		
		
		/**
		 * Replaces the entitlements with the given ones of an admin role.
		 * 
		 * @param entitlements
		 *            The entitlements of the admin role.
		 */
		void setAdmin(Set<Entitlement> entitlements) {
			checkList.clear();
			checkList.addAll( entitlements );
			// The flag is set even when the admin role lacks CREATE_ASSET.
			// isNonstandardCreateAsset also requires the entitlement itself, so such a group still
			// reports no create permission.
			standardCreateAssetEntitled = true;
		}

		Set<Entitlement> getChecklist() {
			return this.checkList;
		}

		public int getEntitlmentCounter() {
			return checkList.size();
		}

	}	
	
}
