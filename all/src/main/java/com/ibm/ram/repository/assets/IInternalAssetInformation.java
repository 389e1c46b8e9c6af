package com.ibm.ram.repository.assets;

/**
 * The repository's own view of an asset's information: its database ids.
 */
public interface IInternalAssetInformation {

	/**
	 * @return the database id of the asset
	 */
	int getDbId();

	/**
	 * @return the database id of the community of the asset, or -1 if none
	 */
	int getGroupId();
}
