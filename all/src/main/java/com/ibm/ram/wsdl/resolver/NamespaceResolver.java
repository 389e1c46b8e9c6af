package com.ibm.ram.wsdl.resolver;

import org.eclipse.wst.wsdl.validation.internal.resolver.IURIResolutionResult;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolutionResult;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolverExtension;

/**
 * Resolves a schema referenced by its namespace alone, when the namespace is itself the location
 * of a schema or service description (an http or file URL ending in .xsd or .wsdl).
 */
public class NamespaceResolver implements URIResolverExtension {

	public IURIResolutionResult resolve(String baseLocation, String publicId, String systemId) {
		String namespace = systemId != null ? systemId : publicId;
		if (namespace == null || !(namespace.startsWith("http:") || namespace.startsWith("https:") || namespace.startsWith("file:"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return null;
		}
		String lower = namespace.toLowerCase();
		return lower.endsWith(".xsd") || lower.endsWith(".wsdl") ? new URIResolutionResult(namespace, namespace) : null; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
