package com.ibm.ram.common.util;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ManagementStyle;

/**
 * What the management style of an asset allows. Standard assets (and locked ones, whose
 * restrictions the entitlements carry) allow everything. Community assets and community resources
 * are kept by their community: only their owners update them and they are not reviewed. Remote and
 * shadow assets copy assets of another repository, and read-only assets are not changed here.
 */
public class AssetUtil {

	private AssetUtil() {
	}

	private static boolean isStandard(ManagementStyle style) {
		return style == ManagementStyle.STANDARD_LITERAL || style == ManagementStyle.LOCKED_LITERAL;
	}

	private static boolean isCommunity(ManagementStyle style) {
		return style == ManagementStyle.COMMUNITY_LITERAL || style == ManagementStyle.COMMUNITY_RESOURCE_LITERAL;
	}

	/**
	 * @return whether the asset copies an asset of another repository (remote or shadow)
	 */
	public static boolean isRemote(ManagementStyle style) {
		return style == ManagementStyle.REMOTE_LITERAL || style == ManagementStyle.SHADOW_LITERAL;
	}

	/**
	 * @return whether the asset goes through review when it is submitted or updated
	 */
	public static boolean isReviewableAsset(ManagementStyle style) {
		return isStandard(style);
	}

	/**
	 * @return whether the asset may have forums; community resources have none
	 */
	public static boolean allowsForums(ManagementStyle style) {
		return style != ManagementStyle.COMMUNITY_RESOURCE_LITERAL;
	}

	/**
	 * @return whether the asset may be rated; community assets and resources are not
	 */
	public static boolean allowsRatinges(ManagementStyle style) {
		return !isCommunity(style);
	}

	/**
	 * @return whether a new version may be made of the asset
	 */
	public static boolean allowsCreateNewVersion(ManagementStyle style) {
		return isStandard(style);
	}

	/**
	 * @return whether the asset may be copied into a new asset
	 */
	public static boolean allowsDuplicates(ManagementStyle style) {
		return !isCommunity(style);
	}

	/**
	 * @return whether the asset may be published to other repositories
	 */
	public static boolean allowsPublishing(ManagementStyle style) {
		return isStandard(style);
	}

	/**
	 * @return whether the submitter of the asset is subscribed to it
	 */
	public static boolean autoSubscribe(ManagementStyle style) {
		return isStandard(style);
	}

	/**
	 * @param relationships the relationships of the user to the asset
	 * @return whether a user of these relationships may update the asset: any user of a standard
	 *         asset, owners only of community assets, nobody of remote, shadow and read-only ones
	 */
	public static boolean allowsUpdateByUserRelationship(ManagementStyle style, AssetRelationshipKind[] relationships) {
		if (isStandard(style))
			return true;
		if (isCommunity(style) && relationships != null) {
			for (int i = 0; i < relationships.length; i++) {
				if (relationships[i] == AssetRelationshipKind.OWNER_LITERAL)
					return true;
			}
		}
		return false;
	}
}
