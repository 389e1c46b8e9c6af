package com.ibm.ram.repository.search.cache;

import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.util.RAMURLEncoder;

public class CachedSearchAssetInformation extends AssetInformation {

	private String resourceURI;
	private int popularityScoreChange = 0;
	
	/**
	 * Builds the resource URI on first use and caches it.
	 */
	public String getResourceURI() {
		// Built once and then cached, so later changes to the identification's GUID or version are
		// not reflected. With GUID g1 and version 1.0 the result is /oslc/assets/g1/1.0 when
		// encoding leaves both unchanged.
		if (resourceURI == null) {
			StringBuilder sb = new StringBuilder();
			sb.append('/');
			sb.append("oslc");
			sb.append('/');
			sb.append("assets");
			sb.append('/');
			sb.append(RAMURLEncoder.encode(getIdentification().getGUID()));
			sb.append('/');
			sb.append(RAMURLEncoder.encode(getIdentification().getVersion()));
			resourceURI = sb.toString();
		}
		return resourceURI;
	}

	/**
	 * Sets the change in popularity score for this asset information
	 * 
	 * @param popularityScoreChange
	 */
	public void setPopularityScoreChange(int popularityScoreChange) {
		this.popularityScoreChange = popularityScoreChange;
	}

	/**
	 * Gets the change in popularity score for this asset information
	 * 
	 * @return int popularity score change
	 */
	public int getPopularityScoreChange() {
		return popularityScoreChange;
	}
}
