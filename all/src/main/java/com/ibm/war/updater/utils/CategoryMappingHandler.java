package com.ibm.war.updater.utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads the installed category mappings, stored as comma separated pairs of initial and mapped
 * category (e.g. "catA,Docs,catB,Docs").
 */
public class CategoryMappingHandler {

	private Hashtable categoryMappingsHash = new Hashtable();
	private ArrayList categoryMappingsList = new ArrayList();

	public CategoryMappingHandler() {
		StringTokenizer tokenizer = new StringTokenizer(new PreferenceFileHandler().getCategoryMappingList(), ",");
		while (tokenizer.hasMoreTokens()) {
			String initialCategory = tokenizer.nextToken();
			if (!tokenizer.hasMoreTokens())
				break;
			String mappedCategory = tokenizer.nextToken();
			categoryMappingsHash.put(initialCategory, mappedCategory);
			categoryMappingsList.add(new CategoryMapping(initialCategory, mappedCategory));
		}
	}

	/**
	 * Returns the map from initial to mapped category; a category mapped twice keeps the last.
	 */
	public Hashtable getCategoryMappingsHash() {
		return categoryMappingsHash;
	}

	/**
	 * Returns every mapping, in stored order.
	 */
	public ArrayList getCategoryMappingsList() {
		return categoryMappingsList;
	}
}
