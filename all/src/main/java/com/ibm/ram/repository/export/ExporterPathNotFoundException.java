package com.ibm.ram.repository.export;

/**
 * An exception indicating the path to the exporter could not be found.
 *
 */
public class ExporterPathNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keeps the underlying cause so the original failure stays in the stack trace.
	 */
	public ExporterPathNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
