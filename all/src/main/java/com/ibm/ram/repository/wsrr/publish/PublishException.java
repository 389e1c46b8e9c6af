package com.ibm.ram.repository.wsrr.publish;

/**
 * Thrown when an asset or one of its documents cannot be published to the service registry.
 */
public class PublishException extends Exception {

	private static final long serialVersionUID = -3268851938712204457L;

	public PublishException(String message) {
		super(message);
	}
}
