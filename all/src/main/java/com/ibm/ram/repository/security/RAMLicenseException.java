/*
 * Signals a license failure for a user. No community applies, so every constructor passes -1 as
 * the community id.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.license.LicenseKey;

public class RAMLicenseException extends RAMEntitlementException implements LicenseKey.LicenseException {
	private static final long serialVersionUID = 1L;
	public RAMLicenseException(IUser user,  Throwable t) {
		super(user.getUid(), -1,t);
	}
	public RAMLicenseException(IUser user,  String msg, Throwable t) {
		super(user.getUid(),  -1 , msg, t);
	}
	public RAMLicenseException(IUser user, String msg) {
		super(user.getUid(),  -1, msg);
	}
	/**
	 * Returns the cause cast to the type the caller expects; a mismatched type fails with
	 * ClassCastException where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Throwable> T getCauseAs() {
		return (T)getCause();
	}
}
