package com.ibm.ram.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.jaxb.Asset;

/**
 * What a policy knows of the asset it runs on: the asset as the REST services describe it and a
 * client session to read and change it.
 */
public class PolicyContext {

	private final Asset asset;
	private final boolean submission;
	private RAMSession ramSession;
	private RAMAsset ramAsset;

	public PolicyContext(Asset asset, boolean submission) {
		this.asset = asset;
		this.submission = submission;
	}

	public Asset getAsset() {
		return asset;
	}

	public RAMSession getRAMSession() {
		return ramSession;
	}

	public void setRAMSession(RAMSession ramSession) {
		this.ramSession = ramSession;
		this.ramAsset = null;
	}

	/**
	 * @return the asset, read once through the session.
	 */
	public RAMAsset getRAMAsset() {
		if (ramAsset == null && ramSession != null && asset != null && asset.getId() != null) {
			ramAsset = ramSession.getAsset(new AssetIdentification(asset.getId().getGUID(), asset.getId().getVersion(),
					submission, null));
		}
		return ramAsset;
	}
}
