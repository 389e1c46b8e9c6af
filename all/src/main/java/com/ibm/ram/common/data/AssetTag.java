/*
 * A serializable bean for one tag on an asset: an int id, the tag string and a label, the owning
 * user, a canDelete flag and the tagged asset's summary.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A tag a user put on an asset.
 */
public class AssetTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String tag;
	private String label;
	private UserInformation owner;
	/**
	 * canDelete is only a stored flag; this class does not check it before anything is removed.
	 */
	private boolean canDelete;
	private AssetInformation asset;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public UserInformation getOwner() {
		return owner;
	}

	public void setOwner(UserInformation owner) {
		this.owner = owner;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public AssetInformation getAsset() {
		return asset;
	}

	public void setAsset(AssetInformation asset) {
		this.asset = asset;
	}

}
