package com.ibm.war.updater.utils;

import java.util.Hashtable;

/**
 * Counts how often each installed feature is listed, alone or rolled up into categories.
 */
public class FeatureRefCounter {

	private Hashtable counts = new Hashtable();

	/**
	 * Counts one more listing of the feature.
	 */
	public void add(String featureID) {
		counts.put(featureID, new Integer(getCount(featureID) + 1));
	}

	/**
	 * Drops one listing of the feature.
	 */
	public void remove(String featureID) {
		int count = getCount(featureID);
		if (count > 1)
			counts.put(featureID, new Integer(count - 1));
		else
			counts.remove(featureID);
	}

	/**
	 * Returns how many listings of the feature there are besides the one being removed, so 0 when
	 * nothing else uses the feature.
	 */
	public int getRefCount(String featureID) {
		return Math.max(getCount(featureID) - 1, 0);
	}

	private int getCount(String featureID) {
		Integer count = (Integer) counts.get(featureID);
		return count == null ? 0 : count.intValue();
	}
}
