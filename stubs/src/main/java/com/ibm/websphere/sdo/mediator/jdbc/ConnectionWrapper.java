// Stand-in for the application server's JDBC data mediator for SDO data graphs: the JDBC connection a mediator works on.
package com.ibm.websphere.sdo.mediator.jdbc;

import java.sql.Connection;

public interface ConnectionWrapper {
	Connection getConnection();
}
