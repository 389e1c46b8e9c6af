package com.ibm.ram.repository.security;

import com.ibm.ram.license.LicenseKey;

/**
 * Thrown when a license cannot be allocated to a user because the license of the edition has expired.
 */
public class RAMLicenseExpiredException extends RAMLicenseException {
	private static final long serialVersionUID = 1L;

	public RAMLicenseExpiredException(IUser user, String msg, LicenseKey.FeatureExpiredException cause) {
		super(user, msg, cause);
	}
}
