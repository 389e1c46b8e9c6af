package com.ibm.ram.repository.fsearch;

import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.sdo.Asset_sdo;

/**
 * Rules of what is indexed for an asset.
 */
public class IndexUtilities {

	private IndexUtilities() {
	}

	/**
	 * @return true if the popularity of the asset is indexed: popularity scoring is on, or the
	 * asset is a community asset
	 */
	public static boolean isCalculatePopularity(Asset_sdo asset) {
		return !ScoringUtilities.ScoringEnum.NONE.equals(ConfigurationManager.getInstance().getEnumProperty(
				"com.ibm.ram.index.score.value.popularity", ScoringUtilities.ScoringEnum.class)) //$NON-NLS-1$
				|| ManagementStyle.COMMUNITY == asset.getManagementStyle().getValue();
	}

	/**
	 * @return true if users find the asset by searching: its type is not private
	 */
	public static boolean isUserSearchable(Asset_sdo asset) {
		return asset.getAssetType() == null || !asset.getAssetType().isPrivate();
	}
}
