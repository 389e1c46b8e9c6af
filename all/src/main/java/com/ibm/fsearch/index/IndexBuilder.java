package com.ibm.fsearch.index;

import com.ibm.fsearch.config.SearchConfig;

/**
 * Builds an index from the documents of its source.
 */
public interface IndexBuilder {

	/**
	 * Builds or updates the index.
	 * 
	 * @param searchConfig the configuration of the index
	 * @param fullVer 0 to build the whole index, -1 to update it unless it is empty, else the
	 *            version of the whole build
	 * @param incVer the version the index is updated to
	 * @param forceBuild true to build even while another builder holds the index
	 * @param useBackup true to build the backup index
	 * @return the counts of the documents added, updated and deleted
	 * @throws IndexBuilderException if the index could not be built
	 */
	IndexStatus buildIndex(SearchConfig searchConfig, long fullVer, long incVer, boolean forceBuild, boolean useBackup)
			throws IndexBuilderException;
}
