/*
 * Callback passed by RepositoryStorageAccess into the adapter's persistAsset and
 * migrateArtifacts72e20395, letting the adapter report archives and artifact details and read the
 * merge target, row version and transient file names.
 */
package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.storage.PersistAssetDescriptor;

import java.net.URI;
import java.sql.Timestamp;
import java.util.Set;

public interface PersistAssetController {
	void tempURI(URI newURI);
	void archiveFolder(URI fileURI, boolean delete);
	void archive(String fileName, URI fileURI);
	long getLargeFileLength();
	PersistAssetDescriptor getMergeInto();
	void updateArtifactDetails(String shaInside, String formatId, Timestamp lastModified, long fileSize, long assetID);
	int getLongRunningRowVersion();
    Set<String> getTransientFiles();
}
