package com.ibm.ram.repository.security;

import com.ibm.ram.license.LicenseKey;

/**
 * Thrown when a license cannot be allocated to a user because no license of the edition is installed.
 */
public class RAMLicenseNotFoundException extends RAMLicenseException {
	private static final long serialVersionUID = 1L;

	public RAMLicenseNotFoundException(IUser user, String msg, LicenseKey.FeatureNotFoundException cause) {
		super(user, msg, cause);
	}
}
