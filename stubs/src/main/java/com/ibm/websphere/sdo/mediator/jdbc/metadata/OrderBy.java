// Stand-in for the application server's JDBC data mediator for SDO data graphs: orders the rows read by a column.
package com.ibm.websphere.sdo.mediator.jdbc.metadata;

public class OrderBy {
	private Column column;
	private boolean ascending = true;

	OrderBy() {
	}

	public void setColumn(Column column) {
		this.column = column;
	}

	public Column getColumn() {
		return column;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public boolean isAscending() {
		return ascending;
	}
}
