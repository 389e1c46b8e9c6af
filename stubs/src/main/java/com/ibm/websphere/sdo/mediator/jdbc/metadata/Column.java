// Stand-in for the application server's JDBC data mediator for SDO data graphs: a column of a table, a property of the data objects.
package com.ibm.websphere.sdo.mediator.jdbc.metadata;

public class Column {
	private final Table table;
	private final String name;
	private final int type;
	private String propertyName;
	private boolean nullable = true;

	Column(Table table, String name, int type) {
		this.table = table;
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the JDBC type, one of {@link java.sql.Types}
	 */
	public int getType() {
		return type;
	}

	/**
	 * Sets the name of the property of the data object this column holds.
	 */
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public boolean isNullable() {
		return nullable;
	}

	/**
	 * @return the table the column belongs to
	 */
	public Table getTable() {
		return table;
	}
}
