package com.ibm.ram.client;

/**
 * The user ID and password with which a session logs in to the repository.
 */
public abstract class RAMCredentials {

	private final String userID;

	private final String password;

	protected RAMCredentials(String userID, String password) {
		this.userID = userID;
		this.password = password;
	}

	public String getuserID() {
		return userID;
	}

	public String getPassword() {
		return password;
	}
}
