/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; finds the
 * server's transaction manager.
 */
package com.urbancode.ds.persistence.database;

import com.urbancode.persistence.hibernate.TxManager;

public class UDTxManagerLookup {

	private static final TxManager TX_MANAGER = new TxManager();

	public static TxManager get() {
		return TX_MANAGER;
	}
}
