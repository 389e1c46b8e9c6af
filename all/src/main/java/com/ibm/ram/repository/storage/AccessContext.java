package com.ibm.ram.repository.storage;

import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.security.IUserInformation;

/**
 * Used to pass contextual data around the storage layer that can influence
 * the storage location when either persisting an asset or fetching an asset.
 * It is possible that the data being passed has no influence on the storage location.
 * 
 */
public class AccessContext implements IAccessContext {
	/**
	 * Every field may be null; nothing here checks its values.
	 */
	private IUserInformation user;
	private IUserInformation[] assetOwners;
	private IAssetInformation fromAssetVersion;
	
	public AccessContext(IUserInformation user) {
		this(user,null);
	}
	
	/**
	 * The owners array is kept as passed, so later changes by the caller show through.
	 */
	public AccessContext(IUserInformation user, IUserInformation[] assetOwners) {
		this.user = user;
		this.assetOwners = assetOwners;
	}

	public IUserInformation[] getAssetOwners() {
		return assetOwners;
	}

	public void setAssetOwners(IUserInformation[] assetOwners) {
		this.assetOwners = assetOwners;
	}
	
	public void setAssetOwner(IUserInformation assetOwner) {
		// A null owner clears the owners to null, not to an empty array.
		this.assetOwners = ( assetOwner == null ? null : new IUserInformation[]{assetOwner} );
	}
	
	public IUserInformation getUser() {
		return user;
	}

	public void setUser(IUserInformation user) {
		this.user = user;
	}

	public IAssetInformation getCreateFromVersion() {
		return fromAssetVersion;
	}

	public void setCreateFromVersion(IAssetInformation fromAssetVersion) {
		this.fromAssetVersion = fromAssetVersion;
	}


}
