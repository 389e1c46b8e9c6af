package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.repository.core.IRepositoryAccess;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * The URI converter of the resource sets of a repository access. Classification schemas under the
 * server path are loaded from the repository's database.
 */
public class RAMURIConverterImpl extends ManifestAccessor.BaseRAMURIConverterImpl {

	private RAMSchemaAccess repositoryAccess;

	public RAMURIConverterImpl(RAMSchemaAccess repositoryAccess) {
		this.repositoryAccess = repositoryAccess;
	}

	/**
	 * @return the repository access this converter loads its schemas from
	 */
	public IRepositoryAccess getRepositoryAccess() {
		return repositoryAccess;
	}

	protected String getServerPath() {
		return repositoryAccess.getServer();
	}

	public String getClassificationPrefix() {
		return getServerPath() + ManifestAccessor.CLASSIFICATION_SCHEMA_URI_PATH_PART;
	}

	public Resource delegatedGetResource(URI schemaURI, boolean loadOnDemand) {
		return repositoryAccess.loadClassificationSchemaResource(schemaURI, loadOnDemand);
	}

	public static URI createClassificationSchemaURI(String uriString, RAMSchemaAccess repositoryAccess) {
		return createClassificationSchemaURI(uriString, repositoryAccess.getServer());
	}

	public static String getClassificationSchemaURIString(URI uri, RAMSchemaAccess repositoryAccess) {
		return getClassificationSchemaURIString(uri, repositoryAccess.getServer());
	}

	public static String getClassificationSchemaURIString(String uriString, RAMSchemaAccess repositoryAccess) {
		return getClassificationSchemaURIString(uriString, repositoryAccess.getServer());
	}
}
