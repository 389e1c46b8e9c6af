// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): a validation that could not run.
package org.eclipse.wst.wsdl.validation.internal.exception;

public class ValidateWSDLException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidateWSDLException(String message) {
		super(message);
	}
}
