package com.ibm.ram.internal.common.data;

import java.io.Serializable;

import com.ibm.ram.common.data.AssetIdentification;

/**
 * The lifecycle event of an asset that is deleted. Lifecycle policies get their event as the
 * parameter <code>LIFECYCLE_EVENT_KEY</code>; on this event they clean up what belongs to the
 * asset.
 */
public class AssetDeleteEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AssetIdentification asset;

	/**
	 * @param asset
	 *            the deleted asset
	 */
	public AssetDeleteEvent(AssetIdentification asset) {
		this.asset = asset;
	}

	/**
	 * @return the deleted asset
	 */
	public AssetIdentification getAsset() {
		return asset;
	}

	@Override
	public String toString() {
		return "delete " + asset; //$NON-NLS-1$
	}
}
