package com.ibm.ram.repository.core;

/**
 * Options on reading relationship properties.
 */
public class RelationPropOptions {
	
	/**
	 * Fixed at construction, so the shared DEFAULT and MANIFEST_INFO instances never change and
	 * can be reused anywhere.
	 */
	private final boolean toAssetManifestInfo;

	/**
	 * Plain implementation: relations are loaded to AssetRelationship properties, {@link #loadToAssetManifestInfo()} returns <code>false</code>
	 */
	public static final RelationPropOptions DEFAULT = new RelationPropOptions(false);
	
	/**
	 * Implementation for manifest creation: relations are loaded to AssetManifestInfo properties {@link #loadToAssetManifestInfo()} returns<code> true</code>
	 */
	public static final RelationPropOptions MANIFEST_INFO = new RelationPropOptions(true);

	
	/**
	 * 
	 * @param loadToManifVersions true if the relationship properties are to be loaded to their manifest counterparts (means the {@link com.ibm.ram.repository.asset.AssetManifestInfo}),
	 * otherwise load to the {@link com.ibm.ram.repository.asset.AssetRelationship} properties   
	 */
	public RelationPropOptions(boolean loadToManifVersions) {
		// An instance built with the same flag behaves exactly like the matching constant.
		toAssetManifestInfo = loadToManifVersions;
	}

	/**
	 * @return true if the relationship properties are to be loaded to their manifest counterparts (means the {@link com.ibm.ram.repository.asset.AssetManifestInfo}),
	 * otherwise load to the {@link com.ibm.ram.repository.asset.AssetRelationship} properties   
	 */
	public boolean loadToAssetManifestInfo() {
		return toAssetManifestInfo;
	}

}
