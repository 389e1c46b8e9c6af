package com.ibm.ram.repository.assets;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.security.IUserInformation;

/**
 * An asset managed by the repository.
 */
public interface IAsset extends IAssetInformation {

	public boolean isExisting();
	public boolean isDownloadable();
	
	public ManifestAccessor getManifestAccessor();
	
	public ManifestBuilder getManifestBuilder(int updateType);

	// Get information about the asset
	public State getState();

	public ResourceGroup getGroup();
	public IUserInformation[] getOwners();
	public AssetType getType();
	
	/**
	 * Gets the artifacts that are currently associated to the asset
	 * @return array of the artifacts
	 */
	public IArtifact[] getArtifacts();
	
	/**
	 * Gets the artifact that follows the name and version specified
	 * 
	 * @param artifactPath
	 * 			Path to the artifact
	 * @param artifactVersion
	 * 			version to filter on the artifact
	 * @return
	 * 			The artifact that matches the name and version.
	 */
	public IArtifact getArtifact( String artifactPath, String artifactVersion );
	
	/**
	 * Gets the artifacts that are currently associated to the asset.  The return list
	 * is an updatable list, so all of the IArtifacts can be updated to the server
	 * based on their results
	 * 
	 * @param builder
	 * 			The builder that holds the artifacts to be associated to the asset
	 * @return
	 * 			The array of updateable artifacts that are currently associate to the asset
	 */
	public IArtifactUpdatable[] getArtifacts(ManifestBuilder builder);

	/**
	 * This redeclares IAssetInformation.getDescription with an unchanged signature, so callers
	 * holding either type reach the same method.
	 */
	@Override
	public String getDescription();
	public void resetAsset();
}
