// Stand-in for the application server's JDBC data mediator for SDO data graphs: a query of the mediator failed; wraps the failure of the database.
package com.ibm.ws.sdo.mediator.jdbc.queryengine;

public class QueryEngineException extends Exception {
	private static final long serialVersionUID = 1L;

	private final Exception exception;

	public QueryEngineException(Exception exception) {
		super(exception);
		this.exception = exception;
	}

	/**
	 * @return the failure of the database, e.g. a SQLException
	 */
	public Exception getException() {
		return exception;
	}
}
