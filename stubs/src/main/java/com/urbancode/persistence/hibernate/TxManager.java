/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; the server's
 * database transactions. The configuration is kept in memory here (DeployConfigFactory), so a
 * transaction only marks where the server's work begins and ends.
 */
package com.urbancode.persistence.hibernate;

public class TxManager {

	public void forceBegin() {
	}

	public void commit() {
	}

	public void forceEnd() {
	}
}
