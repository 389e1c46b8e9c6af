package com.ibm.ram.internal.client.ant.tasks;

import com.ibm.ram.client.RAMSession;
import com.ibm.ram.internal.client.ant.LoggingUtil;
import com.ibm.ram.internal.client.ant.types.RAMDataType;
import com.ibm.ram.internal.client.ant.types.Server;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ProjectComponent;
import org.apache.tools.ant.Task;

/**
 * Abstract ant task
 * 
 */
public abstract class RAMTask extends Task {
	
	/** RAM session for interacting with the repository */
	private RAMSession session;
	
	/** Flag indicating whether or not the task should fail on any errors */
	private boolean failOnError = true;
	
	/** Flag indicating whether or not the session should be cleared */
	private boolean clearCache = false;
	
	/** Reference id of the server element to use */
	private String serverId;
	
	/** Server element that can be added inline */
	private Server server;
	
	/**
	 * Check that the Ant version contains the given prefix
	 * @param antVersionPrefix Text that the ant version must contain
	 * @param pc Component used for reporting the error
	 */
	public static void checkAntVersion(String antVersionPrefix, ProjectComponent pc) {
		// The prefix may appear anywhere in the "ant.version" text, not only at its start.
		String antVersion = pc.getProject().getProperty("ant.version");
		if (antVersion.indexOf(antVersionPrefix) == -1) {
			LoggingUtil.error(pc, MessageFormat.format(ClientMessages.getString("Ant.UnsupportedAntVersion"), new Object[]{antVersion}));
		}
	}
	
	/**
	 * Execute the task.
	 */
	public void execute() throws BuildException {
	}
	
	/**
	 * Get the current session
	 */
	public RAMSession getSession() {
		// The session is resolved once and then cached. An inline server element takes precedence
		// over the server reference id.
		if( session == null) {
			Object s = null;
			if( server != null) {
				s = server;
			} else if( serverId != null) {
				s = getProject().getReference(serverId);
			}
			// This also covers a reference id that resolves to an object of some other type.
			if( s == null || !(s instanceof Server)) {
				LoggingUtil.error(this, MessageFormat.format(ClientMessages.getString("Ant.ServerNotDefined"), new Object[]{serverId}));
			}
			setSession(((Server)s).getSession());
		}
		return session;
	}
	
	/**
	 * Get the fail on error flag
	 * @return boolean The fail on error flag
	 */
	public boolean isFailOnError() {
		return failOnError;
	}
	
	/**
	 * Get the clear cache flag
	 * @return boolean The clear cache flag
	 */
	public boolean isClearCache() {
		return clearCache;
	}

	/**
	 * Set the client session for all the children
	 * @param session Session to use
	 */
	public void setSession(RAMSession session) {
		this.session = session;
		// The cache is cleared before the session is handed to the children, so they never see
		// stale cached data.
		if( clearCache) {
			session.clear();
		}
		
		List children = getChildren();
		// Tasks without nested elements return null here and only keep the session for themselves.
		if( children == null) {
			return;
		}
		
		//set the client session for all the children
		Iterator iter = children.iterator();
		while( iter.hasNext()) {
			Object child = iter.next();
			// Null entries and children of other types fail the instanceof test and are skipped.
			// Since the session field was assigned above, getSession() returns it without another
			// lookup.
			if( child instanceof RAMDataType) {
				((RAMDataType)child).setSession(getSession());
			}
		}
	}
	
	/**
	 * Set the fail on error flag
	 * @param failOnError The fail on error flag
	 */
	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}
	
	/**
	 * Set the clear cache flag
	 * @param clearCache The clear cache flag
	 */
	public void setClearCache(boolean clearCache) {
		this.clearCache = clearCache;
		// Setting the flag after a session exists clears it immediately. Setting it before clears
		// the session once it is assigned.
		if( clearCache && session != null) {
			session.clear();
		}
	}
	
	/**
	 * Get the children of the task
	 * @return List of child Object[]
	 */
	public abstract List getChildren();
	
	/**
	 * Set the server. This is how to provide RAM client
	 * to the task. This will be overriden if the session
	 * is set using setSession().
	 * @param serverId Server reference id
	 */
	final public void setServer(String serverId) {
		this.serverId = serverId;
	}
	
	/**
	 * Get the server id. For internal use only.
	 */
	public String getServer() {
		return serverId;
	}
	
	/**
	 * Add the server. This to provide the RAM client
	 * to the task. This will be overriden if the session
	 * is set using setSession().
	 * @param server Server element
	 */
	public void addConfigured(Server server) {
		// At most one inline server element is allowed, and it cannot be combined with the server
		// reference attribute.
		if( this.server != null) {
			LoggingUtil.error(this, "Only one Server element allowed.");
		}
		if( serverId != null) {
			LoggingUtil.error(this, "Both server attribute and server element may not be set. They are mutually exclusive.");
		}
		this.server = server;
	}
}
