package com.ibm.ram.repository.security;

/**
 * A base class for custom user information warning exceptions that may occur during attempts
 * to synchronize user information with the user repository.  These include
 * {@link com.ibm.ram.repository.security.UserAlreadyExistsException UserAlreadyExistsException},
 * {@link com.ibm.ram.repository.security.UserNotFoundForSynchronizationException UserNotFoundForSynchronizationException}, and
 * {@link com.ibm.ram.repository.security.ExistingUserIDException ExistingUserIDException}.
 * <p>
 * The user will be notified of the exception, but valid context exists in order to continue
 * normal operations (such as modifying or updating user information or the repository).
 *
 */
public abstract class UserSynchronizeWarningException extends Exception {

	/**
	 * Kept fixed so that serialized instances stay readable after this class changes. Because the
	 * class is abstract, only subclasses are ever thrown. Callers catch this type to handle all of
	 * them alike as warnings.
	 */
	private static final long serialVersionUID = -4697871790291311658L;
	
	/**
	 * Create a new user synchronization warning exception with an error
	 * message and root exception.
	 * 
	 * @param message - error message
	 * @param cause - the root exception cause
	 */
	public UserSynchronizeWarningException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new user synchronization warning exception with an
	 * error message.
	 * 
	 * @param message - error message
	 */
	public UserSynchronizeWarningException(String message) {
		super(message);
	}

	/**
	 * Creates a new user synchronization warning exception for the
	 * provided root cause exception.
	 * 
	 * @param cause - the root cause exception
	 */
	public UserSynchronizeWarningException(Throwable cause) {
		super(cause);
	}
}
