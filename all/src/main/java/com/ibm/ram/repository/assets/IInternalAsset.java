package com.ibm.ram.repository.assets;

import com.ibm.ram.repository.sdo.Asset_sdo;

/**
 * The repository's own view of an asset: its database record.
 */
public interface IInternalAsset extends IInternalAssetInformation {

	/**
	 * @return the database record of the asset
	 */
	Asset_sdo getAssetSDO();
}
