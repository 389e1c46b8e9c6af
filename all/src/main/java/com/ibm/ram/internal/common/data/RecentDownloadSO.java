package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.AssetInformation;
import java.io.Serializable;

/**
 * An asset the user downloaded, with the time of the download.
 */
public class RecentDownloadSO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The downloaded asset. */
	private AssetInformation asset;

	/** Time of the download in milliseconds. */
	private long downloadTime;

	public AssetInformation getAsset() {
		return asset;
	}

	public void setAsset(AssetInformation asset) {
		this.asset = asset;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}
}
