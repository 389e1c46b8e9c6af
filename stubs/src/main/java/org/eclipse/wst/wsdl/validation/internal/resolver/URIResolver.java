// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): finds referenced documents, asking its resolvers in the order they were added and else taking the location relative to the referring document.
package org.eclipse.wst.wsdl.validation.internal.resolver;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class URIResolver {

	private final List<URIResolverExtension> extensions = new ArrayList<URIResolverExtension>();

	public void addURIResolver(URIResolverExtension extension) {
		extensions.add(extension);
	}

	public IURIResolutionResult resolve(String baseLocation, String publicId, String systemId) {
		for (URIResolverExtension extension : extensions) {
			IURIResolutionResult result = extension.resolve(baseLocation, publicId, systemId);
			if (result != null && result.getPhysicalLocation() != null) {
				return result;
			}
		}
		String location = systemId;
		if (systemId != null && baseLocation != null) {
			try {
				location = new URI(baseLocation).resolve(systemId).toString();
			} catch (Exception e) {
				location = systemId;
			}
		}
		return new URIResolutionResult(location, location);
	}
}
