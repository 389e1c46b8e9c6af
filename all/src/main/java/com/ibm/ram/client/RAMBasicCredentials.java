/*
 * Basic-authentication credentials; the constructor hands the user ID and password to
 * RAMCredentials.
 */
package com.ibm.ram.client;

/**
 * Credentials for basic authentication.
 */
public class RAMBasicCredentials extends RAMCredentials {

	public RAMBasicCredentials(String userID, String password) {
		super(userID, password);
	}
}
