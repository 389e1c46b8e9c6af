package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMSession;

import java.util.List;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.SubBuildListener;

/**
 * A repository server: its URL and the user and password to log in with. The session is opened
 * on first use and shared by the elements and tasks that refer to the server; it is released when
 * the build ends (a copy that a called target opened: when that call ends).
 */
public class Server extends RAMDataType implements SubBuildListener {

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
			getProject().addBuildListener(this);
		}
		return session;
	}

	public void buildFinished(BuildEvent event) {
		getProject().removeBuildListener(this);
		if (session != null) {
			session.release();
			session = null;
		}
	}

	public void subBuildFinished(BuildEvent event) {
		if (event.getProject() == getProject()) {
			buildFinished(event);
		}
	}

	public void subBuildStarted(BuildEvent event) {
	}

	public void buildStarted(BuildEvent event) {
	}

	public void targetStarted(BuildEvent event) {
	}

	public void targetFinished(BuildEvent event) {
	}

	public void taskStarted(BuildEvent event) {
	}

	public void taskFinished(BuildEvent event) {
	}

	public void messageLogged(BuildEvent event) {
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
