package com.ibm.ram.repository.storage;

import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.security.IUserInformation;

/**
 * Used to pass contextual data around the storage layer that can influence
 * the storage location when either persisting an asset or fetching an asset.
 * It is possible that the data being passed has no influence on the storage location.
 * 
 */
public interface IAccessContext {
	/**
	 * The list of asset owner for the asset being passed to the storage layer.
	 * There may more than one user in the list or zero users.
	 * 
	 * @return array of asset owners or <code>null</code> if no asset owner is in question 
	 */
	IUserInformation[] getAssetOwners();
	/**
	 * The user in requesting functional channel of work. This field can be <code>null</code>.
	 * 
	 * @return user in requesting functional channel of work or <code>null</code> if no such user
	 */
	IUserInformation getUser();
	/**
	 * The asset version this access context should be created from.
	 * This is useful for obtaining contextual data from when in an operation, such as a change of state,
	 * one needs to calculate a possibly different storage location based on the change of state.
	 * The context supplied through other {@link IAccessContext} interface calls will provide
	 * the target environment or perspective.
	 * 
	 * @return <code>null</code> if no value was set 
	 */
	IAssetInformation getCreateFromVersion();
}
