// Stand-in for the application server's JDBC data mediator for SDO data graphs: a table, the data objects of one type.
package com.ibm.websphere.sdo.mediator.jdbc.metadata;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class Table {
	private final List columns = new ArrayList();
	private final List foreignKeys = new ArrayList();
	private String schemaName;
	private String name;
	private String propertyName;
	private Key primaryKey;
	private Column collisionColumn;
	private Filter filter;
	private boolean external;

	Table() {
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the type of the data objects this table holds.
	 */
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * @return the columns, a list of {@link Column}
	 */
	public List getColumns() {
		return columns;
	}

	/**
	 * @return the column of the given name, or null
	 */
	public Column getColumn(String name) {
		for (Object o : columns) {
			Column column = (Column) o;
			if (name.equals(column.getName())) {
				return column;
			}
		}
		return null;
	}

	private Column addColumn(String name, int type) {
		Column column = new Column(this, name, type);
		columns.add(column);
		return column;
	}

	public Column addIntegerColumn(String name) {
		return addColumn(name, Types.INTEGER);
	}

	public Column addLongColumn(String name) {
		return addColumn(name, Types.BIGINT);
	}

	public Column addShortColumn(String name) {
		return addColumn(name, Types.SMALLINT);
	}

	public Column addFloatColumn(String name) {
		return addColumn(name, Types.REAL);
	}

	public Column addDoubleColumn(String name) {
		return addColumn(name, Types.DOUBLE);
	}

	public Column addStringColumn(String name) {
		return addColumn(name, Types.VARCHAR);
	}

	public Column addClobColumn(String name) {
		return addColumn(name, Types.CLOB);
	}

	public Column addTimestampColumn(String name) {
		return addColumn(name, Types.TIMESTAMP);
	}

	public void setPrimaryKey(Column column) {
		primaryKey = new Key();
		primaryKey.getColumns().add(column);
	}

	/**
	 * @param columns the columns of the primary key, in order
	 */
	public void setPrimaryKey(List columns) {
		primaryKey = new Key();
		primaryKey.getColumns().addAll(columns);
	}

	public Key getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Adds a foreign key of one column.
	 */
	public Key addForeignKey(Column column) {
		Key key = new Key();
		key.getColumns().add(column);
		foreignKeys.add(key);
		return key;
	}

	/**
	 * @return the foreign keys in the order they were added, a list of {@link Key}
	 */
	public List getForeignKeys() {
		return foreignKeys;
	}

	/**
	 * Sets the column counting the changes of a row, checked and raised on each update.
	 */
	public void setCollisionColumn(Column collisionColumn) {
		this.collisionColumn = collisionColumn;
	}

	public Column getCollisionColumn() {
		return collisionColumn;
	}

	/**
	 * Sets the filter selecting the rows read.
	 */
	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public Filter getFilter() {
		return filter;
	}

	/**
	 * Marks a table whose rows only select the rows of the tables related to it: they are read
	 * into no data object and written by none.
	 */
	public void setExternal(boolean external) {
		this.external = external;
	}

	public boolean isExternal() {
		return external;
	}
}
