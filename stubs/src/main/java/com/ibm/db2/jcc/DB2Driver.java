// Stand-in for the DB2 JDBC driver: loading it registers Derby's network client driver, which
// takes DB2's place here and opens the jdbc:derby://host:port/name URLs.
package com.ibm.db2.jcc;

import org.apache.derby.jdbc.ClientDriver;

public class DB2Driver extends ClientDriver {
}
