/*
 * Defines the artifact index schema. String constants name each field. Two arrays split those
 * names into a load set and a lazy-load set. load() adds one IndexField per field to the inherited
 * results collection, and the constructor runs it, so a new instance already holds its field
 * definitions.
 */
package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.config.AbstractIndexConfig;
import com.ibm.fsearch.config.IndexField;

public class IndexConfigImpl extends AbstractIndexConfig
{
	public static final String ARTIFACT_ID = "id";
	public static final String NAME = "name";
	public static final String EXTENSION = "extension";
	public static final String PATH = "path";
	public static final String ASSET_ID = "assetId";
	public static final String SIZE = "size";
	public static final String ASSET_SUBMISSION = "submission";
	public static final String CREATION_DATE = "creationDate";
	public static final String CREATION_TIME = "creationTime";
	public static final String PRIMARY_TYPE = "primaryType";
	public static final String GENRE = "genre";
	public static final String CONTENTS = "content";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String URL = "url";
	public static final String CACHE_NAME = "cacheName";
	public static final String ELEMENTS = "elements";
	public static final String ATTRIBUTES = "attributes";
	public static final String VALUES = "values";
	public static final String ATTRIBUTE_VALUE_COMBO = "attributeValueCombo";
	public static final String XML_SEARCH_DATA = "xmlSearchData";
	public static final String XML_STORED_DATA = "xmlStoredData";

	/**
	 * Together with FIELDS_TO_LAZY_LOAD, each of the 22 name constants above appears in exactly
	 * one of the two arrays: seven here and fifteen in the other.
	 */
	public static final String [] FIELDS_TO_LOAD =
	{ASSET_ID, ASSET_SUBMISSION, PATH, NAME, TYPE, URL, CACHE_NAME};

	public static final String [] FIELDS_TO_LAZY_LOAD =
	{ARTIFACT_ID, SIZE, CREATION_DATE, CREATION_TIME, PRIMARY_TYPE,
		GENRE, CONTENTS, TITLE, ELEMENTS, ATTRIBUTES, VALUES,
		ATTRIBUTE_VALUE_COMBO, XML_SEARCH_DATA, XML_STORED_DATA, EXTENSION
	};

	public IndexConfigImpl()
	{
		// load() only appends to the inherited results and never clears it. The constructor is the
		// one place in this class that invokes it.
		load();
	}

	@Override
	public void load()
	{
		// ARTIFACT_ID is the primary key. The searchable text fields below pass 1f as their last
		// argument, except NAME, which passes 3f.
		results.add(IndexField.createPrimaryKey(ARTIFACT_ID, false));
		results.add(IndexField.createDefaultSearchableText(NAME, true, true, 3f));
		results.add(IndexField.createDefaultSearchableText(EXTENSION, true, true, 1f));
		results.add(IndexField.createDefaultSearchableText(PATH, true, true, 1f));
		results.add(IndexField.createDefaultSearchableText(CONTENTS, false, false, 1f));
		results.add(IndexField.createDefaultSearchableText(PRIMARY_TYPE, true, true, 1f));
		results.add(IndexField.createDefaultSearchableText(GENRE, true, true, 1f));
		results.add(IndexField.createDefaultSearchableText(TITLE, true, false, 1f));
		// TYPE and CACHE_NAME are built with identical flags: the first is true and the other six
		// are false. URL also sets the second, fourth and fifth flags.
		IndexField integer_type = new IndexField(
		   TYPE,
		   true,
		   false,
		   false,
		   false,
		   false,
		   false,
		   false
		   );
		results.add(integer_type);
		IndexField url_type = new IndexField(
		   URL,
		   true,
		   true,
		   false,
		   true,
		   true,
		   false,
		   false
		   );
		results.add(url_type);
		// Among the stored fields, only SIZE and CREATION_TIME pass true; the others pass false.
		results.add(IndexField.createStoredField(ASSET_ID, false));
		results.add(IndexField.createStoredField(ASSET_SUBMISSION, false));
		results.add(IndexField.createStoredField(SIZE, true));
		results.add(IndexField.createStoredField(CREATION_DATE, false));
		results.add(IndexField.createStoredField(CREATION_TIME, true));
		IndexField string_type = new IndexField(
			   CACHE_NAME,
			   true,
			   false,
			   false,
			   false,
			   false,
			   false,
			   false
			   );
		results.add(string_type);

		results.add(IndexField.createDefaultSearchableText(ELEMENTS, true, false, 1f));
		results.add(IndexField.createDefaultSearchableText(ATTRIBUTES, true, false, 1f));
		results.add(IndexField.createDefaultSearchableText(ATTRIBUTE_VALUE_COMBO, true, false, 1f));
		// XML_SEARCH_DATA is searchable text with both flags false, like CONTENTS, while
		// XML_STORED_DATA is added as a plain stored field.
		results.add(IndexField.createDefaultSearchableText(XML_SEARCH_DATA, false, false, 1f));
		results.add(IndexField.createStoredField(XML_STORED_DATA, false));
	}
}
