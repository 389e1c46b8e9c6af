/*
 * Holds, for one user and one asset version, eleven yes/no permission flags as a serializable
 * bean. A caller fills it either through the no-argument constructor and the setters, or through
 * the long constructor that sets all its fields in one call. Nothing in the class checks or links
 * the values; readers query each flag through its own getter.
 */
package com.ibm.ram.internal.common.data;

import java.io.Serializable;

/**
 * What a user may do with an asset.
 */
public class AssetPermissionSO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The user. */
	private String uid;

	/** The GUID of the asset. */
	private String assetID;

	/**
	 * The version of the asset; with assetID it says which asset version the flags below describe
	 * for uid.
	 */
	private String assetVersion;

	private boolean browseArtifacts;

	private boolean readDetails;

	private boolean delete;

	private boolean download;

	private boolean preview;

	private boolean subscribe;

	private boolean submitForReview;

	private boolean update;

	private boolean manageForums;

	private boolean discuss;

	private boolean createVersion;

	/**
	 * Leaves every flag at the Java default of false and every string null, so a bean made this
	 * way grants nothing until setters turn flags on.
	 */
	public AssetPermissionSO() {
	}

	/**
	 * The arguments follow the field order. The last eleven are all boolean, so the compiler
	 * cannot catch two swapped positions, and callers must keep exactly this order.
	 */
	public AssetPermissionSO(String uid, String assetID, String assetVersion, boolean browseArtifacts, boolean readDetails, boolean delete,
			boolean download, boolean preview, boolean subscribe, boolean submitForReview, boolean update, boolean manageForums, boolean discuss,
			boolean createVersion) {
		this.uid = uid;
		this.assetID = assetID;
		this.assetVersion = assetVersion;
		this.browseArtifacts = browseArtifacts;
		this.readDetails = readDetails;
		this.delete = delete;
		this.download = download;
		this.preview = preview;
		this.subscribe = subscribe;
		this.submitForReview = submitForReview;
		this.update = update;
		this.manageForums = manageForums;
		this.discuss = discuss;
		this.createVersion = createVersion;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAssetID() {
		return assetID;
	}

	public void setAssetID(String assetID) {
		this.assetID = assetID;
	}

	public String getAssetVersion() {
		return assetVersion;
	}

	public void setAssetVersion(String assetVersion) {
		this.assetVersion = assetVersion;
	}

	/**
	 * Boolean getters use the is prefix, which JavaBeans introspection reads as a property named
	 * like the field, for example browseArtifacts.
	 */
	public boolean isBrowseArtifacts() {
		return browseArtifacts;
	}

	public void setBrowseArtifacts(boolean browseArtifacts) {
		this.browseArtifacts = browseArtifacts;
	}

	public boolean isReadDetails() {
		return readDetails;
	}

	public void setReadDetails(boolean readDetails) {
		this.readDetails = readDetails;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public boolean isPreview() {
		return preview;
	}

	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	public boolean isSubscribe() {
		return subscribe;
	}

	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}

	public boolean isSubmitForReview() {
		return submitForReview;
	}

	public void setSubmitForReview(boolean submitForReview) {
		this.submitForReview = submitForReview;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isManageForums() {
		return manageForums;
	}

	public void setManageForums(boolean manageForums) {
		this.manageForums = manageForums;
	}

	public boolean isDiscuss() {
		return discuss;
	}

	public void setDiscuss(boolean discuss) {
		this.discuss = discuss;
	}

	public boolean isCreateVersion() {
		return createVersion;
	}

	/**
	 * Each setter changes only its own flag and leaves the rest as they were, so an object may,
	 * for example, allow delete while denying readDetails.
	 */
	public void setCreateVersion(boolean createVersion) {
		this.createVersion = createVersion;
	}
}
