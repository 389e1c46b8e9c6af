package com.ibm.ram.common.util;

import com.ibm.ram.common.data.exception.RAMRuntimeException;

import java.util.logging.Level;

/**
 * An exception whose message is shown to the user as it is. The severity tells the error page
 * whether it is an error, a warning or information; it is an error unless given.
 */
public class RAMmessageException extends RAMRuntimeException {

	private static final long serialVersionUID = 1L;

	private Level severity = Level.SEVERE;

	public RAMmessageException(String message) {
		super(message);
	}

	public RAMmessageException(String message, Throwable cause) {
		super(message, cause);
	}

	public RAMmessageException(String message, boolean suppressTrace) {
		super(message, suppressTrace);
	}

	public RAMmessageException(String message, boolean suppressTrace, Level severity) {
		super(message, suppressTrace);
		this.severity = severity;
	}

	public RAMmessageException(String message, Throwable cause, boolean suppressTrace, Level severity) {
		super(message, cause, suppressTrace);
		this.severity = severity;
	}

	/**
	 * @return the severity of the message: SEVERE, WARNING or INFO
	 */
	public Level getSeverity() {
		return severity;
	}
}
