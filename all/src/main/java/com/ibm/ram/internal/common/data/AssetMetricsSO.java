package com.ibm.ram.internal.common.data;

import java.io.Serializable;

/**
 * The usage figures of one asset as the web service returns them.
 */
public class AssetMetricsSO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Downloads of the asset, all counted. */
	private int totalDownloadCount;

	/** Downloads of the asset, one per user. */
	private int uniqueDownloadCount;

	/** Times artifacts of the asset were browsed. */
	private int artifactBrowseCount;

	/** The formatted time the asset was created. */
	private String creationTime;

	/** The formatted time users saved with the asset. */
	private String usageTime;

	/** Time in milliseconds of the last change of the artifacts, 0 if unknown. */
	private long lastArtifactsUpdateDate;

	public int getTotalDownloadCount() {
		return totalDownloadCount;
	}

	public void setTotalDownloadCount(int totalDownloadCount) {
		this.totalDownloadCount = totalDownloadCount;
	}

	public int getUniqueDownloadCount() {
		return uniqueDownloadCount;
	}

	public void setUniqueDownloadCount(int uniqueDownloadCount) {
		this.uniqueDownloadCount = uniqueDownloadCount;
	}

	public int getArtifactBrowseCount() {
		return artifactBrowseCount;
	}

	public void setArtifactBrowseCount(int artifactBrowseCount) {
		this.artifactBrowseCount = artifactBrowseCount;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public String getUsageTime() {
		return usageTime;
	}

	public void setUsageTime(String usageTime) {
		this.usageTime = usageTime;
	}

	public long getLastArtifactsUpdateDate() {
		return lastArtifactsUpdateDate;
	}

	public void setLastArtifactsUpdateDate(long lastArtifactsUpdateDate) {
		this.lastArtifactsUpdateDate = lastArtifactsUpdateDate;
	}
}
