package com.ibm.fsearch.index;

import java.io.IOException;

import org.apache.lucene.store.Directory;

/**
 * An index directory: the Lucene index and the list of its documents beside it.
 */
public interface Index {

	/**
	 * @return true if the index holds no documents or its document list is missing
	 */
	boolean isEmpty() throws IOException;

	void close() throws IOException;

	boolean isOpen() throws IOException;

	Directory getDirectory();

	/**
	 * @return true if the index is to be created anew
	 */
	boolean isCreateNew();

	/**
	 * Marks the index to be created anew.
	 */
	void createNew();

	/**
	 * @return the version of the index, the time its segments were last written
	 */
	long getIndexVersion() throws IOException;

	/**
	 * Closes the index and deletes its directory.
	 */
	void emptyAndClose() throws IOException;
}
