package com.ibm.ram.client;

import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.ArtifactSearchResult;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;

/**
 * Represents the result of an artifact search.
 * <p>
 * This class can be subclassed by clients, but adding or overriding methods
 * in that subclass will not provide any capabilities outside of those provided
 * by this base class.
 * </p>
 */
public class RAMArtifactSearchResult extends ArtifactSearchResult {
	/**
	 * Wraps the server result. Matches are read straight from it, while the artifact is resolved
	 * against the owning asset on demand.
	 */
	private ArtifactSearchResult fArtifactSearchResult;
	private RAMAssetSearchResult fAssetSearchResult;
	
	RAMArtifactSearchResult(RAMAssetSearchResult assetSearchResult, ArtifactSearchResult artifactSearchResult) {
		fAssetSearchResult = assetSearchResult;
		fArtifactSearchResult = artifactSearchResult;
	}
		
	ArtifactSearchResult getInternalArtifactSearchResult() {
		return fArtifactSearchResult;
	}
	
	/**
	 * Unsupported operation. Artifact RAMSearchResult could not be set.
	 * @throws RAMRuntimeException
	 */
	@Override
	public void setArtifact(Artifact binaryArtifact) {
		// Always throws for callers. Only getArtifact fills the value, through the superclass
		// setter.
		throw new RAMRuntimeException("Artifact is not settable in a search result"); //$NON-NLS-1$
	}
	
	/**
	 * Returns the Artifact SO for the artifact or URL  artifact associated 
	 * with this search result.
	 * 
	 * @return Artifact SO artifact, or null if not available
	 */
	@Override
	public Artifact getArtifact() {
		// Resolves the artifact through the asset's artifact root. An empty or "/" path looks the
		// child up by name alone; otherwise the key is path, "/", then name, so "docs" and "a.txt"
		// give "docs/a.txt". The casts require the root to be a RAMFolderArtifact and the child a
		// RAMArtifact.
		if (super.getArtifact() == null) {
			RAMAsset ramAsset = (RAMAsset) fAssetSearchResult.getAsset();
			RAMArtifact ramArtifact = null;
			if (!UtilitiesCommon.isEmptyString(fArtifactSearchResult.getArtifact().getPath()) && !"/".equals(fArtifactSearchResult.getArtifact().getPath())) { //$NON-NLS-1$
				ramArtifact = (RAMArtifact)((RAMFolderArtifact) ramAsset.getArtifactsRoot()).getChild(fArtifactSearchResult.getArtifact().getPath() + "/" + fArtifactSearchResult.getArtifact().getName()); //$NON-NLS-1$
			} else {
				ramArtifact = (RAMArtifact)((RAMFolderArtifact) ramAsset.getArtifactsRoot()).getChild(fArtifactSearchResult.getArtifact().getName());
			}		
			super.setArtifact(ramArtifact);
		}
		return super.getArtifact();
	}
		
	/**
	 * 
	 * @return
	 * @see com.ibm.ram.common.data.ArtifactSearchResult#getMatches()
	 */
	@Override
	public String[] getMatches() {
		return fArtifactSearchResult.getMatches();
	}
	
	/* (no javadoc)
	 * @see com.ibm.ram.common.data.ArtifactSearchResult#setMatches(java.lang.String[])
	 */
	public void setMatches(String[] matches) {
		// Always throws. Matches come only from the wrapped server result.
		throw new RAMRuntimeException("Matches cannot be set by the client"); //$NON-NLS-1$
	}
}
