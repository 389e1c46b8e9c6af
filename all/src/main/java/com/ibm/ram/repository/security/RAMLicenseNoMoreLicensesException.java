package com.ibm.ram.repository.security;

import com.ibm.ram.license.LicenseManager;

/**
 * Thrown when a license cannot be allocated to a user because no more licenses of the edition are available.
 */
public class RAMLicenseNoMoreLicensesException extends RAMLicenseException {
	private static final long serialVersionUID = 1L;

	public RAMLicenseNoMoreLicensesException(IUser user, String msg, LicenseManager.NoMoreLicenses cause) {
		super(user, msg, cause);
	}
}
