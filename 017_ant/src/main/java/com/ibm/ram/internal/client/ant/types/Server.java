package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMSession;

import java.util.List;

/**
 * A repository server: its URL and the user and password to log in with. The session is opened
 * on first use and shared by the elements and tasks that refer to the server.
 */
public class Server extends RAMDataType {

	private String url;
	private String user;
	private String password;
	private RAMSession session;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public RAMSession getSession() {
		if (isReference()) {
			return getRef().getSession();
		}
		if (session == null) {
			session = new RAMSession(url, user, password);
		}
		return session;
	}

	protected Server getRef() {
		return (Server) getCheckedRef(Server.class, Server.class.getName());
	}

	public Object getModel() {
		return getSession();
	}

	public List getChildren() {
		return null;
	}
}
