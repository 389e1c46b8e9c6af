package com.ibm.ram.rtc.access;

/**
 * Thrown when a lifecycle or state history was changed on the team server since it was read.
 */
public class LifecycleCollisionException extends Exception {

	private static final long serialVersionUID = 7533431874766396170L;

	public LifecycleCollisionException(String message) {
		super(message);
	}
}
