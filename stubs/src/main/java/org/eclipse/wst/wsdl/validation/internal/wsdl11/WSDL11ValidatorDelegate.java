// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): gives the WSDL 1.1 validator registered for a namespace.
package org.eclipse.wst.wsdl.validation.internal.wsdl11;

public abstract class WSDL11ValidatorDelegate {

	private IWSDL11Validator validator;

	protected abstract IWSDL11Validator loadValidator();

	public IWSDL11Validator getValidator() {
		if (validator == null) {
			validator = loadValidator();
		}
		return validator;
	}
}
