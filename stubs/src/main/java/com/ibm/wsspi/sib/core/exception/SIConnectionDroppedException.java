// Stand-in for the application server's messaging API: a messaging connection was dropped.
package com.ibm.wsspi.sib.core.exception;

public class SIConnectionDroppedException extends Exception {
	private static final long serialVersionUID = 1L;

	public SIConnectionDroppedException(String message) {
		super(message);
	}
}
