package com.ibm.ram.internal.client.util;

import com.ibm.ram.client.RAMSession;

/**
 * Tells the session manager what a session changed on the server, so the data it keeps for the
 * sessions of the same repository can be read again.
 */
public class RAMSessionModificationEvent {

	private final RAMSession session;
	private boolean assetsModified;
	private boolean categorizationsModified;
	private boolean communitiesModified;
	private boolean attributesModified;
	private boolean assetTypesModified;
	private boolean relationshipTypesModified;
	private boolean usersModified;

	public RAMSessionModificationEvent(RAMSession session) {
		this.session = session;
	}

	public RAMSession getSession() {
		return session;
	}

	public boolean isAssetsModified() {
		return assetsModified;
	}

	public void setAssetsModified(boolean modified) {
		assetsModified = modified;
	}

	public boolean isCategorizationsModified() {
		return categorizationsModified;
	}

	public void setCategorizationsModified(boolean modified) {
		categorizationsModified = modified;
	}

	public boolean isCommunitiesModified() {
		return communitiesModified;
	}

	public void setCommunitiesModified(boolean modified) {
		communitiesModified = modified;
	}

	public boolean isAttributesModified() {
		return attributesModified;
	}

	public void setAttributesModified(boolean modified) {
		attributesModified = modified;
	}

	public boolean isAssetTypesModified() {
		return assetTypesModified;
	}

	public void setAssetTypesModified(boolean modified) {
		assetTypesModified = modified;
	}

	public boolean isRelationshipTypesModified() {
		return relationshipTypesModified;
	}

	public void setRelationshipTypesModified(boolean modified) {
		relationshipTypesModified = modified;
	}

	public boolean isUsersModified() {
		return usersModified;
	}

	public void setUsersModified(boolean modified) {
		usersModified = modified;
	}
}
