/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; a session on the
 * server's versioned configuration store.
 */
package com.urbancode.air.vc;

public class Session {

	public Transaction beginTransaction() {
		return new Transaction();
	}
}
