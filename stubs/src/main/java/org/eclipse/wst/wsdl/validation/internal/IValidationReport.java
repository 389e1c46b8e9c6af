// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): the result of validating a document.
package org.eclipse.wst.wsdl.validation.internal;

public interface IValidationReport {

	public String getFileURI();

	public IValidationMessage[] getValidationMessages();

	public boolean hasErrors();
}
