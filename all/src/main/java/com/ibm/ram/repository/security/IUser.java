package com.ibm.ram.repository.security;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.UserGroup;

import java.util.Collection;

/**
 * This interface is for dealing with a single RAM console user.
 */
public interface IUser extends IUserUpdate
{
    /**
     * External id of the shared anonymous user; AnonymousUser passes it to its superclass.
     */
    public static final String ANYUSER_EXTERNALID = "ram.anyuser"; //$NON-NLS-1$
    
    /**
     * External id paired with ANYUSER_EXTERNALID, used for the registered-user entry.
     */
    public static final String REGISTEREDUSER_EXTERNALID = "ram.registereduser"; //$NON-NLS-1$
    

    /**
     * Get the current user's userClasses.
     * @return the user classes
     */
    public abstract Collection<String> getUserClasses();

    /**
     * Get all groups this user is a member of
     * 
     * @return the resource groups that this user is a member of
     */
    public abstract ResourceGroup[] getMemberGroups();

    /**
     * Get all Communities having members this user is a member of
     * 
     * @return the resource groups that are communities having other resource groups as members that this user is a member of
     */
    public abstract CommunityInformation[] getMemberCommunities();
    
    /**
     * Get user groups this user is a member of
     * 
     * @return the resource groups that this user is a member of
     */
    public abstract UserGroup[] getUserGroups();

    /**
     * Get the ids of all user groups this user is a member (static of dynamic)
     * 
     * @return the ids of the user groups this user is a member of
     */
    public abstract int[] getUserGroupIds();

    /**
     * Get the groups this user is an administrator of
     * @return the groups that this user is an admin of
     */
    public abstract ResourceGroup[] getAdminGroups();
    
    /**
     * Get the groups this user has entitlement for
     * @return the groups that this user has entitlement for
     */
    public abstract ResourceGroup[] getEntitledGroups(Entitlement entitlement);

    /**
     * Get the groups this user has entitlement for
     * @param includeInheritedFromUserGroups whether or not to include permissions inherited from usergroups
     * @param entitlements which entitlements to check
     * 
     * @return the groups that this user has entitlement for
     */
    public abstract ResourceGroup[] getEntitledGroups(boolean includeInheritedFromUserGroups, Entitlement... entitlements);

    /**
     * Get this user's roles within a particular group
     * @param user 
     *
     * @param group a resource group
     * @return the user's permissions within a particular group
     */
    public abstract UserRepositoryRole[] getRolesInGroup(IUser user, ResourceGroup group);

    /**
     * Get this user's roles within a particular group (non user group roles only)
     * @param user 
     *
     * @param group a resource group
     * @return the user's permissions within a particular group (does not include user group roles)
     */
    public abstract UserRepositoryRole[] getExplicitRolesInGroup(IUser user, ResourceGroup group);

    /**
     * Get this user's roles within a particular group (RAM user group roles only)
     * @param user 
     *
     * @param group a resource group
     * @return the user's permissions within a particular group (only user group roles)
     */
    public abstract UserRepositoryRole[] getUserGroupRolesInGroup(IUser user, ResourceGroup group);

    /**
     * @return all roles that are set for this user
     */
    public abstract UserRepositoryRole[] getRoles();
    
    /**
     * @return all roles for this user and their roles info for the user
     */
    public abstract RepositoryRoleInfo[] getRoleInfo();

    /**
     * @return all roles that are set just for this user (excluding those set for groups this user belongs to)
     */
    public UserRepositoryRole[] getExplicitRoles();
    
    /**
     * @return all roles that are set just for this user (excluding those set for groups this user belongs to)
     */
    public RepositoryRoleInfo[] getAllUserSpecificRoleInfo();
    
    /**
     * @return all roles from user groups that are set for this user
     */
    public abstract UserRepositoryRole[] getUserGroupRoles();
    
    /**
     * Add roles for a user group
     * @param user Can be null so that this is used to process roles for non user user groups that are passed into this method
     * @param roleInfo An array of roles and their names and descriptions for this user group
     */
     void addGroupRoles(IUser user, RepositoryRole ... roleInfo);
     
     /**
      * Remove roles for a user group
      * @param user Can be null so that this is used to process roles for non user user groups that are passed into this method
      * @param roleInfo An array of roles and their names and descriptions for this user group
      */
     void removeGroupRoles(IUser user, RepositoryRole ... roleInfo);
     
     /**
      * Update roles for a user group
      * @param user Can be null so that this is used to process roles for non user user groups that are passed into this method
      * @param roleInfo An array of roles and their names and descriptions for this user group
      */
     void updateGroupRoles(IUser user, ResourceGroup group, RepositoryRole ... roleInfo);

    /**
     * Ensure this user has the entitlement for this community
     * @param perm which permission to check
     * @param community to check for
     * @throw RAMEntitlementException if the user does not have the permission
     */
    public abstract void assertEntitled(Community community, Entitlement perm) throws RAMEntitlementException;

    /**
     * Ensure this user has the entitlement for this resource group
     * @param perm which permission to check
     * @param group to check for
     * @throw RAMEntitlementException if the user does not have the permission
     */
    public abstract void assertEntitled(ResourceGroup group, Entitlement perm) throws RAMEntitlementException;

    /**
     * Check if this user has the entitlement for this community
     * @param perm which permission to check
     * @param community to check for
     * @return true iff entitled
     */
    public abstract boolean isEntitled(Community community, Entitlement perm);
    
    /**
     * Check if this user has the entitlement for this community
     * @param perm which permission to check
     * @param communityId id of the community to check for
     * @return true iff entitled
     */
    public abstract boolean isEntitled(int communityId, Entitlement perm);
    
    /**
     * Check if this user has the entitlement for this resource group
     * @param perm which permission to check
     * @param group to check for
     * @return true iff entitled
     */
    public abstract boolean isEntitled(ResourceGroup group, Entitlement perm);

    /**
     * Ensure this user has the specified permission (entitlement) for this asset
     * @param asset check entitlement on this asset (and its group and community)
     * @param permission which permission to check
     * @throws RAMEntitlementException if not entitled
     */
    public abstract void assertEntitled(IAsset asset, Entitlement permission) throws RAMEntitlementException;

    /**
     * Allocates a license
     * @param policy to apply
     * @throws RAMLicenseException if the license cannot be allocated
     */
    public abstract void allocateLicense(SecurityManager.LicensePolicy policy) throws RAMLicenseException;
    
    /**
     * Return true iff user is entitled to the specified permission (entitlement) for this asset
     * @param asset check entitlement on this asset (and its group and community)
     * @param permission which permission to check
     * @return true if entitled
     */
    public abstract boolean isEntitled(IAsset asset, Entitlement permission);

    /**
     * Ensure this user has the specified permission (entitlement) for this asset
     * @param asset check entitlement on this asset (and its group and community)
     * @param permission which permission to check
     * @throws RAMEntitlementException if not entitled
     */
    public abstract void assertEntitled(IAsset asset, String artifactPath, String artifactName, Entitlement permission) throws RAMEntitlementException;

    /**
     * Check if this user has the specified permission (entitlement) for this asset
     * @param asset check entitlement on this asset (and its group and community)
     * @param entitlement which permission to check
     * @return true if entitled
     */
    public abstract boolean isEntitled(IAsset asset, String artifactPath, String artifactName, Entitlement entitlement);

    /**
     * Call this when the user synchronise times out or lost connection to the user repository
     * and the user needs to be reinitialized
     */
    public abstract void reinit();

    /**
     * Update the user wrapper with changes made in the underlying EMF model
     * @throws CollisionDetectedException if another user has made changes
     */
    public abstract void update()  throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException;
}
