/*
 * Settings for one Lucene index field: whether it is stored, indexed, tokenized, searchable,
 * default-searchable, primary key or sortable, along with its boost and scoring options. The name
 * and flags are fixed at construction, while boost, norms, acronym indexing and score type can be
 * changed later. The static factories fix common flag combinations so callers need not order eight
 * booleans themselves.
 */
package com.ibm.fsearch.config;

import org.apache.lucene.search.function.FieldScoreQuery;

/**
 * This represents a specific Lucene index field along with several parameters/settings that dictate how this field should function
 * in Lucene.
 *
 */
public class IndexField {
	
	/**
	 * Smallest boost value, used as the default boost.
	 */
	public static final float MIN_FLOAT = 0.0000001f;

	private String name;

	private boolean store;

	private boolean index;

	private boolean tokenize;

	private boolean searchableText;

	private boolean defaultSearchableText;

	private boolean primaryKey;

	private boolean sortable;
	
	/**
	 * Stays at MIN_FLOAT unless a boost is passed in or set later.
	 */
	private float boost = MIN_FLOAT;
	
	private boolean omitNorms = false;
	
	private boolean indexPossibleAcronyms = false;
	
	private FieldScoreQuery.Type fieldScoreQueryType;
	
	/**
	 * Flag order matters: store, index, tokenize, searchable, defaultSearchable, primaryKey,
	 * sortable. Swapping two booleans still compiles.
	 */
	public IndexField(String name, boolean store, boolean index, boolean tokenize, boolean searchable,
			boolean defaultSearchable, boolean primaryKey, boolean sortable) {
		this.name = name;
		this.store = store;
		this.index = index;
		this.tokenize = tokenize;
		this.searchableText = searchable;
		this.defaultSearchableText = defaultSearchable;
		this.primaryKey = primaryKey;
		this.sortable = sortable;	
	}
	
	public IndexField(String name, boolean store, boolean index, boolean tokenize, boolean searchable,
			boolean defaultSearchable, boolean primaryKey, boolean sortableFlag, float boost) {
		this(name, store, index, tokenize, searchable, defaultSearchable, primaryKey, sortableFlag);
		this.boost = boost;
	}
	
	public boolean isIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public boolean isStore() {
		return store;
	}

	public boolean isTokenize() {
		return tokenize;
	}

	public boolean isSearchableText() {
		return searchableText;
	}
	
	public boolean isDefaultSearchableText() {
		return defaultSearchableText;
	}

	public boolean isSortable() {
		return sortable;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}
	
	public float getBoost() {
		return boost;
	}

	public void setBoost(final float newBoost) {
		this.boost = newBoost;
	}

	public boolean isOmitNorms() {
		return omitNorms;
	}

	public void setOmitNorms(final boolean value) {
		this.omitNorms = value;
	}
	
	public FieldScoreQuery.Type getFieldScoreQueryType() {
		return this.fieldScoreQueryType;
	}
	
	public void setFieldScoreQueryType(final FieldScoreQuery.Type value) {
		this.fieldScoreQueryType = value;
	}
	
	public boolean isIndexPossibleAcronyms() {
		return this.indexPossibleAcronyms;
	}
	
	public void setIndexPossibleAcronyms(final boolean value) {
		this.indexPossibleAcronyms = value;
	}
	
	/**
	 * Facet fields are stored, indexed and tokenized. The single searchableText flag sets both
	 * searchable and default-searchable, and they are never sortable.
	 */
	public static IndexField createFacet(final String name, final boolean searchableText, final float boost) {
		final boolean store = true, index = true, tokenize = true, primaryKey = false, sortable = false;
		
		return new IndexField(name, store, index, tokenize, searchableText, searchableText, primaryKey, sortable, boost);
	}
	
	/**
	 * Primary keys are stored and indexed but untokenized and not searchable text, so
	 * isSortableField in the base config treats them as sortable.
	 */
	public static IndexField createPrimaryKey(final String name, final boolean sortable) {
		final boolean store = true, index = true, tokenize = false, searchableText = false, primaryKey = true;
		
		return new IndexField(name, store, index, tokenize, searchableText, searchableText, primaryKey, sortable);
	}
	
	/**
	 * Searchable but never default-searchable, so these fields are left out of the default query
	 * fields. The boost keeps its minimum.
	 */
	public static IndexField createSearchableText(final String name, final boolean store, final boolean sortable) {
		final boolean index = true, tokenize = true, searchableText = true, primaryKey = false;
		
		return new IndexField(name, store, index, tokenize, searchableText, false, primaryKey, sortable);
	}
	
	/**
	 * Searchable and default-searchable with the given boost, so they join the default query
	 * fields.
	 */
	public static IndexField createDefaultSearchableText(final String name, final boolean store, final boolean sortable, final float boost) {
		final boolean index = true, tokenize = true, searchableText = true, primaryKey = false;
		
		return new IndexField(name, store, index, tokenize, searchableText, searchableText, primaryKey, sortable, boost);
	}
	
	/**
	 * Stored, indexed and untokenized, but not searchable text.
	 */
	public static IndexField createStoredField(final String name, final boolean sortable) {
		final boolean store = true, index = true, tokenize = false, searchableText = false, primaryKey = false;
		
		return new IndexField(name, store, index, tokenize, searchableText, searchableText, primaryKey, sortable);
	}
	
	/**
	 * Stored, untokenized, not sortable, and carrying the FieldScoreQuery type used when the field
	 * feeds scores.
	 */
	public static IndexField createScoreField(final String name, final FieldScoreQuery.Type fieldScoreQueryType) {
		final boolean store = true, index = true, tokenize = false, searchableText = false, primaryKey = false, sortable = false;
		
		final IndexField field = new IndexField(name, store, index, tokenize, searchableText, searchableText, primaryKey, sortable);
		field.setFieldScoreQueryType(fieldScoreQueryType);
		return field;
	}
}
