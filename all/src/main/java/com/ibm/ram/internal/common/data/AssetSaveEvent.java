package com.ibm.ram.internal.common.data;

import java.io.Serializable;

import com.ibm.ram.common.data.AssetIdentification;

/**
 * The lifecycle event of an asset that was saved (created or updated). Lifecycle policies get
 * their event as the parameter <code>LIFECYCLE_EVENT_KEY</code>.
 */
public class AssetSaveEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AssetIdentification asset;

	/**
	 * @param asset
	 *            the saved asset
	 */
	public AssetSaveEvent(AssetIdentification asset) {
		this.asset = asset;
	}

	/**
	 * @return the saved asset
	 */
	public AssetIdentification getAsset() {
		return asset;
	}

	@Override
	public String toString() {
		return "save " + asset; //$NON-NLS-1$
	}
}
