package com.ibm.ram.internal.server.client;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.repository.core.RepositorySessionHandler;

/**
 * Repository client-side API session object.
 * <br>This class is to be used with the local repository implementation only.
 * <br>Use RAMSession when connecting to a remote repository.
 *  
 */
public class RAMRepositorySession extends RAMSession {

	/**
	 * A repository session
	 * @param onBehalfOfUser
	 */
	public RAMRepositorySession(String onBehalfOfUser) {
		// Every session wraps an in-process client acting as the given user.
		setRAMClient(new RAMRepositoryClient(onBehalfOfUser));
	}

	protected String getSessionTempDir() {
		// Temporary files go under the repository session handler's folder.
		return RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder().getAbsolutePath();
	}
	
	/**
	 * Create a new stateful asset representation.
	 * @param assetGuid
	 * @param assetVersion
	 * @param assetManagementStyle the style of this asset
	 * @return RAMAsset to be filled that can be uploaded to the server
	 */
	public RAMAsset createAsset(String assetGuid, String assetVersion, int assetManagementStyle){
		return primCreateAsset( assetGuid,  assetVersion, assetManagementStyle);
	}
	
	/**
	 * Create a new stateful asset representation without a GUID.
	 * @param assetVersion
	 * @param assetManagementStyle the style of this asset
	 * @return RAMAsset to be filled that can be uploaded to the server
	 */
	public RAMAsset createAsset(String assetVersion, int assetManagementStyle){
		// Passes null for the GUID, and primCreateAsset receives it unchanged.
		return primCreateAsset(null, assetVersion, assetManagementStyle);

	}
}
