/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; a transaction on the
 * server's versioned configuration store. The configuration is kept in memory here
 * (DeployConfigFactory), so there is nothing to commit.
 */
package com.urbancode.air.vc;

public class Transaction {

	public void commit() {
	}
}
