// Stand-in for the DB2 JDBC driver's connection pool data source: the pooled connections of Derby's
// network client, which takes DB2's place here (server, port, database, user, password, trace).
package com.ibm.db2.jcc;

public class DB2ConnectionPoolDataSource extends DB2BaseDataSource {

	private static final long serialVersionUID = 1L;
}
