package com.ibm.ram.opensocial.stubs;

/**
 * This interface represents the severity and corresponding message of an operation outcome.
 */
public interface IStatus {
	
	/**
	 * Indicates this constitutes an error
	 */
	public static final String ERROR = "error";
	
	/**
	 * Returns the severity of the outcome.
	 * 
	 * @return the severity
	 */
	public String getSeverity();

	/**
	 * Returns the message describing the outcome.
	 * May contain newline chars for multiline message.
	 * 
	 * @return a message or null if none
	 */
	public String getMessage();
	
	/**
	 * Attaches another outcome to this one; in MultiStatus, the added child's severity replaces
	 * the current severity.
	 */
	public void add(IStatus status);
}
