package com.ibm.ram.repository.iwd;

/**
 * An exception that occurs when trying to interface with an IWD server
 *
 */
public class IWDException extends Exception {
	private static final long serialVersionUID = 1L;	

	/**
	 * The message is taken from the cause's toString, or is null without a cause.
	 */
	public IWDException(Throwable t) {
		super(t);
	}
}
