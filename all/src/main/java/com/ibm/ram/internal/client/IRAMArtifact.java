package com.ibm.ram.internal.client;

import com.ibm.ram.client.RAMAsset;

/**
 * An artifact of the client API that belongs to a RAMAsset.
 */
public interface IRAMArtifact {

	/**
	 * @return the asset holding this artifact
	 */
	public RAMAsset getAsset();

	/**
	 * @param asset the asset holding this artifact
	 */
	public void setAsset(RAMAsset asset);
}
