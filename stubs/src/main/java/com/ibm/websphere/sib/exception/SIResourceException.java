// Stand-in for the application server's messaging API: a messaging resource failed.
package com.ibm.websphere.sib.exception;

public class SIResourceException extends Exception {
	private static final long serialVersionUID = 1L;

	public SIResourceException(String message) {
		super(message);
	}
}
