package com.ibm.ram.common.util;

import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * The resource set manifests and classification schemas are loaded in: every resource is a
 * manifest XMI resource, and the resources the set does not hold are first asked of its
 * {@link RAMURIConverter}.
 */
class RAMResourceSet extends ResourceSetImpl {

	static {
		// The model packages register their namespace URIs on first use; a manifest names them.
		DefaultprofilePackage.eINSTANCE.getAsset();
		EMFPackage.eINSTANCE.getArtifactConstraint();
	}

	private final RAMURIConverter uriConverter;

	RAMResourceSet(RAMURIConverter uriConverter) {
		this.uriConverter = uriConverter;
		setURIConverter(uriConverter);
		getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION,
				new ManifestAccessor.ResFactory());
	}

	@Override
	protected Resource delegatedGetResource(URI uri, boolean loadOnDemand) {
		Resource resource = uriConverter.delegatedGetResource(uri, loadOnDemand);
		if (resource == null || resource == RAMURIConverter.RAM_NOT_RESOURCE)
			return super.delegatedGetResource(uri, loadOnDemand);
		return resource;
	}
}
