package com.ibm.ram.repository.security;

import com.ibm.ram.license.LicenseManager;

/**
 * Thrown when a license cannot be allocated to a user because the license manager failed.
 */
public class RAMLicenseLicenseManagerException extends RAMLicenseException {
	private static final long serialVersionUID = 1L;

	public RAMLicenseLicenseManagerException(IUser user, LicenseManager.LicenseManagerException cause) {
		super(user, cause.getLocalizedMessage(), cause);
	}
}
