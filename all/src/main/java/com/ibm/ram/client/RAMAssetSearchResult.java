package com.ibm.ram.client;

import com.ibm.ram.common.data.ArtifactSearchResult;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.exception.RAMRuntimeException;

/**
 * Specialized AssetSearchResult for client side search
 * 
 */
public class RAMAssetSearchResult extends AssetSearchResult
{
	/**
	 * Reference to the internal AssetSearchResult object
	 */
	private AssetSearchResult fAssetSearchResult;

	/**
	 * The asset goes through super.setAsset because this class's own setAsset always throws.
	 */
	RAMAssetSearchResult(RAMAsset asset, AssetSearchResult assetSearchResult)
	{
		fAssetSearchResult = assetSearchResult;
		super.setAsset(asset);
	}
	
	AssetSearchResult getInternalAssetSearchResult()
	{
		return fAssetSearchResult;
	}

	/**
	 * This returns null, not an empty array.
	 */
	public AssetSearchResult[] getChildAssetResult()
	{
	   // Child asset results are not provided on the client side
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public ArtifactSearchResult[] getMatchingArtifacts()
	{
		// The artifact wrappers are built once and cached. A null internal array becomes an empty
		// one, never null.
		if (super.getMatchingArtifacts() == null)
		{
		   if (fAssetSearchResult.getMatchingArtifacts() != null) 
		   {
		      ArtifactSearchResult[] artifactSOs = fAssetSearchResult.getMatchingArtifacts();
		      RAMArtifactSearchResult[] artifactMatches = new RAMArtifactSearchResult[artifactSOs.length];
		      for (int i = 0; i < artifactMatches.length; i++)
		      {
		         // Each wrapper is given this result as its parent.
		         artifactMatches[i] = new RAMArtifactSearchResult(this, artifactSOs[i]);
		      }
		      // This goes through super because the override below always throws.
		      super.setMatchingArtifacts(artifactMatches);
		   } else {
		      super.setMatchingArtifacts(new RAMArtifactSearchResult[0]);
		   }
		}
      return super.getMatchingArtifacts();
	}

	/**
	 * {@inheritDoc}
	 */
	public int getRelevance()
	{
		// This is read from the wrapped result on every call, with no copy kept.
		return fAssetSearchResult.getRelevance();
	}

	/**
	 * Only allowed by server side
	 * 
	 * @param assetInformation Ignored
	 */
	public void setAsset(AssetInformation assetInformation)
	{
      throw new RAMRuntimeException("Asset on a search result is only settable by the server");
	}
	
	/**
	 * Only allowed by server side
	 * 
	 * @param childAssetResult Ignored
	 */
	public void setChildAssetResult(AssetSearchResult[] childAssetResult)
	{
      throw new RAMRuntimeException("Children on an Asset search result are only settable by the server");
	}
	
	/**
	 * Only allowed by server side
	 * 
	 * @param matchingArtifacts Ignored
	 */
	public void setMatchingArtifacts(ArtifactSearchResult[] matchingArtifacts)
	{
      throw new RAMRuntimeException("Matching artifacts of an Asset search result are only settable by the server");
	}
	
	/**
	 * Only allowed by server side
	 * 
	 * @param relevance Ignored
	 */
	public void setRelevance(int relevance)
	{
      throw new RAMRuntimeException("Relevance of an Asset search result are only settable by the server");
	}
}
