// Stand-in for the application server's JDBC data mediator for SDO data graphs: the columns of a primary or foreign key.
package com.ibm.websphere.sdo.mediator.jdbc.metadata;

import java.util.ArrayList;
import java.util.List;

public class Key {
	private final List columns = new ArrayList();

	Key() {
	}

	/**
	 * @return the columns of the key in order, a list of {@link Column}
	 */
	public List getColumns() {
		return columns;
	}
}
