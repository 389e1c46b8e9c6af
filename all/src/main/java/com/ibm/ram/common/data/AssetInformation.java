/*
 * A serializable bean with the summary fields of an asset: identifications, name, short
 * description, type and state names, community name, average rating, last-modified time and a
 * management style number. Asset extends it and reads and writes GUID and version through the
 * identification held here. The accessors are plain, with no checks or copies.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * The summary of an asset as searches return it: identification, name, short description, type,
 * state, community and rating.
 */
public class AssetInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty AssetIdentification, so a new object has a non-null identification.
	 * setIdentification accepts null, and Asset's GUID and version accessors handle that case.
	 */
	private AssetIdentification identification = new AssetIdentification();
	/**
	 * There are two more identifications beside the main one, and both are null until set. Nothing
	 * here keeps them consistent with identification or checks their pending flags.
	 */
	private AssetIdentification mainAssetId;
	private AssetIdentification pendingAssetId;
	private String name;
	private String shortDescription;
	private String typeName;
	/**
	 * stateID and stateName are set separately, and nothing checks one against the other.
	 */
	private int stateID;
	private String stateName;
	private String communityName;
	private double averageRating;
	private long lastModified;
	private int managementStyle;

	public AssetIdentification getIdentification() {
		return identification;
	}

	public void setIdentification(AssetIdentification identification) {
		this.identification = identification;
	}

	public AssetIdentification getMainAssetId() {
		return mainAssetId;
	}

	public void setMainAssetId(AssetIdentification mainAssetId) {
		this.mainAssetId = mainAssetId;
	}

	public AssetIdentification getPendingAssetId() {
		return pendingAssetId;
	}

	public void setPendingAssetId(AssetIdentification pendingAssetId) {
		this.pendingAssetId = pendingAssetId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getStateID() {
		return stateID;
	}

	public void setStateID(int stateID) {
		this.stateID = stateID;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public double getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(double averageRating) {
		this.averageRating = averageRating;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public int getManagementStyle() {
		return managementStyle;
	}

	public void setManagementStyle(int managementStyle) {
		this.managementStyle = managementStyle;
	}

}
