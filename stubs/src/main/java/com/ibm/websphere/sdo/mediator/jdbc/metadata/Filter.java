// Stand-in for the application server's JDBC data mediator for SDO data graphs: the where clause selecting the rows of a table; each ? of the predicate is bound to one argument.
package com.ibm.websphere.sdo.mediator.jdbc.metadata;

import java.util.ArrayList;
import java.util.List;

public class Filter {
	private final List filterArguments = new ArrayList();
	private String predicate;

	Filter() {
	}

	public void setPredicate(String predicate) {
		this.predicate = predicate;
	}

	public String getPredicate() {
		return predicate;
	}

	/**
	 * @return the arguments in the order of the ? of the predicate, a list of {@link FilterArgument}
	 */
	public List getFilterArguments() {
		return filterArguments;
	}
}
