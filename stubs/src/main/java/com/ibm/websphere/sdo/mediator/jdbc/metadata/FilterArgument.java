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

	public String getName() {
		return name;
	}

	/**
	 * @param type the type of the argument's value: 0 int, 4 string, 6 long; any other value takes
	 *        the value as it is given
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
