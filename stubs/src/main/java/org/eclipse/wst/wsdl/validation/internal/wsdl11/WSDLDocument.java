// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): a WSDL document read.
package org.eclipse.wst.wsdl.validation.internal.wsdl11;

import javax.wsdl.Definition;

public class WSDLDocument {

	private final Definition definition;

	public WSDLDocument(Definition definition) {
		this.definition = definition;
	}

	public Definition getDefinition() {
		return definition;
	}
}
