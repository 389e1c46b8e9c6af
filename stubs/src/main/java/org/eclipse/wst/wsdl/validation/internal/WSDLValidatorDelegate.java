// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): gives the validator registered for a namespace.
package org.eclipse.wst.wsdl.validation.internal;

public abstract class WSDLValidatorDelegate {

	private IWSDLValidator validator;

	protected abstract IWSDLValidator loadValidator();

	public IWSDLValidator getValidator() {
		if (validator == null) {
			validator = loadValidator();
		}
		return validator;
	}
}
