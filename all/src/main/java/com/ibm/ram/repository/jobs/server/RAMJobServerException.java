package com.ibm.ram.repository.jobs.server;

/**
 * An exception indicating that the job server cannot be started or reached.
 */
public class RAMJobServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public RAMJobServerException(String message) {
		super(message);
	}

	public RAMJobServerException(String message, Throwable cause) {
		super(message, cause);
	}
}
