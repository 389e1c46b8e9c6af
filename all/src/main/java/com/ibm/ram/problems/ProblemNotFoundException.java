package com.ibm.ram.problems;

/**
 * An Runtime exception for the RATL Problem API thrown when an invalid problem object is requested
 * 
 */
public class ProblemNotFoundException extends ProblemException {

	/**
	 * Extends ProblemException, so a catch of ProblemException, such as the one in
	 * ProblemImpl.getProblemsConfig, also catches this.
	 */
	private static final long serialVersionUID = -9004903607387349013L;
	
	//Delegate constructor to the superclass
	public ProblemNotFoundException(String message, Throwable cause) {
		super(message,cause);
	}

	//Delegate constructor to the superclass
	public ProblemNotFoundException(String message) {
		super(message);
	}
	
	public ProblemNotFoundException(String message, boolean suppressTrace) {
		super(message,suppressTrace);
	}
	
	public ProblemNotFoundException(Throwable cause) {
		super(cause);
	}
	
	public ProblemNotFoundException(Throwable cause, boolean suppressTrace) {
		// Goes through ProblemException(Throwable, boolean), so isSupressTrace reports the flag
		// passed here.
		super(cause,suppressTrace);
	}
	
}
