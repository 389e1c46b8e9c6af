/*
 * Read-only view of one search result: its field names and values, score, Lucene document and
 * grouped versions.
 */
package com.ibm.fsearch;

import java.util.List;

import org.apache.lucene.document.Document;

public interface Doc {

	List<String> getFields();

	String getField(String field);

	int getScore();

	Document getDocuement();

	Doc[] getGroupedVersions();
}
