package com.ibm.ram.scm;

/**
 * An error of a source control system, or the cancellation of an operation on it by the user.
 */
public class SCMException extends Exception {

	private static final long serialVersionUID = 1L;

	private final boolean userCancelled;

	public SCMException(String message) {
		this(message, false);
	}

	/**
	 * @param userCancelled
	 *            whether the user cancelled the operation
	 */
	public SCMException(String message, boolean userCancelled) {
		super(message);
		this.userCancelled = userCancelled;
	}

	public SCMException(String message, Throwable cause) {
		super(message, cause);
		this.userCancelled = false;
	}

	public boolean isUserCancelled() {
		return userCancelled;
	}
}
