package com.ibm.ram.common.util;

import org.eclipse.emf.common.util.URI;

/**
 * The URI converter of the clients. Resources of the server that the client holds in local files
 * (e.g. classification schemas it created) are read from those files.
 */
public class CachedRAMURIConverter extends ManifestAccessor.ManifestBuilderRAMURIConverter {

	public CachedRAMURIConverter(String serverPath) {
		super(serverPath);
	}

	/**
	 * Reads the resource of the server URI from the local file from now on.
	 */
	public void addCacheMapping(URI serverURI, URI localURI) {
		getURIMap().put(serverURI, localURI);
	}
}
