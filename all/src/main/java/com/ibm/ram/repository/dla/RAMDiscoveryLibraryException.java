package com.ibm.ram.repository.dla;

/**
 * Thrown when the discovery library output of the repository cannot be written.
 */
public class RAMDiscoveryLibraryException extends Exception {

	private static final long serialVersionUID = -5301787216431929075L;

	public RAMDiscoveryLibraryException(String message) {
		super(message);
	}
}
