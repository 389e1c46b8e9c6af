/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; access to the
 * server's versioned configuration store.
 */
package com.urbancode.ds.persistence.versioned;

import com.urbancode.air.vc.Session;

public class VCUtil {

	private static final VCUtil INSTANCE = new VCUtil();

	public static VCUtil getInstance() {
		return INSTANCE;
	}

	public Session getSession() {
		return new Session();
	}
}
