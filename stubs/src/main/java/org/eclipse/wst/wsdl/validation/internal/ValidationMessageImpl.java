// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): a message of a validation.
package org.eclipse.wst.wsdl.validation.internal;

import java.util.ArrayList;
import java.util.List;

public class ValidationMessageImpl implements IValidationMessage {

	private final String message;
	private final int line;
	private final int column;
	private final int severity;
	private final String uri;
	private final List nestedMessages = new ArrayList();

	public ValidationMessageImpl(String message, int line, int column, int severity, String uri) {
		this.message = message;
		this.line = line;
		this.column = column;
		this.severity = severity;
		this.uri = uri;
	}

	public String getURI() {
		return uri;
	}

	public String getMessage() {
		return message;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	public int getSeverity() {
		return severity;
	}

	public List getNestedMessages() {
		return nestedMessages;
	}

	public String toString() {
		return uri + " [" + line + "," + column + "] " + message;
	}
}
