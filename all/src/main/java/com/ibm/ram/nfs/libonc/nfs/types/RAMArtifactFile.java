/*
 * A File whose path is the cache location of an asset artifact. The asset GUID, version, artifact
 * path, cached root path and access check are all read from the AssetPath it was built from.
 */
package com.ibm.ram.nfs.libonc.nfs.types;

import com.ibm.ram.common.util.DataAccessHelper;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.io.File;

public class RAMArtifactFile extends File {

	private static final long serialVersionUID = 1L;
	
	private RAMFileFactory.AssetPath assetPath;

	/**
	 * The File's path comes from getCachePath, and the AssetPath is kept so the other getters can
	 * read from it.
	 */
	public RAMArtifactFile(RAMFileFactory.AssetPath path) {
		super(path.getCachePath());
		assetPath = path;
	}

	public String getGUID() {
		return assetPath.getGUID();
	}
	
	public String getVersion() {
		return assetPath.getVersion();
	}
	
	public String getArtifactPath() {
		return assetPath.getArtifactPath();
	}
	
	public String getCachedRootPath() {
		return assetPath.getCachedRootPath();
	}
	
	/**
	 * Delegates to the AssetPath's isValidPath and passes on its encryption, user and asset lookup
	 * exceptions.
	 */
	public boolean isValidAccess() 
			throws DataAccessHelper.EncryptionException, IRepositoryAccess.UserNotFoundException,
			IRepositoryAccess.AssetNotFoundException {
		return assetPath.isValidPath();
	}
}
