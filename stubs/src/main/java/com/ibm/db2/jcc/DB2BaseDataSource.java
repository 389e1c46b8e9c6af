// Stand-in for the DB2 JDBC driver's data source base class. Apache Derby takes DB2's place here,
// so the data source hands on to Derby's network client, which is the network (type 4) driver.
package com.ibm.db2.jcc;

import org.apache.derby.jdbc.ClientConnectionPoolDataSource;

public class DB2BaseDataSource extends ClientConnectionPoolDataSource {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the network driver (type 4) connects to a database server; Derby's client is one.
	 */
	public void setDriverType(int driverType) {
		if (driverType != 4)
			throw new IllegalArgumentException("Only the network driver (type 4) is available, not type " + driverType); //$NON-NLS-1$
	}
}
