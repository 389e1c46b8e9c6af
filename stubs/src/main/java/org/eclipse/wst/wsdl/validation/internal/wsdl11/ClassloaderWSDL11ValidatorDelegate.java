// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): a WSDL 1.1 validator created from its class name.
package org.eclipse.wst.wsdl.validation.internal.wsdl11;

public class ClassloaderWSDL11ValidatorDelegate extends WSDL11ValidatorDelegate {

	private final String className;
	private final ClassLoader classLoader;

	public ClassloaderWSDL11ValidatorDelegate(String className, ClassLoader classLoader) {
		this.className = className;
		this.classLoader = classLoader;
	}

	protected IWSDL11Validator loadValidator() {
		try {
			return (IWSDL11Validator) Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Unable to create the validator " + className, e);
		}
	}
}
