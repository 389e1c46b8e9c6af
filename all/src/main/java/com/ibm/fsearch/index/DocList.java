package com.ibm.fsearch.index;

import com.ibm.fsearch.config.ConfigLastModified;

import java.io.IOException;

/**
 * The record kept beside an index of what it was built from: the configuration and the versions
 * of its last whole, partial and incremental builds. Without it an index is rebuilt from scratch.
 */
public interface DocList {

	/**
	 * @return true if the record exists
	 */
	boolean exists();

	/**
	 * Deletes the record, so the next build of the index is a whole build.
	 */
	void delete();

	/**
	 * @return the times of the configuration the index was built with, or <code>null</code>
	 */
	ConfigLastModified getConfigLastModified();

	/**
	 * @return the version of the last whole build, or -1
	 */
	long getFullVersion();

	/**
	 * @return the version the index was last brought up to, or -1
	 */
	long getIncrementVersion();

	/**
	 * @return the version up to which an unfinished build has committed its documents, or 0 if
	 * the last build finished
	 */
	long getPartialIndexVersion();

	/**
	 * Records a finished build.
	 */
	void store(ConfigLastModified configLastModified, long fullVersion, long incrementVersion) throws IOException;

	/**
	 * Records the progress of an unfinished build.
	 */
	void store(ConfigLastModified configLastModified, long fullVersion, long partialIndexVersion, long incrementVersion)
			throws IOException;
}
