package com.ibm.ram.repository.security;

/**
 * Base of the users of the security package. A user is either an {@link AbstractUser} or a
 * wrapper presenting one; the checks that only this package makes go to that base user.
 */
/*package*/ abstract class InternalUser implements IUser, IInternalUser {

	/**
	 * @return the user this user presents: itself or, for a wrapper, the wrapped user's base user
	 */
	/*package*/ abstract AbstractUser getBaseUser();

	/**
	 * @return true if the user is the repository's process administrator
	 */
	/*package*/ abstract boolean isProcessAdmin();

	/**
	 * @return true if the user is a repository administrator
	 */
	/*package*/ abstract boolean isRepositoryAdmin();

	/**
	 * Sets the unique id of the user, which decides who the user is.
	 */
	public abstract void setUid(String uid);

	/**
	 * @param licensePolicy the license policy asked for
	 * @return the license policy that applies to this user: the one asked for, or the one this
	 *         kind of user is always held to
	 */
	protected abstract SecurityManager.LicensePolicy getPolicy(SecurityManager.LicensePolicy licensePolicy);

	/**
	 * @param user a user of this package
	 * @return the base user of the given user
	 */
	/*package*/ static AbstractUser getBaseUser(IUser user) {
		return ((InternalUser) user).getBaseUser();
	}
}
