package com.ibm.ram.common.data.exception;

/**
 * Thrown when a user lacks the permission for a request in a community (team space).
 */
public class EntitlementException extends RAMException {

	private static final long serialVersionUID = 1L;

	private String userID;
	private int teamSpaceID;

	public EntitlementException(String userID, int teamSpaceID, String message) {
		super(message);
		this.userID = userID;
		this.teamSpaceID = teamSpaceID;
	}

	public String getUserID() {
		return userID;
	}

	public int getTeamSpaceID() {
		return teamSpaceID;
	}
}
