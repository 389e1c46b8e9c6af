package com.ibm.ram.rtc.access;

/**
 * Thrown when a project area, workflow, state or lifecycle asked for does not exist on the team
 * server.
 */
public class NotFoundException extends Exception {

	private static final long serialVersionUID = -6185939870413561402L;

	public NotFoundException(String message) {
		super(message);
	}
}
