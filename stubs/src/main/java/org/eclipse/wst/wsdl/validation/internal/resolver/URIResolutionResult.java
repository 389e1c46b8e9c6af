// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): where a referenced document is.
package org.eclipse.wst.wsdl.validation.internal.resolver;

public class URIResolutionResult implements IURIResolutionResult {

	private String logicalLocation;
	private String physicalLocation;

	public URIResolutionResult(String logicalLocation, String physicalLocation) {
		this.logicalLocation = logicalLocation;
		this.physicalLocation = physicalLocation;
	}

	public String getLogicalLocation() {
		return logicalLocation;
	}

	public String getPhysicalLocation() {
		return physicalLocation;
	}
}
