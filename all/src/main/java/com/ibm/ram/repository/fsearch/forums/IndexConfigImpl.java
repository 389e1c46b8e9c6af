/*
 * Defines the field schema of the forum search index. String constants name each document field
 * and type code, and load appends an IndexField for each field to the inherited results
 * collection. The constructor calls load at once, so a new instance is ready to use.
 */
package com.ibm.ram.repository.fsearch.forums;

import com.ibm.fsearch.config.AbstractIndexConfig;
import com.ibm.fsearch.config.IndexField;

public class IndexConfigImpl extends AbstractIndexConfig {
	/* 
	 * Define index constants
	 */
	
	// Document types
	public static final String POST_TYPE = "p"; //$NON-NLS-N$
	/**
	 * The same letters prefix the id field of indexed documents, so post 42 gets id "p42", while
	 * the type field holds only the bare letter.
	 */
	public static final String TOPIC_TYPE = "t"; //$NON-NLS-N$
	public static final String FORUM_TYPE = "f"; //$NON-NLS-N$
	
	public static final String ID = "id"; //$NON-NLS-N$
	public static final String TYPE = "type"; //$NON-NLS-N$
	public static final String FORUM_ID = "fid"; //$NON-NLS-N$
	public static final String TOPIC_ID = "tid"; //$NON-NLS-N$
	public static final String POST_ID = "pid"; //$NON-NLS-N$
	public static final String MESSAGE = "postText"; //$NON-NLS-N$
	public static final String AUTHOR = "author"; //$NON-NLS-N$
	public static final String TITLE = "title"; //$NON-NLS-N$
	public static final String STORED_TITLE = "storedTitle"; //$NON-NLS-N$
	public static final String FORUM = "forum"; //$NON-NLS-N$
	public static final String POST_DATE = "postDate";
	
	/**
	 * Names every field registered in load, including STORED_TITLE and FORUM, which are stored
	 * rather than searchable.
	 */
	public static final String[] FIELDS_TO_LOAD = new String[] {ID, TYPE, FORUM_ID, TOPIC_ID, POST_ID, MESSAGE, AUTHOR, TITLE, FORUM, POST_DATE, STORED_TITLE};
	/**
	 * Empty, so no field is marked for lazy loading.
	 */
	public static final String[] FIELDS_TO_LAZY_LOAD = new String[] {};
	
	/**
	 * Constructor
	 */
	public IndexConfigImpl() {
		super();
		// Once this returns, results holds eleven fields: one primary key, eight searchable text
		// fields and two stored fields.
		load();
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.AbstractIndexConfig#load()
	 */
	public void load() {
		//create fields
		results.add(IndexField.createPrimaryKey(ID, false));
		results.add(IndexField.createDefaultSearchableText(TYPE, true, false, 1.0F));
		results.add(IndexField.createDefaultSearchableText(FORUM_ID, true, false, 1.0F));
		// TOPIC_ID is the only field whose third flag is true. Posts and topics both carry tid, so
		// deleting documents by this field removes a topic together with its posts.
		results.add(IndexField.createDefaultSearchableText(TOPIC_ID, true, true, 1.0F));
		results.add(IndexField.createDefaultSearchableText(POST_ID, true, false, 1.0F));
		results.add(IndexField.createDefaultSearchableText(MESSAGE, true, false, 1.0F));
		results.add(IndexField.createDefaultSearchableText(AUTHOR, true, false, 1.0F));
		results.add(IndexField.createDefaultSearchableText(TITLE, true, false, 1.0F));
		results.add(IndexField.createDefaultSearchableText(POST_DATE, true, false, 1.0F));
		// For a post, storedTitle holds its topic's title, since posts have no title of their own.
		results.add(IndexField.createStoredField(STORED_TITLE, false));
		results.add(IndexField.createStoredField(FORUM, false));
	}

}
