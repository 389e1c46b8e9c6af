/*
 * Contract for the index field configuration: field lookup by name, searchable and sortable
 * checks, default query fields, scoring fields, the primary key and loading.
 */
package com.ibm.fsearch.config;

import java.io.IOException;
import java.util.Map;

public interface IndexConfig {

	public abstract Map getConfig();

	/**
	 * Returns the field settings for a name, or null when none match in the shown base class.
	 */
	public abstract IndexField getAttribute(String name) throws IOException;

	public abstract boolean isSortableField(String fieldName) throws IOException;

	public abstract boolean isSearchableField(String fieldName);

	public abstract String[] getDefaultSearchableFields();

	public abstract String[] getDefaultSearchablePhraseQueryFields();
	
	public abstract IndexField[] getScoringFields();

	public abstract String[] getTranslatedFields();

	public abstract String getSearchableField(String fieldName);

	public abstract String getPrimaryKey();
	
	public abstract void load();

}
