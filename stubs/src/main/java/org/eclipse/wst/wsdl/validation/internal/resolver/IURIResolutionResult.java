// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): where a referenced document is.
package org.eclipse.wst.wsdl.validation.internal.resolver;

public interface IURIResolutionResult {

	/**
	 * @return the location the document is known by
	 */
	public String getLogicalLocation();

	/**
	 * @return the location the document is read from
	 */
	public String getPhysicalLocation();
}
