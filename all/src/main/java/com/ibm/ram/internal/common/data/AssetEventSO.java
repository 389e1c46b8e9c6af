package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.Activity;
import com.ibm.ram.common.data.AssetIdentification;

/**
 * An event in the history of an asset (a change, a state change, a download ...), made from the
 * activity recorded for it. The description is the event message in the language of the request.
 */
public class AssetEventSO extends Activity {

	private static final long serialVersionUID = 1L;

	/** The event message, translated. */
	private String description;

	/** The asset of the event. */
	private AssetIdentification asset;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public AssetIdentification getAsset() {
		return asset;
	}

	public void setAsset(AssetIdentification asset) {
		this.asset = asset;
	}
}
