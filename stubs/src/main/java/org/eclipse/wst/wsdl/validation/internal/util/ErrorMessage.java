// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): an error of an XML Schema validation (severity 0 warning, 1 error, 2 fatal error).
package org.eclipse.wst.wsdl.validation.internal.util;

public class ErrorMessage {

	public static final int SEV_WARNING = 0;
	public static final int SEV_ERROR = 1;
	public static final int SEV_FATAL_ERROR = 2;

	private final String uri;
	private final String errorMessage;
	private final int errorLine;
	private final int errorColumn;
	private final int severity;

	public ErrorMessage(String uri, String errorMessage, int errorLine, int errorColumn, int severity) {
		this.uri = uri;
		this.errorMessage = errorMessage;
		this.errorLine = errorLine;
		this.errorColumn = errorColumn;
		this.severity = severity;
	}

	public String getURI() {
		return uri;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getErrorLine() {
		return errorLine;
	}

	public int getErrorColumn() {
		return errorColumn;
	}

	public int getSeverity() {
		return severity;
	}
}
