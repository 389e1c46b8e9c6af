/*
 * Holds two snapshots of popularity counts keyed by asset identification, a current map and a
 * previous map, together with the time the holder was built. The maps are kept by reference as
 * passed in, and any not supplied stays null. Callers check isRefreshNeeded to learn when the
 * snapshot has aged past REFRESH_INTERVAL.
 */
package com.ibm.ram.repository.search.cache;

import com.ibm.ram.common.data.AssetIdentification;

import java.util.Map;

public class PopularAssetsCache {
	public final static long REFRESH_INTERVAL = 60 * 1000; // 1 minute
	
	private Map<AssetIdentification, Integer> currentPopularAssets;
	private Map<AssetIdentification, Integer> previousPopularAssets;
	
	private long creationTime;
	
	public PopularAssetsCache() {
		creationTime = System.currentTimeMillis();
	}
	
	/**
	 * The previous snapshot stays null here, so getPreviousPopularAssets returns null for holders
	 * built this way.
	 */
	public PopularAssetsCache(Map<AssetIdentification, Integer> currentPopularAssets) {
		this.currentPopularAssets = currentPopularAssets;
		this.creationTime = System.currentTimeMillis();
	}
	
	public PopularAssetsCache(Map<AssetIdentification, Integer> currentPopularAssets,
			Map<AssetIdentification, Integer> previousPopularAssets) {
		this.currentPopularAssets = currentPopularAssets;
		this.previousPopularAssets = previousPopularAssets;
		this.creationTime = System.currentTimeMillis();
	}
	
	public boolean isRefreshNeeded() {
		// The comparison is strict, so at exactly 60000 ms elapsed this is false, and at 60001 ms
		// it is true.
		if ((System.currentTimeMillis() - creationTime) > REFRESH_INTERVAL) {
			return true;
		}
		
		return false;
	}

	public Map<AssetIdentification, Integer> getCurrentPopularAssets() {
		return currentPopularAssets;
	}

	public Map<AssetIdentification, Integer> getPreviousPopularAssets() {
		return previousPopularAssets;
	}
}
