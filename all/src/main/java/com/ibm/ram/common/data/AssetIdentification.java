/*
 * Identifies one asset version by GUID, version and a pending flag, with an optional repository.
 * Equality and hash code use only GUID, version and the pending flag. As a result, two
 * identifications that differ only in repository are equal and hash alike, which lets them serve
 * as the same map key across repositories.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * The identification of an asset version: its GUID and version, whether it is the pending
 * (submission) copy of the asset, and the repository it lives in. Two identifications are equal when
 * GUID, version and the pending flag are equal.
 */
public class AssetIdentification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String GUID;
	private String version;
	private boolean pendingAsset;
	private RepositoryIdentification repositoryIdentification;

	public AssetIdentification() {
	}

	public AssetIdentification(String GUID, String version) {
		this(GUID, version, false, null);
	}

	public AssetIdentification(String GUID, String version, boolean pendingAsset) {
		this(GUID, version, pendingAsset, null);
	}

	/**
	 * Both shorter constructors chain to this one with a null repository; the two-argument one
	 * also passes false for pendingAsset.
	 */
	public AssetIdentification(String GUID, String version, boolean pendingAsset, RepositoryIdentification repositoryIdentification) {
		this.GUID = GUID;
		this.version = version;
		this.pendingAsset = pendingAsset;
		this.repositoryIdentification = repositoryIdentification;
	}

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String GUID) {
		this.GUID = GUID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isPendingAsset() {
		return pendingAsset;
	}

	public void setPendingAsset(boolean pendingAsset) {
		this.pendingAsset = pendingAsset;
	}

	public RepositoryIdentification getRepositoryIdentification() {
		return repositoryIdentification;
	}

	public void setRepositoryIdentification(RepositoryIdentification repositoryIdentification) {
		this.repositoryIdentification = repositoryIdentification;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AssetIdentification))
			return false;
		AssetIdentification other = (AssetIdentification) obj;
		return pendingAsset == other.pendingAsset && equal(GUID, other.GUID) && equal(version, other.version);
	}

	@Override
	public int hashCode() {
		int hash = GUID == null ? 0 : GUID.hashCode();
		hash = 31 * hash + (version == null ? 0 : version.hashCode());
		// Adding 1 for a pending asset keeps the pending and non-pending copies of the same GUID
		// and version apart, matching equals, which tells them apart. For example, a GUID hash g
		// and a version hash v give 31*g+v, or 31*g+v+1 when pending; a null field counts as 0.
		return pendingAsset ? hash + 1 : hash;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return GUID + '[' + version + ']';
	}
}
