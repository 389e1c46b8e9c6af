// Stand-in for the application server's JDBC data mediator for SDO data graphs: wraps JDBC connections for mediators.
package com.ibm.websphere.sdo.mediator.jdbc;

import java.sql.Connection;

public class ConnectionWrapperFactory {
	public static final ConnectionWrapperFactory soleInstance = new ConnectionWrapperFactory();

	protected ConnectionWrapperFactory() {
	}

	/**
	 * @return a wrapper of the connection; the mediator neither commits nor closes it, its owner does
	 */
	public ConnectionWrapper createPassiveConnectionWrapper(final Connection connection) {
		return new ConnectionWrapper() {
			public Connection getConnection() {
				return connection;
			}
		};
	}
}
