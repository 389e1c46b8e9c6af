// Stand-in for the application server's JDBC data mediator for SDO data graphs: an optimistic concurrency check failed; the row was changed since it was read.
package com.ibm.websphere.sdo.mediator.jdbc.exception;

import com.ibm.websphere.sdo.mediator.exception.MediatorException;

public class OCCException extends MediatorException {
	private static final long serialVersionUID = 1L;

	public OCCException(String message) {
		super(message);
	}
}
