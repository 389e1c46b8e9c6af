package com.ibm.ram.repository.fsearch.artifacts;

/**
 * An exception indicating that an artifact handler could not produce the document of an artifact.
 */
public class ArtifactHandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ArtifactHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
