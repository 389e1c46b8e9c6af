package com.ibm.ram.internal.common.data;

import com.ibm.ram.defaultprofile.util.Utilities;
import java.io.Serializable;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * What a user may do in a community (group): administer it, submit assets, and of which types.
 */
public class GroupPermissionSO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The user. */
	private String uid;

	/** The ID of the community. */
	private int groupID;

	/** Whether the user administers the community. */
	private boolean admin;

	/** Whether the user may submit assets to the community. */
	private boolean submit;

	/** The URIs of the asset types the user may submit; null for any type. */
	private String[] submitAssetTypeURIs;

	public GroupPermissionSO() {
	}

	/**
	 * @param submitAssetTypeURIs
	 *            the (local) URIs of the asset types the user may submit, null for any type; they
	 *            are made public URIs with the URI converter of the resource set
	 * @param resourceSet
	 *            the resource set of the repository, or null to keep the URIs as given
	 */
	public GroupPermissionSO(String uid, int groupID, boolean admin, boolean submit, String[] submitAssetTypeURIs, ResourceSet resourceSet) {
		this.uid = uid;
		this.groupID = groupID;
		this.admin = admin;
		this.submit = submit;
		if (submitAssetTypeURIs != null) {
			this.submitAssetTypeURIs = new String[submitAssetTypeURIs.length];
			for (int i = 0; i < submitAssetTypeURIs.length; i++) {
				this.submitAssetTypeURIs[i] = Utilities.createClassificationSchemaURIString(submitAssetTypeURIs[i], resourceSet);
			}
		}
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean isSubmit() {
		return submit;
	}

	public void setSubmit(boolean submit) {
		this.submit = submit;
	}

	public String[] getSubmitAssetTypeURIs() {
		return submitAssetTypeURIs;
	}

	public void setSubmitAssetTypeURIs(String[] submitAssetTypeURIs) {
		this.submitAssetTypeURIs = submitAssetTypeURIs;
	}
}
