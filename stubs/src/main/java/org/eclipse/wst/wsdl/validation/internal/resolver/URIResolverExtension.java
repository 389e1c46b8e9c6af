// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): a resolver added to the URI resolver.
package org.eclipse.wst.wsdl.validation.internal.resolver;

public interface URIResolverExtension {

	/**
	 * @return where the referenced document is, or null when this resolver does not know it
	 */
	public IURIResolutionResult resolve(String baseLocation, String publicId, String systemId);
}
