package com.ibm.ram.client;

import com.ibm.ram.common.data.AssetRating;

/**
 * The rating of an asset of the session, as the server gave it.
 */
public class RAMAssetRating extends AssetRating {

	private static final long serialVersionUID = 1L;

	private final transient RAMAsset fAsset;

	RAMAssetRating(RAMAsset asset, AssetRating rating) {
		fAsset = asset;
		if (rating != null) {
			setRating(rating.getRating());
		}
	}

	public RAMAsset getAsset() {
		return fAsset;
	}
}
