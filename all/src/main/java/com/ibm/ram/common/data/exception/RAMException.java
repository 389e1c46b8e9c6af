package com.ibm.ram.common.data.exception;

/**
 * The checked exception of the repository services. It tells the caller whether a license was
 * available when the request failed, so that a client can tell a refused license apart from a
 * failure of the request itself.
 */
public class RAMException extends Exception {

	private static final long serialVersionUID = 1L;

	private boolean licenseAvailable = true;

	public RAMException(String message) {
		super(message);
	}

	/**
	 * @param message the message
	 * @param licenseAvailable whether the user held a license when the request failed
	 */
	public RAMException(String message, boolean licenseAvailable) {
		super(message);
		this.licenseAvailable = licenseAvailable;
	}

	/**
	 * @return whether the user held a license when the request failed
	 */
	public boolean isLicenseAvailable() {
		return licenseAvailable;
	}
}
