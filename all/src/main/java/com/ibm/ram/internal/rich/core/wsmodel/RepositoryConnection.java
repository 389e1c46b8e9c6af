package com.ibm.ram.internal.rich.core.wsmodel;

import com.ibm.ram.client.RAMSession;

/**
 * A connection of the rich client to an asset repository server.
 */
public class RepositoryConnection {

	private final String url;
	private final String user;
	private final String password;
	private String servicesVersion;

	public RepositoryConnection(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	/**
	 * @return the version of the server's services, asked of the server once
	 */
	public synchronized String getServicesVersion() {
		if (servicesVersion == null) {
			RAMSession session = new RAMSession(url, user, password);
			try {
				servicesVersion = session.getServicesVersion();
			} finally {
				session.release();
			}
		}
		return servicesVersion;
	}
}
