package com.ibm.ram.common.data.exception;

/**
 * Thrown when no community (resource group) of the given id exists.
 */
public class ResourceGroupNotFoundException extends RAMException {

	private static final long serialVersionUID = 1L;

	private int teamSpaceID;

	public ResourceGroupNotFoundException(int teamSpaceID, String message) {
		super(message);
		this.teamSpaceID = teamSpaceID;
	}

	public int getTeamSpaceID() {
		return teamSpaceID;
	}
}
