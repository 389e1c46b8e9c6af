package com.ibm.ram.problems;

import com.ibm.ram.common.data.exception.RAMRuntimeException;

/**
 * A Runtime exception for the RATL Problem Tracking API
 * 
 */
public class ProblemException extends RAMRuntimeException {

	private static final long serialVersionUID = -2285782744666858055L;
	/**
	 * Only the (Throwable, boolean) constructor sets this field. All the other constructors leave
	 * it false.
	 */
	private boolean supressTrace;
	
	//Delegate constructor to the superclass
	public ProblemException(String message, Throwable cause) {
		super(message,cause);
	}

	//Delegate constructor to the superclass
	public ProblemException(String message) {
		super(message);
	}
	
	public ProblemException(String message, boolean suppressTrace) {
		super(message,suppressTrace);
	}
	
	public ProblemException(Throwable cause) {
		super(cause);
	}
	
	public ProblemException(Throwable cause, boolean suppressTrace) {
		super(cause,suppressTrace);
		supressTrace = suppressTrace;
	}

	public boolean isSupressTrace() {
		return supressTrace;
	}
	
}
