// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): a validator created from its class name.
package org.eclipse.wst.wsdl.validation.internal;

public class ClassloaderWSDLValidatorDelegate extends WSDLValidatorDelegate {

	private final String className;
	private final ClassLoader classLoader;

	public ClassloaderWSDLValidatorDelegate(String className, ClassLoader classLoader) {
		this.className = className;
		this.classLoader = classLoader;
	}

	protected IWSDLValidator loadValidator() {
		try {
			return (IWSDLValidator) Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Unable to create the validator " + className, e);
		}
	}
}
