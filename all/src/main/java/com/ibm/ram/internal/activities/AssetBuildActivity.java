/*
 * Records an asset's use in a build, adding a BUILD_ID entry to the team data that the parent
 * serializes.
 */
package com.ibm.ram.internal.activities;

import java.util.Map;

/**
 * An asset was used in a build (activity 621).
 */
public class AssetBuildActivity extends AssetDevActivity {

	private static final long serialVersionUID = 1L;

	private final String buildId;

	public AssetBuildActivity(String assetGUID, String assetVersion, String artifact, String buildId,
			RAMActivityTeamInfo teamInfo) {
		super(assetGUID, assetVersion, artifact, teamInfo);
		// This runs after the parent constructor, so it replaces the parent's type 620 with 621.
		setTypeId(621);
		this.buildId = buildId;
	}

	Map<String, String> getLongData() {
		Map<String, String> map = super.getLongData();
		map.put("BUILD_ID", buildId); //$NON-NLS-1$
		return map;
	}
}
