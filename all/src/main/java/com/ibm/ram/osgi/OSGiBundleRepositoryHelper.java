package com.ibm.ram.osgi;

import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;

import java.util.Date;
import java.util.List;

/**
 * Looks at the OSGi bundle assets a user can read, to tell whether the bundle repository served to
 * that user changed: the number of bundles and the last time one of them was modified.
 */
public class OSGiBundleRepositoryHelper {

	private IUser user;
	private int noOfAssets;
	private long lastModified;
	private boolean read;

	public OSGiBundleRepositoryHelper(IUser user) {
		this.user = user;
	}

	/**
	 * The entity tag of the bundle repository for a user: it changes when the last modification,
	 * the user or the number of bundles changes.
	 */
	public static String getETag(Date lastModified, IUser user, int noOfAssets) {
		return new StringBuilder("\"").append(lastModified.getTime()).append('-').append(user.getLoginid()) //$NON-NLS-1$
				.append('-').append(noOfAssets).append('"').toString();
	}

	/**
	 * @return when a bundle the user can read was last modified (the epoch when there is none)
	 */
	public Date lastModifiedChanged() {
		readBundles();
		return new Date(lastModified);
	}

	/**
	 * @return the number of bundles the user can read
	 */
	public int getNoOfAssets() {
		readBundles();
		return noOfAssets;
	}

	private void readBundles() {
		if (read) {
			return;
		}
		read = true;
		AssetType type;
		try {
			type = AssetTypeManager.getInstance().getAssetType(OSGIConstants.BUNDLE_ASSET_TYPR_URL);
		} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
			return;
		}
		IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
		for (ResourceGroup group : repository.getResourceGroups()) {
			List<Asset_sdo> assets = repository.getAssets(group, type);
			for (Asset_sdo sdo : assets) {
				try {
					IAsset asset = AssetManager.getInstance().getAsset(user, sdo.getId());
					if (AssetManager.getInstance().canReadDetails(user, asset)) {
						noOfAssets++;
						if (sdo.getLastModified() != null) {
							lastModified = Math.max(lastModified, sdo.getLastModified().getTime());
						}
					}
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					// not readable by the user
				}
			}
		}
	}
}
