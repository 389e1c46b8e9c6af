package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * The identification of a repository connection: the repository's unique id, the server URL and
 * the login id used.
 */
public class RepositoryIdentification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String serverURL;
	private String loginId;

	public RepositoryIdentification() {
	}

	public RepositoryIdentification(String id, String serverURL, String loginId) {
		this.id = id;
		this.serverURL = serverURL;
		this.loginId = loginId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

}
