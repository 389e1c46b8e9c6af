/*
 * Reports that a user may not download one artifact of an asset. The message is built from the
 * artifact's folder and name plus the asset's name or id, version and state. It is then passed to
 * the asset entitlement exception together with the label of the missing entitlement.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.sdo.Entitlement;

import java.text.MessageFormat;

public class RAMAssetArtifactEntitlementException extends RAMAssetEntitlementException {
	private static final long serialVersionUID = 1L;
	public RAMAssetArtifactEntitlementException(IUserInformation user,
			IAsset asset, String artifactPath, String artifactName, Entitlement entitlement, boolean canSeeName) {
		// A path of "/" is shown as empty so that a root-level artifact reads by its name alone.
		// When canSeeName is false, the asset's id replaces its name in the message.
		super(user, asset, 
				MessageFormat.format(
						CoreMessages.getString("entitlement.not.DownloadArtifact"), //$NON-NLS-1$
						"/".equals(artifactPath) ? "" : artifactPath, artifactName, canSeeName ? asset.getName() : asset.getId(), asset.getVersion(), asset.getStateStr()), //$NON-NLS-1$ //$NON-NLS-2$
						getAssetEntitlementLabel(entitlement), canSeeName);
	}
	public RAMAssetArtifactEntitlementException(IUser user, IAsset asset, String artifactPath, String artifactName, Entitlement entitlement) {
		// Whether the name may be shown depends only on the user holding the search entitlement on
		// this asset.
		this(user, asset, artifactPath, artifactName, entitlement,
				user.isEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL));
	}
}
