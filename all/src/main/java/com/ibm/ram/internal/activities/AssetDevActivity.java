package com.ibm.ram.internal.activities;

import java.util.HashMap;
import java.util.Map;

import com.ibm.ram.common.data.AssetActivity;
import com.ibm.ram.internal.common.util.Utilities;

/**
 * An asset was used in development (activity 620): an artifact of it was taken into the work of a
 * team.
 */
public class AssetDevActivity extends AssetActivity {

	private static final long serialVersionUID = 1L;

	private final String artifact;
	private final RAMActivityTeamInfo teamInfo;

	public AssetDevActivity(String assetGUID, String assetVersion, String artifact, RAMActivityTeamInfo teamInfo) {
		setTypeId(620);
		setAssetGUID(assetGUID);
		setAssetVersion(assetVersion);
		this.artifact = artifact;
		this.teamInfo = teamInfo;
	}

	/**
	 * @return the artifact that was used
	 */
	public String getArtifact() {
		return artifact;
	}

	/**
	 * @return the team information as the repository stores it with the activity
	 */
	public String serializeLongData() {
		return Utilities.encodeToXML(getLongData());
	}

	Map<String, String> getLongData() {
		Map<String, String> map = new HashMap<String, String>();
		if (teamInfo != null) {
			map.putAll(teamInfo.getProperties());
		}
		return map;
	}
}
