/*
 * Raised when an entitlement check on one asset fails. It keeps the asset, the label of the
 * missing entitlement and whether the user may see the asset's name, and it points the error page
 * back at that asset's detail view. The shorter constructors chain down to the full one: the label
 * comes from getAssetEntitlementLabel and name visibility comes from the user's search entitlement
 * on the asset.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.sdo.Entitlement;

import java.text.MessageFormat;

public class RAMAssetEntitlementException extends RAMEntitlementException {

	private static final long serialVersionUID = -428942455300710066L;
	private	IAsset asset;
	private String entitlementLabel;
	private boolean canSeeName;
	
	/**
	 * @param user
	 * @param asset
	 * @param msg
	 * @param entitlementLabel
	 * @param canSeeName
	 */
	public RAMAssetEntitlementException(IUserInformation user, IAsset asset, String msg, String entitlementLabel, boolean canSeeName) {
        // The community id passed up is the id of the asset's group, so the asset must have a
        // group when this is called.
        super(user.getUid(), asset.getGroup().getId(),msg );
        this.asset = asset;
        this.entitlementLabel = entitlementLabel;
        this.canSeeName = canSeeName;
        // update origin and params
        setOrigin("assetDetail/generalDetails.faces");
        StringBuilder sb = new StringBuilder();
    	// The guid, version and submission flag let the detail page reopen exactly this asset,
    	// including a submission copy of it.
    	Utilities.appendQueryParm("guid", asset.getId(), true, sb);
    	Utilities.appendQueryParm("v", asset.getVersion(), false, sb);
    	Utilities.appendQueryParm("submission", asset.isSubmissionAsset(), false, sb);
        setOriginParams(sb.substring(1)); 
	}
	public RAMAssetEntitlementException(IUserInformation user, String entitlementLabel, IAsset asset, boolean canSeeName) {
		// The message key is built from the label; for example, a label of PublishAdminAsset reads
		// the entitlement.not.PublishAdminAsset message. The message arguments are the name or id,
		// the version and the state.
		this(user,  asset, 
     		 MessageFormat.format(
     				CoreMessages.getString("entitlement.not."+entitlementLabel), //$NON-NLS-1$
     				canSeeName ? asset.getName() : asset.getId(), asset.getVersion(), asset.getStateStr()), entitlementLabel, canSeeName);
	}
	public RAMAssetEntitlementException(IUser user, String entitlementLabel, IAsset asset) {
		// Name visibility follows whether the user holds the search entitlement on this asset.
		this(user, entitlementLabel, asset, user.isEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL));
	}
	
	public RAMAssetEntitlementException(IUserInformation user, IAsset asset, Entitlement entitlement, boolean canSeeName) {
		this(user, getAssetEntitlementLabel(entitlement),  asset, canSeeName);
   }
   public RAMAssetEntitlementException(IUser user, IAsset asset, Entitlement entitlement) {
   	this(user, asset, entitlement, user.isEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL));
   }
	
	/**
	 * Only FORUM_ADMIN, PUBLISH_ADMIN and PERMISSION_ADMIN get the fixed labels below. Every other value uses the
	 * entitlement's own name. A null entitlement throws NullPointerException.
	 */
	protected static String getAssetEntitlementLabel(Entitlement entitlement) {
		switch(entitlement.getValue()) {
		case Entitlement.FORUM_ADMIN:
			return "ForumAdminAsset"; //$NON-NLS-1$
		case Entitlement.PUBLISH_ADMIN:
			return "PublishAdminAsset"; //$NON-NLS-1$
		case Entitlement.PERMISSION_ADMIN:
			return "PermissionAdminAsset"; //$NON-NLS-1$
		default:
			return entitlement.getName();
		}
	}
	public IAsset getAsset() {
		return asset;
	}
	public String getEntitlementLabel() {
		return entitlementLabel;
	}
	public boolean isCanSeeName() {
		return canSeeName;
	}
}
