/*
 * Forwards every user operation to one wrapped user, so a subclass only has to override the calls
 * it wants to change. The wrapped user is fixed at construction, and every getter, setter,
 * entitlement check and role call reads or writes that one object. Identity is delegated too:
 * hashing and equality come from the wrapped user. Three calls cast the wrapped user to an
 * internal type, so they only work when it really is that type.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.UserGroup;

import java.util.Locale;

/*package*/ abstract class UserWrapper extends InternalUser{

	/**
	 * The single target of all delegation; it is final and never reassigned, so the wrapper stays
	 * bound to one user for its whole life.
	 */
	protected final IUser baseUser;
	
	/**
	 * The reference is stored as given, with no null check and no copy, so a null base makes the
	 * first delegated call throw a NullPointerException.
	 */
	protected UserWrapper(IUser baseUser){
		this.baseUser = baseUser;
	}

	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Returning the wrapped user's hash keeps a wrapper and its base in the same hash bucket.
		return baseUser.hashCode();
	}

	/**
	 * Objects are equal if they represent the same user.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		// The argument is handed to the wrapped user's equals, so the result depends wholly on how
		// that user compares itself to o; this wrapper's own fields play no part.
		return baseUser.equals(o);
	}

	
	@Override
	/*package*/ AbstractUser getBaseUser() {
		// Return the specific object based on the wrapped user,
		// rather than a pointer to this wrapper.
		return getBaseUser(baseUser);
	}
	
	@Override
	/*package*/ boolean isProcessAdmin() {
		// The cast requires the wrapped user to extend InternalUser; any other IUser makes this
		// throw ClassCastException.
		return ((InternalUser)baseUser).isProcessAdmin();
	}

	@Override
	/*package*/ boolean isRepositoryAdmin() {
		// Same precondition as isProcessAdmin: the wrapped user must be an InternalUser or the
		// cast fails.
		return ((InternalUser)baseUser).isRepositoryAdmin();
	}
	
	
	@Override
	public void addGroupRoles(IUser user, RepositoryRole... roles) {
		baseUser.addGroupRoles(user, roles);
	}


	@Override
	public void allocateLicense(SecurityManager.LicensePolicy licensePolicy) throws RAMLicenseException {
		// A RAMLicenseException from the wrapped user propagates unchanged, so callers see the
		// same failure as with the unwrapped user.
		baseUser.allocateLicense(licensePolicy);
	}



	@Override
	public void assertEntitled(IAsset asset, Entitlement entitlement) throws RAMEntitlementException {
		// Entitlement failures are not caught here, so the wrapped user's RAMEntitlementException
		// reaches the caller as is.
		baseUser.assertEntitled(asset, entitlement);
	}



	@Override
	public void assertEntitled(IAsset asset, String artifactPath, String artifactName, Entitlement entitlement) throws RAMEntitlementException {
		baseUser.assertEntitled(asset, artifactPath, artifactName, entitlement);
	}



	@Override
	public void assertEntitled(ResourceGroup group, Entitlement entitlement) throws RAMEntitlementException {
		baseUser.assertEntitled(group, entitlement);
	}


	@Override
	public void assertEntitled(Community community, Entitlement entitlement) throws RAMEntitlementException {
		baseUser.assertEntitled(community, entitlement);
	}


	@Override
	public boolean isEntitled(Community community, Entitlement entitlement) {
		// Unlike assertEntitled, this form reports the result as a boolean and throws nothing of
		// its own.
		return baseUser.isEntitled(community, entitlement);
	}
	
	
	@Override
	public boolean isEntitled(int communityId, Entitlement entitlement) {
		return baseUser.isEntitled(communityId, entitlement);
	}


	@Override
	public ResourceGroup[] getAdminGroups() {
		return baseUser.getAdminGroups();
	}
	
	
	@Override
	public RepositoryRoleInfo[] getAllUserSpecificRoleInfo() {
		return baseUser.getAllUserSpecificRoleInfo();
	}



	@Override
	public byte[] getBytePreference(int key) {
		// Reads go straight to the wrapped user, so a preference stored through either object is
		// visible through both.
		return baseUser.getBytePreference(key);
	}




	@Override
	public String getDefinedName() {
		return baseUser.getDefinedName();
	}



	@Override
	public String getEmail() {
		return baseUser.getEmail();
	}


	@Override
	public EmailFormat getEmailFormat() {
		return baseUser.getEmailFormat();
	}


	@Override
	public ResourceGroup[] getEntitledGroups(Entitlement entitlement) {
		return baseUser.getEntitledGroups(entitlement);
	}


	@Override
	public ResourceGroup[] getEntitledGroups(boolean haveAll, Entitlement... entitlements) {
		return baseUser.getEntitledGroups(haveAll, entitlements);
	}



	@Override
	public UserRepositoryRole[] getExplicitRoles() {
		return baseUser.getExplicitRoles();
	}



	@Override
	public UserRepositoryRole[] getExplicitRolesInGroup(IUser user, ResourceGroup group) {
		return baseUser.getExplicitRolesInGroup(user, group);
	}




	@Override
	public CommunityInformation[] getMemberCommunities() {
		return baseUser.getMemberCommunities();
	}



	@Override
	public ResourceGroup[] getMemberGroups() {
		return baseUser.getMemberGroups();
	}



	@Override
	public String getName() {
		return baseUser.getName();
	}



	@Override
	public String getName(Locale locale) {
		return baseUser.getName(locale);
	}
	
	@Override
	public AbstractMessages.Translate getNameTranslate() {
		return baseUser.getNameTranslate();
	}




	@Override
	public String getPhone() {
		return baseUser.getPhone();
	}



	@Override
	public RepositoryRoleInfo[] getRoleInfo() {
		return baseUser.getRoleInfo();
	}



	@Override
	public UserRepositoryRole[] getRoles() {
		return baseUser.getRoles();
	}



	@Override
	public UserRepositoryRole[] getRolesInGroup(IUser user, ResourceGroup group) {
		return baseUser.getRolesInGroup(user, group);
	}
	
	

	@Override
	public String getStringPreference(int key) {
		return baseUser.getStringPreference(key);
	}



	@Override
	public SubscriptionFrequency getSubscriptionFrequency() {
		return baseUser.getSubscriptionFrequency();
	}



	@Override
	public String getUid() {
		return baseUser.getUid();
	}



	@Override
	public int[] getUserGroupIds() {
		return baseUser.getUserGroupIds();
	}

	

	@Override
	public UserRepositoryRole[] getUserGroupRoles() {
		return baseUser.getUserGroupRoles();
	}



	@Override
	public UserRepositoryRole[] getUserGroupRolesInGroup(IUser user, ResourceGroup group) {
		return baseUser.getUserGroupRolesInGroup(user, group);
	}


	@Override
	public UserGroup[] getUserGroups() {
		return baseUser.getUserGroups();
	}


	@Override
	public UserStatus getUserStatus() {
		return baseUser.getUserStatus();
	}


	@Override
	public boolean isAnonymous() {
		return baseUser.isAnonymous();
	}



	@Override
	public boolean isDirty() {
		// Because every setter writes through to the wrapped user, this dirty flag also reflects
		// changes made through this wrapper.
		return baseUser.isDirty();
	}




	@Override
	public boolean isEntitled(IAsset asset, Entitlement entitlement) {
		return baseUser.isEntitled(asset, entitlement);
	}



	@Override
	public boolean isEntitled(IAsset asset, String artifactPath, String artifactName, Entitlement entitlement) {
		return baseUser.isEntitled(asset, artifactPath, artifactName, entitlement);
	}



	@Override
	public boolean isEntitled(ResourceGroup group, Entitlement entitlement) {
		return baseUser.isEntitled(group, entitlement);
	}

	
	
	@Override
	public boolean isRegistered() {
		return baseUser.isRegistered();
	}

	
	
	@Override
	public boolean isRepositoryUser() {
		return baseUser.isRepositoryUser();
	}



	@Override
	public boolean isSetPreference(int key) {
		return baseUser.isSetPreference(key);
	}



	@Override
	public boolean isUser() {
		return baseUser.isUser();
	}

	
	
	@Override
	public boolean isUserGroup() {
		return baseUser.isUserGroup();
	}

	
	@Override
	public void reinit() {
		// Reinitialising acts on the shared wrapped user, so any other holder of that user sees
		// the reloaded state too.
		baseUser.reinit();
	}

	
	@Override
	public void removeGroupRoles(IUser user, RepositoryRole... roles) {
		baseUser.removeGroupRoles(user, roles);
	}

	
	@Override
	public void setBytePreference(int key, byte[] value) {
		// The array is passed on as the same reference; whether it is copied is decided by the
		// wrapped user.
		baseUser.setBytePreference(key, value);
	}


	@Override
	public void setDefinedName(String name) {
		baseUser.setDefinedName(name);
	
	}

	
	@Override
	public void setEmail(String email) {
		baseUser.setEmail(email);
	}


	@Override
	public void setEmailFormat(EmailFormat emailFormat) {
		baseUser.setEmailFormat(emailFormat);
	}


	
	@Override
	public void setPhone(String phone) {
		baseUser.setPhone(phone);
	
	}


	

	@Override
	public void setStringPreference(int key, String value) {
		baseUser.setStringPreference(key, value);
	}


	
	@Override
	public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency) {
		baseUser.setSubscriptionFrequency(subscriptionFrequency);
	}


	
	@Override
	public void setUserStatus(UserStatus userStatus) {
		baseUser.setUserStatus(userStatus);
	
	}

	@Override
	public void update() throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
		// Persists whatever the setters above wrote into the wrapped user; a
		// CollisionDetectedException or UserSynchronizeWarningException from it reaches the caller
		// unchanged.
		baseUser.update();
	}

	

	@Override
	public void updateGroupRoles(IUser user, ResourceGroup group, RepositoryRole... roles) {
		// The caller's varargs array is passed on directly, so an empty roles argument reaches the
		// wrapped user as an empty array.
		baseUser.updateGroupRoles(user, group, roles);
	}

	@Override
	public String[] getValidTypesForCreate(ResourceGroup resourceGroup) {
		// This requires the wrapped user to implement IInternalUser; otherwise the cast throws
		// ClassCastException before any lookup runs.
		return ((IInternalUser)baseUser).getValidTypesForCreate(resourceGroup);
	}



	@Override
	public void setLoginid(String loginid) {
		// Like the other setters, this changes only the wrapped user's in-memory state; nothing
		// here persists it.
		baseUser.setLoginid(loginid);
	}



}
