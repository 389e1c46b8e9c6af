package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetRatings;
import com.ibm.ram.common.data.AssetTag;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.Forum;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.policy.Result;

/**
 * The full data of an asset as the web service returns it: its summary plus description, type,
 * community, owners, state and the parts asked for (manifest, tags, forums, ratings, permissions,
 * metrics, artifact details, events, versions, policy results). A part that was not asked for is
 * null.
 */
public class AssetSO extends AssetInformation {

	private static final long serialVersionUID = 1L;

	/** The long description. */
	private String description;

	private AssetTypeSO assetType;

	private CommunityInformation community;

	private UserInformation[] owners;

	private State state;

	/** The manifest (XML) of the asset. */
	private String manifest;

	private AssetTag[] tags;

	private Forum[] forums;

	private AssetRatings ratings;

	/** What the current user may do with the asset. */
	private AssetPermissionSO permission;

	private AssetMetricsSO metrics;

	/** The top level artifacts with their details (size, creation date ...); folders hold their children. */
	private Artifact[] artifacts;

	/** The history of the asset. */
	private AssetEventSO[] events;

	/** The other versions of the asset. */
	private AssetInformation[] versions;

	/** The results of the policies run for the asset. */
	private Result[] policyResults;

	/** Time in milliseconds the asset expires, or -1. */
	private long expirationDate;

	/**
	 * Creates an asset with an empty identification, to be filled in.
	 */
	public AssetSO() {
		if (getIdentification() == null) {
			setIdentification(new AssetIdentification());
		}
		expirationDate = -1L;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public AssetTypeSO getAssetType() {
		return assetType;
	}

	public void setAssetType(AssetTypeSO assetType) {
		this.assetType = assetType;
	}

	public CommunityInformation getCommunity() {
		return community;
	}

	public void setCommunity(CommunityInformation community) {
		this.community = community;
	}

	public UserInformation[] getOwners() {
		return owners;
	}

	public void setOwners(UserInformation[] owners) {
		this.owners = owners;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public String getManifest() {
		return manifest;
	}

	public void setManifest(String manifest) {
		this.manifest = manifest;
	}

	public AssetTag[] getTags() {
		return tags;
	}

	public void setTags(AssetTag[] tags) {
		this.tags = tags;
	}

	public Forum[] getForums() {
		return forums;
	}

	public void setForums(Forum[] forums) {
		this.forums = forums;
	}

	public AssetRatings getRatings() {
		return ratings;
	}

	public void setRatings(AssetRatings ratings) {
		this.ratings = ratings;
	}

	public AssetPermissionSO getPermission() {
		return permission;
	}

	public void setPermission(AssetPermissionSO permission) {
		this.permission = permission;
	}

	public AssetMetricsSO getMetrics() {
		return metrics;
	}

	public void setMetrics(AssetMetricsSO metrics) {
		this.metrics = metrics;
	}

	public Artifact[] getArtifacts() {
		return artifacts;
	}

	public void setArtifacts(Artifact[] artifacts) {
		this.artifacts = artifacts;
	}

	public AssetEventSO[] getEvents() {
		return events;
	}

	public void setEvents(AssetEventSO[] events) {
		this.events = events;
	}

	public AssetInformation[] getVersions() {
		return versions;
	}

	public void setVersions(AssetInformation[] versions) {
		this.versions = versions;
	}

	public Result[] getPolicyResults() {
		return policyResults;
	}

	public void setPolicyResults(Result[] policyResults) {
		this.policyResults = policyResults;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}
}
