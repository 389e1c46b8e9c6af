package com.ibm.war.updater.utils;

import java.util.ArrayList;

import org.eclipse.update.core.IFeature;

public class FeatureVersionUtility {

	/**
	 * Keeps the newer of two features with the same id at the index of the one already listed.
	 * @param features The list holding currFeature at dupIndex
	 * @param currFeature The feature already in the list
	 * @param newFeature The feature found again
	 * @param dupIndex The index of currFeature
	 * @return The list
	 */
	public static ArrayList handleDuplicateFeature(ArrayList features, IFeature currFeature, IFeature newFeature, int dupIndex) {
		if (newFeature.getVersionedIdentifier().getVersion().isGreaterThan(currFeature.getVersionedIdentifier().getVersion()))
			features.set(dupIndex, newFeature);
		return features;
	}

	/**
	 * Returns whether the two features have the same version.
	 */
	public static boolean areFeatureVersionsEqual(IFeature feature, IFeature otherFeature) {
		return feature.getVersionedIdentifier().getVersion().equals(otherFeature.getVersionedIdentifier().getVersion());
	}
}
