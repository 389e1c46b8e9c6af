// Stand-in for the application server's JDBC data mediator for SDO data graphs: the metadata given to the mediator is not valid.
package com.ibm.websphere.sdo.mediator.jdbc.exception;

import com.ibm.websphere.sdo.mediator.exception.MediatorException;

public class InvalidMetadataException extends MediatorException {
	private static final long serialVersionUID = 1L;

	public InvalidMetadataException(String message) {
		super(message);
	}
}
