package com.ibm.ram.client;

/**
 * Credentials for NTLM authentication, with the workstation and the domain of the user.
 */
public class RAMNTCredentials extends RAMCredentials {

	private final String workstation;

	private final String domain;

	public RAMNTCredentials(String userID, String password, String workstation, String domain) {
		super(userID, password);
		this.workstation = workstation;
		this.domain = domain;
	}

	public String getWorkstation() {
		return workstation;
	}

	public String getDomain() {
		return domain;
	}
}
