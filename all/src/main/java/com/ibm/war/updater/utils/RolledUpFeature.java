package com.ibm.war.updater.utils;

import java.util.ArrayList;

import org.eclipse.update.core.IFeature;

/**
 * 
 * Basic feature data used by the Updater.
 * 
 */
public class RolledUpFeature {

	// the category of this feature
	public String categoryName;
	
	// the features rolled up into this category
	public ArrayList featuresRolledUp = new ArrayList();
	
	// the list of feature descriptions
	public ArrayList featureDescriptions = new ArrayList();
	
	// total size of the rolled up features
	public long featureSize;
	
	// number of features in this category
	public int numFeatures;
	
	// update site URL associated with this feature
	public String updateSiteURL;
	
	/**
	 * Size and count start at zero. They change only through the increment methods, separately
	 * from the two lists.
	 */
	public RolledUpFeature(String categoryName, String updateSiteURL) {
		this.categoryName = categoryName;
		this.featureSize = 0L;
		this.numFeatures = 0;
		this.updateSiteURL = updateSiteURL;
	}
	
	/**
	 * Add feature size.
	 * @param featureSize
	 */
	public void incrementSize(long featureSize) {
		this.featureSize += featureSize;
	}
	
	/**
	 * Increment number of features in the rolled up category.
	 */
	public void incrementNumFeatures() {
		this.numFeatures++;
	}
	
	/**
	 * Adds a feature to the features rolled up into this category.
	 */
	public void addFeature(IFeature feature) {
		this.featuresRolledUp.add(feature);
	}
	
	public void addFeatureDescription(String featureDescription) {
		this.featureDescriptions.add(featureDescription);
	}
	
	/**
	 * Returns the index of the first category whose name matches exactly, including case. Returns
	 * -1 when none matches or the list is empty.
	 */
	public static int findCategoryIndex(ArrayList rolledUpList, String categoryName) {
		int i = 0;
		for (i=0; i<rolledUpList.size(); i++) {
			RolledUpFeature currRolledFeature = (RolledUpFeature)rolledUpList.get(i);
			if (currRolledFeature.categoryName.equals(categoryName))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Returns the list itself, not a copy, of the last matching category. Returns null when no
	 * category matches.
	 */
	public static ArrayList getRolledFeatureFeatures(ArrayList rolledFeatures, String categoryName) {
		ArrayList featuresInRollup = null;
		RolledUpFeature currRolledFeature;
		for (int i=0; i<rolledFeatures.size(); i++) {
			currRolledFeature = (RolledUpFeature)rolledFeatures.get(i);
			if (currRolledFeature.categoryName.equals(categoryName))
				featuresInRollup = currRolledFeature.featuresRolledUp;
		}
		
		return featuresInRollup;
	}
}
