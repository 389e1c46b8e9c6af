// Stand-in for the application server's JDBC data mediator for SDO data graphs: creates the parts of mediator metadata.
package com.ibm.websphere.sdo.mediator.jdbc.metadata;

public class MetadataFactory {
	public static final MetadataFactory eINSTANCE = new MetadataFactory();

	protected MetadataFactory() {
	}

	public Metadata createMetadata() {
		return new Metadata();
	}

	public Table createTable() {
		return new Table();
	}

	public Key createKey() {
		return new Key();
	}

	public Filter createFilter() {
		return new Filter();
	}

	public FilterArgument createFilterArgument() {
		return new FilterArgument();
	}

	public OrderBy createOrderBy() {
		return new OrderBy();
	}
}
