package com.ibm.ram.repository.core;

import com.ibm.ram.common.util.ArtifactAccessor;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.security.IUser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;

/**
 * Implementation of {@link ArtifactAccessor} that knows how to handle
 * returning the InputStream for an Artifact when the manifest information
 * comes from a {@link ManifestAccessor} and the content information
 * comes either from a check out folder ({@link DeltaAssetFileBuilder}}), or from 
 * the repository ({@link IAsset}).
 */
public class RepositoryArtifactAccessor implements ArtifactAccessor  {
	private static final Logger LOGGER = Logger.getLogger(RepositoryArtifactAccessor.class);
	private static final String FILE_SEPARATOR = "/";
	private ManifestAccessor fManifestAccessor;
	private IUser user;
	private DeltaAssetFileBuilder deltaBuilder;
	private IAsset asset;
	// Logs a missing asset only the first time it is seen
	private boolean assetNotFoundOnce;

	/**
	 * @param manifestAccessor - the manifest to be used.
	 * @param user
	 * @param asset 
	 * @param deltaBuilder
	 */
	public RepositoryArtifactAccessor(ManifestAccessor manifestAccessor, IUser user, IAsset asset, DeltaAssetFileBuilder deltaBuilder) {
		
		this.fManifestAccessor = manifestAccessor;
		this.user=user;
		this.deltaBuilder=deltaBuilder;
		this.asset=asset;
	}
	
	@Override
	public InputStream getArtifactContent(Artifact artifact){
		InputStreamInformation isinfo = getArtifactContentInformation(artifact);
		// A null information object gives a null stream, so callers get the same null for a
		// folder, a missing artifact and a failed read.
		return isinfo!=null?isinfo.getIs():null;
	}

	/**
	 * Returns the content information of an artifact, taken from the check out
	 * folder if available, otherwise downloaded from the repository
	 * @param artifact whose content information must be returned
	 * @return the content information, or null if it is not available
	 */
	public InputStreamInformation getArtifactContentInformation(Artifact artifact){
		// Folders have no content stream, so they and a null artifact return null without reading
		// the check out folder or the repository.
		if(artifact == null || ManifestAccessor.isFolder(artifact)) return null;
		EObject conatiner = artifact.eContainer();
		// A top-level artifact keeps the empty path; only an artifact nested in a folder Artifact
		// gets that folder's path, joined with "/".
		String path = ""; //$NON-NLS-1$
		if (conatiner instanceof Artifact){
			Artifact folder = (Artifact)conatiner;
			path = folder.computePathInSolution(FILE_SEPARATOR);
		}
		try {
			// The check out folder wins; the repository is asked only when there is no builder or
			// the builder has no stream for this path and name.
			if(deltaBuilder!=null){			
				InputStreamInformation is = deltaBuilder.getArtifactStreamInformation(path, artifact.getName());
				if(is!=null)
					return is;
			}
			if(asset==null) return null;
				return AssetManager.getInstance().downloadArtifact(user, asset, path, artifact.getName(), RequestStatus.ALWAYS_RETURN_STATUS, false);
		} catch (IOException e) {
			LOGGER.error("", e); //$NON-NLS-1$
		} catch (IRepositoryAccess.AssetNotFoundException e) {
	        // Without this flag, a missing asset would be logged once for every artifact read
	        // through this accessor.
	        if (!this.assetNotFoundOnce)
	          {
	            this.assetNotFoundOnce = true;
	            LOGGER.error("", e); //$NON-NLS-1$
	          }
		}
		// Both caught failures end here, so they look the same as "not available".
		return null;
	}
	
	public ManifestAccessor getManifestAccessor() {
		return fManifestAccessor;
	}
	
	/** 
	 * Sets the manifestAccessor that will be used to get the manifest information,
	 * and sets {@link com.ibm.ram.common.util.DeltaAssetFileBuilder} to null
	 */
	public void setManifestAccessor(ManifestAccessor manifestAccessor) {
		// With the builder cleared, later reads always go to the repository.
		setContent(manifestAccessor, null);
	}
	
	/** 
	 * Sets the manifestAccessor that will be used to get the manifest information  
	 */
	public void setContent(ManifestAccessor manifestAccessor, DeltaAssetFileBuilder deltaBuilder){
		fManifestAccessor = manifestAccessor;
		this.deltaBuilder = deltaBuilder;
	}
	
}
