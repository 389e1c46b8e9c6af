package com.ibm.ram.repository.security;

/**
 * An Exception indicating that a user loginid cannot be applied to an
 * existing user, because the loginid conflicts with a DIFFERENT user
 * that can no longer be found.
 */
public class UserLoginIDConflictException extends UserSynchronizeWarningException {

	private static final long serialVersionUID = 6230943196176970891L;

	/**
	 * Database id of the user that holds the conflicting login id but could not be found, so
	 * callers can locate that record.
	 */
	private final int conflictingNotFoundUserDBID;
	
	public UserLoginIDConflictException(String message, int conflictingNotFoundUserDBID) {
		super(message);
		this.conflictingNotFoundUserDBID = conflictingNotFoundUserDBID;
	}

	public int getConflictingNotFoundUserDBID() {
		return conflictingNotFoundUserDBID;
	}

}
