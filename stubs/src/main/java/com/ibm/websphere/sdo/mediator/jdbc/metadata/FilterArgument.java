// Stand-in for the application server's JDBC data mediator for SDO data graphs: an argument of a filter, named in the parameter data object.
package com.ibm.websphere.sdo.mediator.jdbc.metadata;

public class FilterArgument {
	private String name;
	private int type;

	FilterArgument() {
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param type the JDBC type, one of {@link java.sql.Types}
	 */
	public void setType(int type) {
		this.type = type;
	}
}
