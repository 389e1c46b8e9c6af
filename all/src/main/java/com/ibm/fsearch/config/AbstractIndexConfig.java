/*
 * Base index configuration that answers field questions from the list of IndexField objects held
 * in results, which subclasses fill. Lookups by name are cached in indexAttrMap, and the default
 * searchable fields and the primary key are worked out once and then reused. Results should
 * therefore be complete before the first lookup, because later additions are not seen by values
 * already cached.
 */
package com.ibm.fsearch.config;

import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.search.query.QueryUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractIndexConfig implements IndexConfig {

	protected Map config;
	protected List results;
	protected String primaryKeyField;
	private final Object SEARCHABLE_FIELDS_LOCK = new Object();
	private volatile String[] searchableFields;
	protected IndexField[] scoringFields;
	private Map indexAttrMap;

	public static final String USER_ROLE_PREFIX = "u";
	public static final String USERGROUP_ROLE_PREFIX = "ug";
	public static final String CONSTANT = "_constantValue_";
	public static final String CONSTANT_VALUE_1 = "\u0132\u0132\u0132\u0132\u0132";
	public static final String CONSTANT_VALUE_2 = "\u0926\u0926";
	public static final String CONSTANT_VALUE_3 = "\u0925\u0925";
	/**
	 * Lucene field query matching CONSTANT_VALUE_1 in the CONSTANT field, built once when the
	 * class loads.
	 */
	public static final String CONSTANT_SEARCH = QueryUtilities.createLuceneFieldQuery(CONSTANT, CONSTANT_VALUE_1);

	public AbstractIndexConfig() {
		super();
		this.results = new ArrayList();
		this.config = new HashMap();
		this.indexAttrMap = new HashMap();
	}

	public Map getConfig() {
		return config;
	}

	/**
	 * Synchronized because the cache map is shared. A miss scans every field without stopping, so
	 * with duplicate names the last one wins. Null results are not cached, so an unknown name is
	 * scanned again on each call.
	 */
	public synchronized IndexField getAttribute(String name) {
		IndexField attr;

		IndexField retVal = (IndexField) indexAttrMap.get(name);
		if (retVal == null) {

			Iterator i = results.iterator();
			while (i.hasNext()) {
				attr = (IndexField) i.next();
				if (attr.getName().equals(name)) {
					indexAttrMap.put(name, attr);
					retVal = attr;
				}
			}
			return retVal;
		} else {
			return retVal;
		}
	}

	/**
	 * Untokenized fields count as sortable, and tokenized ones only if they are both searchable
	 * text and stored. The field's own sortable flag is not read here.
	 */
	public boolean isSortableField(String fieldName) {
		IndexField attr = getAttribute(fieldName);
		boolean sortable = false;
		if (attr != null) {
			if (!attr.isTokenize()) {
				sortable = true;
			} else {
				if (attr.isSearchableText() && attr.isStore()) {
					sortable = true;
				}
			}
		}
		return sortable;
	}

	public boolean isSearchableField(String fieldName) {
		IndexField attr = getAttribute(fieldName);
		boolean searchable = false;
		if (attr != null) {
			if (attr.isSearchableText()) {
				searchable = true;
			}
		}
		return searchable;
	}

	/**
	 * Double-checked locking on a volatile array builds the list once. Stored fields are mapped
	 * through SearchUtil.getSearchableField, and unstored ones are used by name.
	 */
	public String[] getDefaultSearchableFields() {
		if (searchableFields == null) {
			synchronized (SEARCHABLE_FIELDS_LOCK) {
				if (searchableFields == null) {
					ArrayList fields = new ArrayList();
					Iterator i = results.iterator();
					while (i.hasNext()) {
						IndexField field = (IndexField) i.next();
						if (field.isDefaultSearchableText()) {
							if (field.isStore()) {
								fields.add(SearchUtil.getSearchableField(field.getName()));
							} else {
								fields.add(field.getName());
							}
						}
					}
					searchableFields = new String[fields.size()];
					fields.toArray(searchableFields);
				}
			}
		}
		return searchableFields;
	}

	public String[] getDefaultSearchablePhraseQueryFields() {
		return getDefaultSearchableFields();
	}

	public IndexField[] getScoringFields() {
		return this.scoringFields;
	}

	public String[] getTranslatedFields() {
		return null;
	}

	/**
	 * Returns null when the field is unknown or not searchable text.
	 */
	public String getSearchableField(String fieldName) {
		IndexField attr = getAttribute(fieldName);
		if (attr != null && attr.isSearchableText()) {
			if (attr.isStore()) {
				return SearchUtil.getSearchableField(attr.getName());
			} else {
				return attr.getName();
			}
		}
		return null;
	}

	/**
	 * Starts from the first field's name, and any field flagged as primary key replaces it, the
	 * last flagged one winning. With no fields the result stays null and is worked out again on
	 * the next call.
	 */
	public String getPrimaryKey() {
		if (primaryKeyField == null) {
			String result = null;
			if (results.size() > 0) {
				result = ((IndexField) results.get(0)).getName();
			}

			Iterator i = results.iterator();
			IndexField attr;
			while (i.hasNext()) {
				attr = (IndexField) i.next();
				if (attr.isPrimaryKey()) {
					result = attr.getName();
				}
			}
			primaryKeyField = result;
		}
		return primaryKeyField;
	}

	/**
	 * Appends an underscore and the locale's language code, for example title with Locale.FRENCH
	 * gives title_fr.
	 */
	public static String getTranslatedField(String field, Locale locale) {
		StringBuilder translatedField = new StringBuilder();
		translatedField.append(field);
		translatedField.append("_");
		translatedField.append(locale.getLanguage());
		return translatedField.toString();
	}

}
