// Stand-in for the application server's management API: no administrative server could be reached.
package com.ibm.websphere.management.exception;

public class ConnectorNotAvailableException extends ConnectorException {
	private static final long serialVersionUID = 1L;

	public ConnectorNotAvailableException(String message) {
		super(message);
	}
}
